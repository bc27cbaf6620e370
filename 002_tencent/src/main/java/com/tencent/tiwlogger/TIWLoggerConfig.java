/*
 * Settings for a logging session: an empty fileDir keeps entries out of the file, and
 * TIWLoggerImpl.setConfig overwrites bundleId and appVersion.
 */
package com.tencent.tiwlogger;

public class TIWLoggerConfig {
  public String     nativeSdkVersion  = "";
  public String     webSdkVersion     = "";
  public String     business          = "";
  public int        enterId           = 0;
  public int        sdkAppId          = 0;
  public int        roomId            = 0;
  public String     userId            = "";
  public String     fileDir           = "";
  public String     bundleId          = "";
  public String     appVersion        = "";
}
