package com.jaltatec.library.utils;

import android.os.Environment;

import java.io.File;

public class CameraUtil {

  /**
   * @return the file of that name in the public pictures folder, which is made when missing
   */
  public static File newImageInMediaStore(String fileName) {
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    dir.mkdirs();
    return new File(dir, fileName);
  }
}
