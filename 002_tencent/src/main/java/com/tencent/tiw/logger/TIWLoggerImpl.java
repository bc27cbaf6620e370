/*
 * Bridges the public API to the native Logger. log echoes each message to Android logcat at a
 * level chosen from 1 to 5, then forwards it as a TIWLogParam. Config, report and id calls pass
 * straight through. Each instance owns one native Logger, created in the constructor.
 */
package com.tencent.tiw.logger;

import android.content.Context;
import android.util.Log;

import com.tencent.tiw.logger.logger.Logger;
import com.tencent.tiw.logger.util.Util;

public class TIWLoggerImpl {

    private Context context;
    private Logger  logger;

    public TIWLoggerImpl(Context context) {

        logger     = new Logger();
        // Keeps the application context rather than the one passed in, and hands it to Util.init;
        // a null context throws NullPointerException here.
        this.context   = context.getApplicationContext();

        Util.init(this.context);
    }

    public void setConfig(TIWLoggerConfig config){
        logger.setConfig(config);
    }

    public void log(int level, String module, String logContent) {
        // Levels 4 and 5 both go to Log.e; any other value skips logcat but is still forwarded
        // below.
        switch (level) {
            case 1:
                Log.d(module, logContent);
                break;
            case 2:
                Log.i(module, logContent);
                break;
            case 3:
                Log.w(module, logContent);
                break;
            case 4:
                Log.e(module, logContent);
                break;
            case 5:
                Log.e(module, logContent);
                break;
        }

        TIWLogParam logParam = new TIWLogParam();
        logParam.level = level;
        logParam.module = module;
        logParam.content = logContent;
        // Function and file names are left empty and line stays 0, since only level, module and
        // content are known here.
        logParam.funcName = "";
        logParam.fileName = "";

        logger.log(logParam);
    }

    public void reportStart(String actionName){
        logger.reportStart(actionName);
    }

    public void reportEnded(String actionName, TIWReportParam reportParam) {
        logger.reportEnded(actionName, reportParam);
    }

    public void report(TIWReportParam reportParam){
        logger.report(reportParam);
    }

    public static String getVersion(){
        // Fixed version string, returned without touching any logger.
        return "1.0.1.11";
    }

    public String getSessionId(){
        return logger.getSessionId();
    }

    public String getGlobalRandom(){
        return logger.getGlobalRandom();
    }
}
