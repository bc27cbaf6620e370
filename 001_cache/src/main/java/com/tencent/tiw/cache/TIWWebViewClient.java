/*
 * A WebView client that serves requests from the offline cache. Each of the two
 * shouldInterceptRequest overloads handles only its own API level and passes the request to
 * getWebResourceResponse. That method asks the cache manager for a path and chooses one of three
 * sources: a local file, a stream from an http path, or the superclass. Each request is logged as
 * one trace keyed by its URL.
 */
package com.tencent.tiw.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tiw.cache.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 代理webview的获取数据，从CacheManager中获取本地路径的数据，如果本地不存在，则做请求转发。
 */
public class TIWWebViewClient extends WebViewClient {

    private static String TAG = "TIWCache";

    /**
     * 从离线包CacheManager中取得本地路径，直接load到WebView中。
     *
     * @param view    支持X5Core
     * @param url     资源的url
     * @param request 资源请求，非空时使用其中的url。
     * @return 返回数据拦截
     */
    private WebResourceResponse getWebResourceResponse(WebView view, String url, WebResourceRequest request) {

        // On API 21 and above the URL comes from the request, and the url argument is null.
        if (null != request) {
            url = request.getUrl().toString();
        }
        // The context that the manager stored in Util rebuilds it after destroyInstance().
        String path = TIWCacheManager.getInstance(Util.getContext()).getResourcePath(url);

        FileInputStream is = null;
        File dstFile = null;
        String traceID = url;
        String actionParam = url;
        String actionExt = path;
        String logAction = "";
        int errorCode = 0;
        String errorDesc = "";
        boolean exist = false;

        // getInstance(null) works here because the call above has already created the instance.
        TIWCacheManager.getInstance(null).logStart(traceID);

        try {
            dstFile = new File(path);
            // exist is set only after the stream opens. If opening fails, errorCode is -1 and the
            // non-local branch below runs.
            if (dstFile.exists()) {
                is = new FileInputStream(dstFile);
                exist = true;
            }
        }
        catch ( Exception e ) {
            errorCode = -1;
            errorDesc = e.getMessage();
        }
        finally {
            WebResourceResponse resourceResponse = null;
            if (exist) {

                // The MIME type comes from the request URL's extension, so "a/b.png" gives
                // "image/png". An unknown extension gives null. Every response is labelled UTF-8.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                resourceResponse = new WebResourceResponse(mimeType, "UTF-8", is);
                logAction = TIWLoggerAction.ProxyLocal;
            }
            else {
                if (path.toLowerCase().startsWith("http")) {
                    url = path;
                    try {
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                        URL urlAddr = new URL(url);
                        URLConnection conn = urlAddr.openConnection();
                        // A read-only request that bypasses URLConnection caching. If connecting
                        // or reading fails, the response stays null and the error is logged.
                        conn.setDoOutput(false);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        resourceResponse = new WebResourceResponse(mimeType, "UTF-8", conn.getInputStream());
                    }
                    catch (Exception e) {
                        errorCode = -1;
                        errorDesc = e.getMessage();

                    }
                }
                else {
                    // A path that is neither an existing file nor an http address falls back to
                    // the superclass, using the overload that matches how this call arrived.
                    if ( null != request ) {
                        resourceResponse = super.shouldInterceptRequest(view, request);
                    }
                    else {
                        resourceResponse = super.shouldInterceptRequest(view, url);
                    }
                }
                // Both the remote fetch and the fallback are logged as "net", at level 1 unless an
                // error code is set.
                logAction = TIWLoggerAction.ProxyNet;
            }
            TIWCacheManager.getInstance(null).logEnded(traceID, TIWLoggerAction.Module, logAction, actionParam, actionExt, errorCode, errorDesc);
            return resourceResponse;
        }
    }

    /**
     * 从离线包CacheManager中取得本地路径，直接load到WebView中。
     *
     * @param view 支持X5Core
     * @param url  资源的完整的url，低于API级别21调用这个方法获取url。
     * @return 返回数据拦截
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Below API 21 this overload handles the request. From 21 on, the request overload does,
        // so each load is served once.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
            return this.getWebResourceResponse(view, url, null);
        }
        else {
            return super.shouldInterceptRequest(view, url);
        }
    }


    /**
     * 从离线包CacheManager中取得本地路径，直接load到WebView中。
     *
     * @param view    支持X5Core
     * @param request 资源请求，API级别21及以上调用这个方法。
     * @return 返回数据拦截
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request overload is used only from API 21, matching the version check in the url
        // overload.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            return this.getWebResourceResponse(view, null, request);
        }
        else {
            return super.shouldInterceptRequest(view, request);
        }
    }
}
