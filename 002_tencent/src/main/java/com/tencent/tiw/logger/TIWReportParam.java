/*
 * Report record passed to the native report calls; level defaults to 2, the level IREPORT uses.
 */
package com.tencent.tiw.logger;

public class TIWReportParam {
    public String   actionName;
    public String   actionParam;
    public String   actionExt;
    public int      errorCode;
    public String   errorDesc;
    public String   errorStack;
    public int      level = 2;      // [1-5]
}
