/*
 * Forwards every call to one TIWLoggerImpl built from the given Context. Config, the console
 * switch and pending start tags are therefore shared by all calls on this instance.
 */
package com.tencent.tiwlogger;

import android.content.Context;

public class TIWLogger {

  private TIWLoggerImpl loggerImpl;

  public TIWLogger(Context context) {
    loggerImpl = new TIWLoggerImpl(context);
  }

  public void setConfig(TIWLoggerConfig config) {
    loggerImpl.setConfig(config);
  }

  public void log(TIWLogParam param) {
    loggerImpl.log(param);
  }

  public void logStart(String tag) {
    loggerImpl.logStart(tag);
  }

  /**
   * Pairs with logStart(tag): the entry gets the milliseconds since that start. The tag is then
   * cleared, so repeating it gives no cost.
   */
  public void logEnded(String tag, TIWLogParam param) {
    loggerImpl.logEnded(tag, param);
  }

  public static String getVersion() {
    return TIWLoggerImpl.getVersion();
  }

  public String getSessionId() {
    return loggerImpl.getSessionId();
  }
  public String getGlobalRandom() {
    return loggerImpl.getGlobalRandom();
  }

  public void enableConsole(boolean isEnable) {
    loggerImpl.enableConsole(isEnable);
  }
}
