package com.tencent.tiwlogger.util;

import android.content.Context;

/**
 * Keeps the application context for the logger's side of the library.
 */
public class Util {

  private static Context context;

  public static void init(Context context) {
    Util.context = context;
  }
}
