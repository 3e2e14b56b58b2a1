/*
 * Builds a string by drawing each character uniformly from the 52 ASCII letters with one shared
 * Random. A length of 0 gives an empty string, and a negative length throws from the
 * StringBuilder.
 */
package com.jaltatec.library.utils.trinea;

import java.util.Random;

public class RandomUtils {
  private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
  private static final Random RANDOM = new Random();

  public static String getRandomLetters(int length) {
    StringBuilder sb = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
    }
    return sb.toString();
  }
}
