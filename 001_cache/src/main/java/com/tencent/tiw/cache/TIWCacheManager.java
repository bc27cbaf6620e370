package com.tencent.tiw.cache;

import android.content.Context;

/**
 * TIWCacheManager是进行离线包加载管理的管理类，提供外部使用的接口。
 */
public class TIWCacheManager {

    private static TIWCacheManager instance = null;
    private Context context;

    /**
     * Returns the shared manager. The context is used only on first creation, so later callers
     * may pass null, but a real context must be passed before any of them runs.
     */
    public static TIWCacheManager getInstance(Context context) {

        if ( instance == null ) {
            synchronized ( TIWCacheManager.class ) {
                if (instance == null) {
                    instance = new TIWCacheManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * @param context 上下文，用于初始化内部实现。
     */
    public TIWCacheManager(Context context) {
        this.context = context;
        // Builds the implementation singleton now, so Util is initialised when the manager is
        // created, not on first use.
        TIWCacheManagerImpl.getInstance(this.context);
    }

    /**
     * 销毁当前引用，清空当前句柄instance.
     */
    public void destroyInstance() {
        // Clears both singletons. A held reference still works afterwards, because each method
        // re-fetches the implementation from the stored context and recreates it.
        instance = null;
        TIWCacheManagerImpl.destroyInstance();
    }

    /**
     * 获取某个URL对应的本地资源的路径。
     *
     * @param url 资源URL
     * @return 对应的本地路径
     */
    public String getResourcePath(String url) {
        // The implementation is looked up on every call rather than cached, so calls keep working
        // after destroyInstance().
        return TIWCacheManagerImpl.getInstance(this.context).getResourcePath(url);
    }

    /**
     * 开启离线包加载的方法。
     *
     * @param enable 是否开启。true是开启，false是关闭。
     */
    public void enableCache(boolean enable) {
        TIWCacheManagerImpl.getInstance(this.context).enableCache(enable);
    }

    /**
     * 设置离线包加载的配置。
     *
     * @param config 离线包的配置。
     */
    public void setConfig(TIWCacheConfig config) {
        TIWCacheManagerImpl.getInstance(this.context).setConfig(config);
    }

    /**
     * 手动触发刷新服务器的离线包配置信息。
     */
    public void refreshServerConfig() {
        TIWCacheManagerImpl.getInstance(this.context).refreshServerConfig();
    }

    /**
     * 获取当前SDK的版本号。
     *
     * @return 当前版本号
     */
    public static String getVersion() {
        return TIWCacheManagerImpl.getVersion();
    }

    /**
     * 是否开启离线包日志的本地输出。
     *
     * @param enable 是否开启。true是开启，false是关闭。
     */
    public void enableConsole(boolean enable) {
        TIWCacheManagerImpl.getInstance(this.context).enableConsole(enable);
    }

    /**
     * 开始埋点操作，在日志打点之前先打一次 logStart() 操作。
     *
     * @param actionName 打点操作的名称。
     */
    public void logStart(String actionName) {
        TIWCacheManagerImpl.getInstance(this.context).logStart(actionName);
    }

    /**
     * 结束埋点操作，在 logStart() 打点之后在结束打点的地方打一次 logEnded() 操作。
     *
     * @param traceId     打点唯一ID。
     * @param module      打点的模块名称。
     * @param actionName  打点的action名称。
     * @param actionParam 打点的需要额外标记的参数。
     * @param actionExt   产出的一个结果。
     * @param errorCode   错误码。
     * @param errorDesc   错误信息。
     */
    public void logEnded(String traceId, String module, String actionName, String actionParam, String actionExt, int errorCode, String errorDesc) {
        TIWCacheManagerImpl.getInstance(this.context).logEnded(traceId, module, actionName, actionParam, actionExt, errorCode, errorDesc);
    }
}
