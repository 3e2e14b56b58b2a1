/*
 * Shows short toasts from text or from a string resource id. The class cannot be instantiated,
 * because its constructor throws.
 */
package com.jaltatec.library.utils.zhy;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public class T {

  private T() {
    throw new UnsupportedOperationException("cannot be instantiated");
  }

  public static void showShort(Context context, CharSequence message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * The int is read as a string resource id, not as a number to print.
   */
  public static void showShort(Context context, int message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }
}
