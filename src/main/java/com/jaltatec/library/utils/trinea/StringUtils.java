/*
 * Small string helpers: formatting with a fixed locale, printing a list, changing the case of the
 * first letter, and splitting camel case.
 */
package com.jaltatec.library.utils.trinea;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StringUtils {

  /**
   * String.format with Locale.US, so that digits stay ASCII.
   */
  public static String formatUS(String format, Object... args) {
    return String.format(Locale.US, format, args);
  }

  /**
   * Prints as [a, b]; a null list gives "null".
   */
  public static String toString(List<CharSequence> list) {
    return String.valueOf(list);
  }

  public static String capitalizeFirstLetter(String s) {
    // null and empty strings come back unchanged.
    return s == null || s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  public static String deCapitalizeFirstLetter(String s) {
    return s == null || s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  /**
   * "HrmTest" gives {"Hrm", "Test"}.
   */
  public static String[] splitByCamelCase(String s) {
    List<String> parts = new ArrayList<>();
    int start = 0;
    // The loop starts at 1, so a leading capital does not create an empty first part. Each later
    // capital starts a new part, so "ABc" gives {"A", "Bc"} and "" gives {""}.
    for (int i = 1; i < s.length(); i++) {
      if (Character.isUpperCase(s.charAt(i))) {
        parts.add(s.substring(start, i));
        start = i;
      }
    }
    parts.add(s.substring(start));
    return parts.toArray(new String[0]);
  }
}
