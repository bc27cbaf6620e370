package com.tencent.tiwlogger.logger;

import com.tencent.tiwlogger.TIWLogParam;
import com.tencent.tiwlogger.TIWLoggerConfig;

public class Logger {

  protected long cptr;

  static {
    // A missing library is ignored here, so the first native call throws UnsatisfiedLinkError.
    try {
      System.loadLibrary("TIWLogger");
    }
    catch (UnsatisfiedLinkError localUnsatisfiedLinkError)
    {
    }
  }

  public Logger() {
    initLogger();
  }

  /**
   * Native state is freed only when this object is garbage-collected.
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    unInitLogger();
  }

  private native void initLogger();
  private native void unInitLogger();
  public native void setConfig(TIWLoggerConfig config);
  public native void logStart(String tag);
  public native String logEnded(String tag, TIWLogParam param);
  public native void log(TIWLogParam param);
  public native String getSessionId();
  public native String getGlobalRandom();

}
