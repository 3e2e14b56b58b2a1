/*
 * Converts dp and sp to pixels with the screen density and rounds to the nearest pixel; at density
 * 2.0, 10.3 dp gives 21 px.
 */
package com.jaltatec.library.utils;

import android.content.Context;

public class DisplayUtil {

  public static int dip2px(Context context, float dp) {
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }

  public static int sp2px(Context context, float sp) {
    return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
  }
}
