/*
 * Sets the status bar colour or makes it transparent on Lollipop and later, and does nothing on
 * older versions. It also reads the bar's height from the system dimension. setColor darkens the
 * colour towards black by the given alpha before applying it.
 */
package com.jaltatec.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Colours the status bar.
 */
public class StatusBarUtil {

  /**
   * @param statusBarAlpha 0 (the colour as it is) to 255 (black)
   */
  public static void setColor(Activity activity, int color, int statusBarAlpha) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    // a scales each channel: with statusBarAlpha 102, a is 0.6 and a red of 200 becomes 120.
    float a = 1 - statusBarAlpha / 255f;
    int dimmed = Color.argb(255, (int) (Color.red(color) * a), (int) (Color.green(color) * a),
        (int) (Color.blue(color) * a));
    // The window must draw system bar backgrounds and must not be translucent, or the colour does
    // not show.
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    activity.getWindow().setStatusBarColor(dimmed);
  }

  public static void setColorNoTranslucent(Activity activity, int color) {
    setColor(activity, color, 0);
  }

  /**
   * Lets the content go under a transparent status bar; needOffsetView, when given, moves down
   * by the bar's height.
   */
  public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    // These layout flags let the content start at the top of the screen, behind the bar, while the
    // insets stay stable.
    activity.getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    if (needOffsetView != null) {
      // Each call adds the bar height to the view's current top padding.
      needOffsetView.setPadding(needOffsetView.getPaddingLeft(),
          needOffsetView.getPaddingTop() + getStatusBarHeight(activity),
          needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
    }
  }

  public static int getStatusBarHeight(Context context) {
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // Looks up the platform dimension by name and gives 0 when it is not defined.
    return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
  }
}
