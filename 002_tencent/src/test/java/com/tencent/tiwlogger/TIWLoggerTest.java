/*
 * Robolectric tests for TIWLogger. configure points the logger at a logs folder in the files
 * directory and sets a user. The tests then check the logcat output captured by ShadowLog, the
 * TIWLogger.log file, elapsed-time reporting on a clock advanced by hand, and the session and
 * global identifiers.
 */
package com.tencent.tiwlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TIWLoggerTest {

  private Context context;
  private TIWLogger logger;
  private File logDir;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    logger = new TIWLogger(context);
    logDir = new File(context.getFilesDir(), "logs");
    ShadowLog.clear();
  }

  private TIWLoggerConfig configure() {
    TIWLoggerConfig config = new TIWLoggerConfig();
    config.fileDir = logDir.getPath();
    config.userId = "teacher";
    logger.setConfig(config);
    return config;
  }

  private String logFile() throws Exception {
    return new String(Files.readAllBytes(new File(logDir, "TIWLogger.log").toPath()), StandardCharsets.UTF_8);
  }

  private static TIWLogParam param(int level, String module, String actionName) {
    TIWLogParam param = new TIWLogParam();
    param.level = level;
    param.module = module;
    param.actionName = actionName;
    return param;
  }

  @Test
  public void setConfigFillsBundleIdAndStartsTheLogFile() throws Exception {
    TIWLoggerConfig config = configure();

    // setConfig fills bundleId with the package name and writes a first file line holding userId
    // and bundleId.
    assertEquals(context.getPackageName(), config.bundleId);
    assertTrue(logFile().contains("userId=teacher, bundleId=" + context.getPackageName()));
  }

  @Test
  public void logEndedGivesTheElapsedTimeOnceAndWritesTheFile() throws Exception {
    configure();
    logger.logStart("load");
    // The shadow clock moves the time the logger reads, so the reported cost is exactly 120ms. The
    // second logEnded with the same key carries no cost because logStart's entry has already been
    // used. The file gets the same message as logcat, followed by a newline.
    ShadowSystemClock.advanceBy(Duration.ofMillis(120));
    logger.logEnded("load", param(2, "board", "loadPage"));
    logger.logEnded("load", param(2, "board", "again"));

    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("board");
    assertTrue(logs.get(0).msg.contains("action=loadPage"));
    assertTrue(logs.get(0).msg.endsWith(", cost=120ms"));
    assertFalse(logs.get(1).msg.contains("cost="));
    assertTrue(logFile().contains(logs.get(0).msg + "\n"));
  }

  @Test
  public void logcatLevelFollowsTheParamAndEnableConsoleSilencesIt() throws Exception {
    // Levels map to logcat priorities as follows: 1 to 4 give debug to error, 5 also gives error,
    // and 0 and 6 print nothing. This loop runs before configure, so logcat output does not depend
    // on a file config. enableConsole(false) silences logcat while the file is still written.
    int[] expected = {-1, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ERROR, -1};
    for (int level = 0; level < expected.length; level++) {
      logger.log(param(level, "level" + level, "check"));
      List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("level" + level);
      if (expected[level] < 0) {
        assertTrue(logs.isEmpty());
      } else {
        assertEquals(expected[level], logs.get(0).type);
      }
    }

    configure();
    logger.enableConsole(false);
    logger.log(param(4, "silent", "quiet"));
    assertTrue(ShadowLog.getLogsForTag("silent").isEmpty());
    assertTrue(logFile().contains("module=silent, action=quiet"));
  }

  @Test
  public void sessionIdIsPerLoggerAndGlobalRandomIsShared() {
    TIWLogger other = new TIWLogger(context);

    // The session id is stable within one logger and differs between loggers, while the global
    // random value is the same for every instance.
    assertEquals(logger.getSessionId(), logger.getSessionId());
    assertNotEquals(logger.getSessionId(), other.getSessionId());
    assertEquals(logger.getGlobalRandom(), other.getGlobalRandom());
    assertEquals("1.0.1.23", TIWLogger.getVersion());
  }
}
