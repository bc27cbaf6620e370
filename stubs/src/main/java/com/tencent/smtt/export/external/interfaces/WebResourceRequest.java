// Stand-in for the request type of the app's WebView SDK, which is not served and is not rebuilt
// here: only the url that TIWWebViewClient reads.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

    Uri getUrl();
}
