package com.jaltatec.library.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {

  /**
   * @return what the activity's window shows, or null when it has no size yet
   */
  public static Bitmap takeScreenShot(Activity activity) {
    View view = activity.getWindow().getDecorView();
    if (view.getWidth() <= 0 || view.getHeight() <= 0) {
      return null;
    }
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  /**
   * Saves the screenshot as a PNG file at path.
   *
   * @return whether the file was written
   */
  public static boolean shoot(Activity activity, String path) {
    Bitmap bitmap = takeScreenShot(activity);
    if (bitmap == null) {
      return false;
    }
    try (FileOutputStream out = new FileOutputStream(path)) {
      return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (IOException e) {
      android.util.Log.e("ScreenShot", "cannot save " + path, e);
      return false;
    }
  }
}
