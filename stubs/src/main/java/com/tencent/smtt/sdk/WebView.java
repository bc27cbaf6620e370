// Stand-in for the WebView class of the app's WebView SDK, which is not served and is not rebuilt
// here: TIWWebViewClient only passes it through, so it has no members.
package com.tencent.smtt.sdk;

public class WebView {
}
