/*
 * Settings handed unchanged through TIWLogger and TIWLoggerImpl to the native Logger.setConfig
 * call.
 */
package com.tencent.tiw.logger;

public class TIWLoggerConfig {
    public int      sdkAppId;
    public int      roomId;
    public String   enterId;
    public String   userId;

    public String   webSdkVersion;
    public String   nativeSdkVersion;

    public String   business;
    public String   fileDir;
}
