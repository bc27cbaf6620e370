/*
 * Holds the single working instance behind the public cache manager. It owns a logger and a
 * CacheManager, and it passes path lookups, cache switches and server refreshes on to the
 * CacheManager. setConfig first copies bundled assets into the app's files directory and rewrites
 * their paths, then configures the logger. Each logged step pairs logStart with logEnded under the
 * same trace id.
 */
package com.tencent.tiw.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tiw.cache.cache.CacheManager;
import com.tencent.tiw.cache.util.Util;
import com.tencent.tiwlogger.TIWLogParam;
import com.tencent.tiwlogger.TIWLogger;
import com.tencent.tiwlogger.TIWLoggerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TIWCacheManagerImpl {

    /**
     * Cleared by destroyInstance. The next getInstance then builds a new logger and CacheManager,
     * so nothing given to setConfig carries over.
     */
    private static TIWCacheManagerImpl instance = null;
    private Context context;
    private TIWLogger logger;
    private CacheManager cache;

    /**
     * Double-checked creation: the context is read only when the instance is first built.
     */
    public static TIWCacheManagerImpl getInstance(Context context) {
        if ( instance == null ) {
            synchronized ( TIWCacheManagerImpl.class ) {

                if ( instance == null ) {
                    instance = new TIWCacheManagerImpl(context);
                }

            }
        }
        return instance;
    }

    public TIWCacheManagerImpl(Context context) {
        this.logger = new TIWLogger(context);
        this.cache = new CacheManager();
        this.context = context.getApplicationContext();
        Util.init(this.context);

        this.configBugly();
    }


    public void setConfig(TIWCacheConfig config) {
        this.logStart(TIWLoggerAction.SetConfig);
        // Assets are copied only when both paths are non-empty. Otherwise the CacheManager gets
        // the paths unchanged.
        if ( config.configPath.length() != 0 && config.resourcePath.length() != 0 ) {
            String dstDir = this.context.getFilesDir().toString();
            config.configPath = this.copyAssetToDevice(config.configPath, dstDir);
            config.resourcePath = this.copyAssetToDevice(config.resourcePath, dstDir);
        }

        this.cache.setConfig(config);

        // Runs after cache.setConfig and takes its file directory from cache.getLogDir(); the
        // config's schoolId is sent as enterId.
        TIWLoggerConfig loggerConfig = new TIWLoggerConfig();
        loggerConfig.nativeSdkVersion = getVersion();
        loggerConfig.fileDir = this.cache.getLogDir();
        loggerConfig.sdkAppId = config.sdkAppId;
        loggerConfig.enterId = config.schoolId;
        loggerConfig.userId = config.userId;
        loggerConfig.business = TIWLoggerAction.Business;
        this.logger.setConfig(loggerConfig);

        this.logEnded(TIWLoggerAction.SetConfig, TIWLoggerAction.Module, TIWLoggerAction.SetConfig, config.description(), "", 0, "");
    }

    public void refreshServerConfig() {
        this.cache.refreshServerConfig();
    }

    public String getResourcePath(String url) {
        return this.cache.getResourcePath(url);
    }

    public static void destroyInstance() {
        instance = null;
    }

    public void enableCache(boolean enable) {
        this.cache.enableCache(enable);
    }

    public static String getVersion() {
        return "1.0.0.37";
    }

    public void logStart(String traceId) {
        this.logger.logStart(traceId);
    }

    public void logEnded(String traceId, String module, String actionName, String actionParam, String actionExt, int errorCode, String errorDesc) {
        // Any nonzero error code is checked first, so a failed net proxy with errorCode -1 is
        // logged at level 4, not 1.
        TIWLogParam param = new TIWLogParam();
        param.module = module;
        param.actionName = actionName;
        param.actionParam = actionParam;
        param.actionExt = actionExt;
        param.errorCode = errorCode;
        param.errorDesc = errorDesc;

        // 日志级别：出错为4，网络代理和资源路径查询为1，其余为2
        if ( param.errorCode != 0 ) {
            param.level = 4;
        }
        else if (
                actionName.equals(TIWLoggerAction.ProxyNet) ||
                        actionName.equals("GetResourcePath")
                ) {
            param.level = 1;
        }
        else {
            param.level = 2;
        }

        this.logger.logEnded(traceId, param);
    }

    public void enableConsole(boolean enable) {
        this.logger.enableConsole(enable);
    }


    /**
     * Returns the destination path. The file name is the text after the last separator:
     * "web/config.json" has its last '/' at index 3, giving "config.json". With no separator the
     * index is -1 and the whole name is kept. The path is "" only if an exception occurs before it
     * is built.
     */
    private String copyAssetToDevice(String assetPath, String dstDir) {

        this.logStart(TIWLoggerAction.CopyAsset);
        String result = "";
        boolean exist = true;

        int errorCode = 0;
        String errorDesc = "";
        try {
            int pos = assetPath.lastIndexOf(File.separator);
            String fileName = assetPath.substring(pos + 1);
            String dstName = dstDir + File.separator + fileName;
            File dstFile = new File(dstName);
            result = dstName;

            // A file with the same name that already exists is reused as is, so exist=true is
            // logged and the asset is not read.
            if ( !dstFile.exists() ) {
                exist = false;
                // The asset is opened by its full path in the assets folder. A failed copy
                // closes both streams and leaves no partial file behind.
                try (InputStream is = this.context.getAssets().open(assetPath);
                     FileOutputStream fos = new FileOutputStream(dstFile)) {
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // Copies in 1024-byte chunks until read returns -1, writing only count bytes
                    // each time.
                    while ((count = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                } catch ( Exception e ) {
                    dstFile.delete();
                    throw e;
                }
            }
        }
        catch ( Exception e ) {
            // A failure such as a missing asset is recorded as -1 with the exception message, and
            // finally still logs the copy and returns the path.
            errorCode = -1;
            errorDesc = e.getMessage();
        }
        finally {
            String actionParam = String.format("exist=%s, asset=%s, path=%s", exist, assetPath, result);
            this.logEnded(TIWLoggerAction.CopyAsset, TIWLoggerAction.Module, TIWLoggerAction.CopyAsset, actionParam, "", errorCode, errorDesc);
            return result;
        }

    }

    /**
     * Stores the SDK version under a fixed key in private preferences. apply writes it
     * asynchronously.
     */
    private void configBugly() {
        SharedPreferences settings = this.context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("901bde028b", getVersion());
        editor.apply();
    }
}
