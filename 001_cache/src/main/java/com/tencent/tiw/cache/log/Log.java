/*
 * Forwards start and end log calls, with their arguments unchanged, to the object that
 * TIWCacheManagerImpl.getInstance returns when given null, so CacheManager needs no reference to
 * it.
 */
package com.tencent.tiw.cache.log;

import com.tencent.tiw.cache.TIWCacheManagerImpl;

public class Log {
    public static void logStart(String label) {
        TIWCacheManagerImpl.getInstance(null).logStart(label);
    }

    public static void logEnded(String label, String module, String action, String param, String ext, int code, String desc) {
        TIWCacheManagerImpl.getInstance(null).logEnded(label, module, action, param, ext, code, desc);
    }
}
