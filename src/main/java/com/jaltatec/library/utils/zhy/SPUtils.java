/*
 * Stores and reads typed values in one shared-preferences file. Each call fetches the preferences
 * by FILE_NAME, so changing that field sends later calls to another file. Writes go through an
 * editor with apply, which updates memory at once and writes to disk in the background.
 */
package com.jaltatec.library.utils.zhy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the file FILE_NAME, read at each call.
 */
public class SPUtils {
  /**
   * Public and mutable, and read on every call.
   */
  public static String FILE_NAME = "share_data";

  private SPUtils() {
    throw new UnsupportedOperationException("cannot be instantiated");
  }

  private static SharedPreferences sp(Context context) {
    return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Stores an Integer, a Boolean, or anything else as its toString().
   */
  public static void put(Context context, String key, Object object) {
    SharedPreferences.Editor editor = sp(context).edit();
    if (object instanceof Integer) {
      editor.putInt(key, (Integer) object);
    } else if (object instanceof Boolean) {
      editor.putBoolean(key, (Boolean) object);
    } else {
      // Longs, floats and other types become strings, and null becomes "null"; read them back with
      // getString.
      editor.putString(key, String.valueOf(object));
    }
    editor.apply();
  }

  /**
   * Calling getInt on a key that was stored as a string throws ClassCastException.
   */
  public static int getInt(Context context, String key, int defaultValue) {
    return sp(context).getInt(key, defaultValue);
  }

  public static boolean getBoolean(Context context, String key, boolean defaultValue) {
    return sp(context).getBoolean(key, defaultValue);
  }

  public static String getString(Context context, String key, String defaultValue) {
    return sp(context).getString(key, defaultValue);
  }
}
