/*
 * Public entry point to the logger, offered two ways: an instance that owns its own TIWLoggerImpl,
 * and upper-case static methods that share one global TIWLoggerImpl created by INIT. The methods
 * forward to the implementation, which writes to logcat and to the native Logger. The static
 * methods need INIT first; before it, or after UNINIT, the global is null and they throw
 * NullPointerException. The level-prefixed helpers fix the level at D=1, I=2, W=3, E=4, F=5 and
 * reuse LOG, REPORT and REPORT_ENDED.
 */
package com.tencent.tiw.logger;

import android.content.Context;

public class TIWLogger {
    /**
     * Per-instance implementation, independent of gLoggerImpl, so instance calls and static calls
     * go to separate native loggers.
     */
    private TIWLoggerImpl loggerImpl;

    /**
     * Shared by every static method; set by INIT and cleared by UNINIT.
     */
    private static TIWLoggerImpl gLoggerImpl;

    /**
     * Builds a fresh TIWLoggerImpl, which also runs Util.init with the application context.
     */
    public  TIWLogger(Context context) {

        loggerImpl = new TIWLoggerImpl(context);
    }

    public void setConfig(TIWLoggerConfig config){
        loggerImpl.setConfig(config);
    }

    public void log(int level, String module, String logContent) {
        loggerImpl.log(level, module, logContent);
    }

    public void reportStart(String actionName){
        loggerImpl.reportStart(actionName);
    }

    public void reportEnded(String actionName, TIWReportParam reportParam) {
        loggerImpl.reportEnded(actionName, reportParam);
    }

    public void report(TIWReportParam param){
        loggerImpl.report(param);
    }

    /**
     * Static and independent of INIT, so it works before any logger exists.
     */
    public static String getVersion(){
        return TIWLoggerImpl.getVersion();
    }

    public String getSessionId(){
        return loggerImpl.getSessionId();
    }

    public String getGlobalRandom(){
        return loggerImpl.getGlobalRandom();
    }

    // 全局方法
    public static void INIT(Context context) {
        // Calling INIT again replaces the global implementation, and later static calls go to the
        // new one and its new native Logger.
        gLoggerImpl = new TIWLoggerImpl(context);
    }

    public static void CONFIG(TIWLoggerConfig config){
        gLoggerImpl.setConfig(config);
    }

    public static void LOG(int level, String module, String logContent) {
        gLoggerImpl.log(level, module, logContent);
    }

    public static void DLOG(String module, String logContent) {
        gLoggerImpl.log(1, module, logContent);
    }

    public static void ILOG(String module, String logContent) {
        gLoggerImpl.log(2, module, logContent);
    }

    public static void WLOG(String module, String logContent) {
        gLoggerImpl.log(3, module, logContent);
    }

    public static void ELOG(String module, String logContent) {
        gLoggerImpl.log(4, module, logContent);
    }

    public static void FLOG(String module, String logContent) {
        gLoggerImpl.log(5, module, logContent);
    }

    public static void DREPORT(String actionName, String actionParam, String actionExtra,
                               int errCode, String errDesc, String errCallStack){

        REPORT(1, actionName, actionParam, actionExtra, errCode, errDesc, errCallStack);
    }

    public static void IREPORT(String actionName, String actionParam, String actionExtra,
                               int errCode, String errDesc, String errCallStack){

        REPORT(2, actionName, actionParam, actionExtra, errCode, errDesc, errCallStack);
    }

    public static void WREPORT(String actionName, String actionParam, String actionExtra,
                               int errCode, String errDesc, String errCallStack){

        REPORT(3, actionName, actionParam, actionExtra, errCode, errDesc, errCallStack);
    }

    public static void EREPORT(String actionName, String actionParam, String actionExtra,
                               int errCode, String errDesc, String errCallStack){

        REPORT(4, actionName, actionParam, actionExtra, errCode, errDesc, errCallStack);
    }

    public static void FREPORT(String actionName, String actionParam, String actionExtra,
                               int errCode, String errDesc, String errCallStack){

        REPORT(5, actionName, actionParam, actionExtra, errCode, errDesc, errCallStack);
    }

    /**
     * Sends one standalone report without a start/end pair, building a new TIWReportParam whose
     * level overrides the default of 2.
     */
    public static void REPORT(int level, String actionName, String actionParam, String actionExtra,
                              int errCode, String errDesc, String errCallStack){

        TIWReportParam reportParam = new TIWReportParam();

        reportParam.level = level;
        reportParam.actionName = actionName;
        reportParam.actionParam = actionParam;
        reportParam.actionExt = actionExtra;
        reportParam.errorCode = errCode;
        reportParam.errorDesc = errDesc;
        reportParam.errorStack = errCallStack;

        gLoggerImpl.report(reportParam);
    }

    /**
     * Begins an action; a later REPORT_ENDED call passes the same actionName to reportEnded.
     */
    public static void REPORT_START(String actionName){
        gLoggerImpl.reportStart(actionName);
    }

    public static void REPORT_ENDED(String actionName, int level, String actionParam,
                                    String actionExtra, String ext, int errCode, String errDesc, String errCallStack)
    {
        TIWReportParam reportParam = new TIWReportParam();

        // The action is named by the separate actionName argument. Inside reportParam each field
        // takes the next argument along: the actionName field holds actionParam, the actionParam
        // field holds actionExtra, and actionExt holds ext.
        reportParam.level = level;
        reportParam.actionName = actionParam;
        reportParam.actionParam = actionExtra;
        reportParam.actionExt = ext;
        reportParam.errorCode = errCode;
        reportParam.errorDesc = errDesc;
        reportParam.errorStack = errCallStack;

        gLoggerImpl.reportEnded(actionName, reportParam);

    }

    /**
     * The _END helpers take the same arguments as REPORT_ENDED, minus level, which each one fixes.
     */
    public static void DREPORT_END(String actionName, String actionParam, String actionExtra,
                                        String ext, int errCode, String errDesc, String errCallStack){

        REPORT_ENDED(actionName, 1, actionParam, actionExtra, ext, errCode, errDesc, errCallStack);
    }

    public static void IREPORT_END(String actionName, String actionParam, String actionExtra,
                                   String ext, int errCode, String errDesc, String errCallStack){

        REPORT_ENDED(actionName, 2, actionParam, actionExtra, ext, errCode, errDesc, errCallStack);
    }

    public static void WREPORT_END(String actionName, String actionParam, String actionExtra,
                                   String ext, int errCode, String errDesc, String errCallStack){

        REPORT_ENDED(actionName, 3, actionParam, actionExtra, ext, errCode, errDesc, errCallStack);
    }

    public static void EREPORT_END(String actionName, String actionParam, String actionExtra,
                                   String ext, int errCode, String errDesc, String errCallStack){

        REPORT_ENDED(actionName, 4, actionParam, actionExtra, ext, errCode, errDesc, errCallStack);
    }

    public static void FREPORT_END(String actionName, String actionParam, String actionExtra,
                                   String ext, int errCode, String errDesc, String errCallStack){

        REPORT_ENDED(actionName, 5, actionParam, actionExtra, ext, errCode, errDesc, errCallStack);
    }

    public static void UNINIT(){
        // Only the reference is dropped; the native Logger is released when the garbage collector
        // finalizes it, and static calls throw NullPointerException until INIT runs again.
        gLoggerImpl = null;
    }

    public static String SESSIONID(){
        return gLoggerImpl.getSessionId();
    }

    public static String GLOBALRANDOM(){
        return gLoggerImpl.getGlobalRandom();
    }

}
