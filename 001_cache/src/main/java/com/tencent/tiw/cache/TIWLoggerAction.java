/*
 * String constants used for the logger's business and module tags and for the action names of its
 * traces.
 */
package com.tencent.tiw.cache;

public class TIWLoggerAction {

    public static String Business = "tiw_cache";
    public static String Module = "native";

    public static String InitX5 = "initX5";
    public static String SetConfig = "setConfig";
    public static String CopyAsset = "copyAsset";
    public static String ProxyLocal = "proxy";
    public static String ProxyNet = "net";
}
