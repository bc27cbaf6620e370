package com.tencent.tiwlogger.logger;

import android.os.SystemClock;

import com.tencent.tiwlogger.TIWLogParam;
import com.tencent.tiwlogger.TIWLoggerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Logger {

  protected long cptr;

  /**
   * The state of the native logger, kept here in Java: the library is not shipped.
   */
  private static final String globalRandom = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
  private TIWLoggerConfig config;
  private Map<String, Long> starts;
  private String sessionId;

  static {
    // A missing library is ignored here; the methods below do its work in Java.
    try {
      System.loadLibrary("TIWLogger");
    }
    catch (UnsatisfiedLinkError e)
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

  private void initLogger() {
    starts = new HashMap<>();
    sessionId = UUID.randomUUID().toString();
  }

  private void unInitLogger() {
    starts = null;
    config = null;
  }

  /**
   * From now on every entry goes to a log file in config.fileDir, which starts with the config.
   */
  public synchronized void setConfig(TIWLoggerConfig config) {
    this.config = config;
    new File(config.fileDir).mkdirs();
    append(String.format(Locale.US, "config: business=%s, sdkAppId=%d, enterId=%d, roomId=%d, userId=%s, bundleId=%s, appVersion=%s, nativeSdkVersion=%s, webSdkVersion=%s",
        config.business, config.sdkAppId, config.enterId, config.roomId, config.userId, config.bundleId, config.appVersion, config.nativeSdkVersion, config.webSdkVersion));
  }

  public synchronized void logStart(String tag) {
    starts.put(tag, SystemClock.elapsedRealtime());
  }

  /**
   * Returns the entry as one line, with the milliseconds since logStart of the same tag, if any.
   */
  public synchronized String logEnded(String tag, TIWLogParam param) {
    StringBuilder content = new StringBuilder(String.format(Locale.US, "level=%d, module=%s, action=%s, param=%s, ext=%s, errorCode=%d, errorDesc=%s",
        param.level, param.module, param.actionName, param.actionParam, param.actionExt, param.errorCode, param.errorDesc));
    if (!param.fileName.isEmpty()) {
      content.append(", file=").append(param.fileName);
    }
    if (!param.funcName.isEmpty()) {
      content.append(", func=").append(param.funcName);
    }
    if (param.line != 0) {
      content.append(", line=").append(param.line);
    }
    Long start = starts.remove(tag);
    if (start != null) {
      content.append(", cost=").append(SystemClock.elapsedRealtime() - start).append("ms");
    }
    String line = content.toString();
    append(line);
    return line;
  }

  public void log(TIWLogParam param) {
    logEnded("", param);
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getGlobalRandom() {
    return globalRandom;
  }

  private void append(String line) {
    if (config == null || config.fileDir.isEmpty()) {
      return;
    }
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    try (FileOutputStream out = new FileOutputStream(new File(config.fileDir, "TIWLogger.log"), true)) {
      out.write((time + " " + line + "\n").getBytes("UTF-8"));
    }
    catch (IOException e) {
      // A line that can't be written is dropped: logging never fails its caller.
    }
  }
}
