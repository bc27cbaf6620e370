/*
 * Java face of the native TIWLogger library. Every public method is native; the constructor calls
 * initLogger and finalize calls unInitLogger, so the native side lasts as long as this object.
 */
package com.tencent.tiw.logger.logger;

import com.tencent.tiw.logger.TIWLogParam;
import com.tencent.tiw.logger.TIWLoggerConfig;
import com.tencent.tiw.logger.TIWReportParam;

public class Logger {

    private native void initLogger();

    private native void unInitLogger();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        unInitLogger();
    }

    static {
        try{
            // A load failure is swallowed here and surfaces instead as an UnsatisfiedLinkError
            // when the constructor calls initLogger.
            System.loadLibrary("TIWLogger");
        } catch (UnsatisfiedLinkError e) {

        }
    }

    protected  long cptr = 0;

    public Logger(){
        initLogger();
    }

    // setConfig
    public native void setConfig(TIWLoggerConfig config);

    // report
    public native void reportStart(String actionName);

    public native void reportEnded(String actionName, TIWReportParam param);

    public native void report(TIWReportParam param);

    // log
    public native void log(TIWLogParam param);

    // sessionId
    public native String getSessionId();

    // globalRandomNumber
    public native String getGlobalRandom();
}
