/*
 * Groups static helpers that read device and app facts and take power and keyguard actions. The
 * read helpers return screen metrics, API level, storage paths and package data, with "N/A" when
 * the package lookup fails. The wake helpers create a timed wake lock from PowerManager, so each
 * lock ends by itself after its timeout. Only acquirePartialWakeLock hands the lock back so a
 * caller can release it earlier.
 */
package com.jaltatec.library.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;

public class SystemUtil {
  private static final String TAG = "SystemUtil";
  /**
   * This is the timeout in milliseconds for the lock taken by wakeupIfNeeded.
   */
  private static final int KEEP_WAKEUP_MILLIS = 60_000;
  private static final int REENABLE_KEYGUARD_MILLIS = 120_000;

  public static int getApiVersion() {
    return Build.VERSION.SDK_INT;
  }

  public static int getStatusBarHeight(Activity activity) {
    Rect frame = new Rect();
    // The top of the window's visible frame is taken as the status bar height. The window must
    // already be laid out for the value to mean anything.
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    int statusBarHeight = frame.top;

    Log.i("TAG", "" + statusBarHeight);

    return statusBarHeight;
  }

  public static int getScreenWidth(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();

    return dm.widthPixels;
  }

  public static File getStorageDir(String dirName) {
    File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + dirName);
    return dir;
  }

  public static String getFilePath(Context context, String fileName) {
    return context.getFilesDir().getPath() + File.separator + fileName;
  }

  public static File getStorageDir() {
    return Environment.getExternalStorageDirectory();
  }

  public static String getAppVersion(Context context) {
    String version = "N/A";
    try {
      // Flags 0 asks for no extra package data. Only versionName is read.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      version = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }

  public static String getAppName(Context context) {
    String appName = "N/A";
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      // The label is returned from inside the try, so "N/A" is reached only on
      // NameNotFoundException.
      return packageInfo.applicationInfo.loadLabel(packageManager).toString();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return appName;
  }
  
  public static void wakeupPartialIfNeeded(Context context, long timeInMilis) {
    Log.d(TAG, "wakeupPartialIfNeeded");
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // The lock is taken only while the screen is off. It is not returned, so it runs for the full
    // timeInMilis.
    if (!powerManager.isScreenOn()) {
      Log.d(TAG, "didwakeupPartia");
      @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wL =
              powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
      wL.acquire(timeInMilis);
    }
  }

  public static PowerManager.WakeLock acquirePartialWakeLock(Context context, long timeInMilis) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wL =
            powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
    wL.acquire(timeInMilis);
    // The caller may release this lock early. Otherwise it ends after timeInMilis.
    return wL;
  }

  public static void wakeupDevice(Context context, long timeInMilis) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, instead of only keeping it on.
    PowerManager.WakeLock wL =
            powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "My Tag");
    wL.acquire(timeInMilis);
  }

  private static void wakeupIfNeeded(Context context) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (!powerManager.isScreenOn()) {
      PowerManager.WakeLock wL =
              powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                      "My Tag");
      wL.acquire(KEEP_WAKEUP_MILLIS);
    }
  }
  
  @SuppressLint("NewApi")
  public static boolean isLocked(Context context) {
    // isKeyguardLocked needs API 16, so older devices always report unlocked. That guard is why
    // the NewApi lint is suppressed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      return false;
    }
    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    return keyguardManager.isKeyguardLocked();
  }

}
