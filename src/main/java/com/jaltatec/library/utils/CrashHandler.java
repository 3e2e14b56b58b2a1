/*
 * Installs one shared instance as the default uncaught exception handler. It logs each crash with
 * the thread, the package and the receiver list, then passes the crash to the handler it replaced.
 * init must run before a crash, because uncaughtException reads the context that init stores.
 */
package com.jaltatec.library.utils;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Logs an uncaught exception, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private static final String TAG = "CrashHandler";
  private static CrashHandler instance;
  /**
   * Starts empty, so the log shows [] until setReceivers is called.
   */
  private static String[] receivers = new String[0];

  private Thread.UncaughtExceptionHandler defaultHandler;
  private Context context;

  public static synchronized CrashHandler getInstance() {
    if (instance == null) {
      instance = new CrashHandler();
    }
    return instance;
  }

  /**
   * @param receivers who the crash reports are meant for
   */
  public static void setReceivers(String... receivers) {
    CrashHandler.receivers = receivers;
  }

  public void init(Context context) {
    this.context = context.getApplicationContext();
    // Stops a second init from saving this handler as its own predecessor, which would make it
    // call itself.
    if (Thread.getDefaultUncaughtExceptionHandler() != this) {
      defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(this);
    }
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    Log.e(TAG, "crash in " + thread.getName() + " of " + context.getPackageName()
        + ", report to " + Arrays.toString(receivers), ex);
    // With no earlier handler the crash is only logged.
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(thread, ex);
    }
  }
}
