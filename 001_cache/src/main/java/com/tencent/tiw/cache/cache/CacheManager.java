package com.tencent.tiw.cache.cache;

import com.tencent.tiw.cache.TIWCacheConfig;

public class CacheManager {

    static {
        try {
            System.loadLibrary("TIWCache");

        } catch (UnsatisfiedLinkError e) {
            // A missing native library is ignored here.
        }

    }

    /**
     * Throws UnsatisfiedLinkError if the static library load failed, because initCache is native.
     */
    public CacheManager() {
        initCache();
    }

    /**
     * Native state is released only when the garbage collector finalizes this object; no explicit
     * release exists.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        unInitCache();
    }

    private native void initCache();

    private native void unInitCache();

    public native void setConfig(TIWCacheConfig tiwCacheConfig);

    public native void refreshServerConfig();

    public native void enableCache(boolean enable);

    public native String getResourcePath(String url);

    public native String getLogDir();

}
