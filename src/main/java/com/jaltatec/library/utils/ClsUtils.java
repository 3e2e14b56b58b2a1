/*
 * Loads a class by its fully qualified name through Class.forName, which also initialises it.
 */
package com.jaltatec.library.utils;

public class ClsUtils {

  public static Class<?> creatClassObject(String className) throws ClassNotFoundException {
    return Class.forName(className);
  }
}
