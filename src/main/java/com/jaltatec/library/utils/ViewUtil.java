/*
 * Sets text and tinted drawables on views. The drawable methods wrap and mutate the loaded
 * drawable before tinting it, so only the target view shows the tint. The result is then applied
 * either as the image or as the background.
 */
package com.jaltatec.library.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtil {
  /**
   * set all view text dash
   */
  public static void setDash(TextView... views) {
    setText(R.string.libutils_dash, views);
  }
  
  /**
   * contentId is treated as a string resource id and applied to each view in turn. An empty
   * varargs list changes nothing.
   */
  public static void setText(int contentId, TextView... views) {
    for (TextView tv : views) {
      tv.setText(contentId);
    }
  }

  public static void setImageDrawable(Context context, ImageView iv, int drawableId, int colorId) {
    // mutate gives this drawable its own state, so the tint does not carry over to other users of
    // the same resource.
    Drawable src = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId)).mutate();
    // colorId is passed straight to setTint as the tint value.
    DrawableCompat.setTint(src, colorId);
    iv.setImageDrawable(src);
  }

  public static void setBackground(Context context, ImageView iv, int drawableId, int colorId) {
    Drawable src = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId)).mutate();
    DrawableCompat.setTint(src, colorId);
    iv.setBackground(src);
  }
}
