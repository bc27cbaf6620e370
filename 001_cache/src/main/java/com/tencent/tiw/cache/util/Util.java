package com.tencent.tiw.cache.util;

import android.content.Context;

/**
 * Keeps the application context for CacheManager and TIWWebViewClient.
 */
public class Util {

    private static Context context;

    public static void init(Context context) {
        Util.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
