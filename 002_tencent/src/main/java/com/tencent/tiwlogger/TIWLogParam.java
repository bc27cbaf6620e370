/*
 * Holds one log entry's fields, which Logger.logEnded formats into a single line; fileName and
 * funcName must stay non-null, since it calls isEmpty on them.
 */
package com.tencent.tiwlogger;

/**
 * 合并拆分后为最终log参数
 */

public class TIWLogParam {

  public int          level     = 2;
  public String       module    = "";
  public String       fileName  = "";
  public String       funcName  = "";
  public int          line      = 0;
  public String       actionName= "";
  public String       actionParam= "";
  public String       actionExt =  "";
  public int          errorCode = 0;
  public String       errorDesc = "";
  public String       errorStack = "";
  public boolean      needReport= true;
}
