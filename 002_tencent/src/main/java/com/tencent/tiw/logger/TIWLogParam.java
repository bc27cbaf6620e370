/*
 * Plain holder for one log entry, filled by TIWLoggerImpl.log and handed to the native Logger.log.
 */
package com.tencent.tiw.logger;

public class TIWLogParam {
    public int       level;
    public String    module;
    public String    fileName;
    public int       line;
    public String    content;
    public String    funcName;
}
