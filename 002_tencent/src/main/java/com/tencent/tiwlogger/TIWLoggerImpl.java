/*
 * Builds each entry through Logger, which appends it to the log file, then mirrors the returned
 * line to Android's console by level. setConfig fills in the package name and version before
 * handing the config on. Entries logged before it are returned and printed but not written to any
 * file.
 */
package com.tencent.tiwlogger;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.tiwlogger.logger.Logger;
import com.tencent.tiwlogger.util.Util;

public class TIWLoggerImpl {

  private Context context;
  private Logger logger;
  private boolean isConsoleEnable;

  public TIWLoggerImpl(Context context) {
    logger = new Logger();
    // The application context is kept rather than the passed one, so an Activity given here is not
    // held for the logger's lifetime.
    this.context = context.getApplicationContext();
    isConsoleEnable = true;

    Util.init(this.context);
  }

  public void setConfig(TIWLoggerConfig config) {
    // Writes into the caller's config object, replacing whatever bundleId and appVersion it
    // carried.
    config.bundleId = this.context.getPackageName();
    try {
      config.appVersion= this.context.getPackageManager().getPackageInfo(config.bundleId, 0).versionName;
    } catch(PackageManager.NameNotFoundException e) {
      // An unknown package leaves appVersion empty instead of failing setConfig.
      config.appVersion = "";
    }
    logger.setConfig(config);
  }

  public void log(TIWLogParam param) {
    // The empty tag only gets a cost if logStart("") was called before.
    logEnded("", param);
  }

  public void logStart(String tag) {
    logger.logStart(tag);
  }

  public void logEnded(String tag, TIWLogParam param) {

    String content = logger.logEnded(tag, param);

    if (isConsoleEnable) {
      // Level 1 goes to debug, 2 to info, 3 to warn, 4 and 5 to error; any other level is still
      // written to the file but skips the console.
      switch (param.level) {
      case 1:
        Log.d(param.module, content);
        break;
      case 2:
        Log.i(param.module, content);
        break;
      case 3:
        Log.w(param.module, content);
        break;
      case 4:
        Log.e(param.module, content);
        break;
      case 5:
        Log.e(param.module, content);
        break;
      default:
        break;
      }
    }
  }

  public static String getVersion() {
    return "1.0.1.23";
  }

  public String getSessionId() {
    return logger.getSessionId();
  }
  public String getGlobalRandom() {
    return logger.getGlobalRandom();
  }

  public void enableConsole(boolean isEnable) {
    isConsoleEnable = isEnable;
  }
}
