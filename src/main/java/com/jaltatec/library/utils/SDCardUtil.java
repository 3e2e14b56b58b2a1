/*
 * Builds File objects under the external storage root and reports free space on storage volumes.
 * The two timestamp methods and newFile go through makeDir, which creates the directory on disk.
 * They return a File whose path is set but which is not itself created. newDir, getPath and
 * getSDCardPath only build paths. delete empties and removes a directory one level deep. The size
 * methods query StatFs for the volume that holds the external root or the data directory.
 */
package com.jaltatec.library.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * useful for save file to sdcard
 */
public class SDCardUtil {

  /**
   * new file named prefix_timestamp.extension inside dirpath under the external storage directory
   */
  public static File newFileWithTimestamp(String dirpath, String prefix, String fileExtensionWithoutDot,
                                          String timestampRule)
      throws Exception {

    // The pattern is read with the default locale and time zone. An invalid pattern throws
    // IllegalArgumentException before any directory is made.
    String timestamp = new SimpleDateFormat(timestampRule).format(new Date());
    // This may create the directory, so it can throw even though the returned file is never
    // created here.
    File dir = makeDir(dirpath);
    // For example, dirpath "app/logs", prefix "log", extension "txt" and the default rule give
    // <external>/app/logs/log_yyyyMMdd_HHmmss.txt with the current time filled in.
    return new File(dir.getPath() + File.separator + prefix + "_" + timestamp + "." + fileExtensionWithoutDot);
  }

  /**
   * An existing directory is returned as is. Otherwise mkdirs builds every missing parent, and a
   * false result becomes a checked Exception so callers cannot go on with a path that does not
   * exist.
   */
  private static File makeDir(String dirpath) throws Exception {
    File dir = newDir(dirpath);
    if (!dir.exists()) {
      boolean ismk = dir.mkdirs();
      if (!ismk) {
        throw new Exception("make dir failed.");
      }
    }
    return dir;
  }

  /**
   * dirPath is relative to the external storage root. It is joined with a separator but not
   * checked, so it may name a file as well as a directory.
   */
  public static File newDir(String dirPath){
    return new File(Environment.getExternalStorageDirectory().getPath() + File.separator + dirPath);
  }

  /**
   * A path that does not exist counts as a success and returns true.
   */
  public static boolean delete(String dirPath){
    File dir = newDir(dirPath);
    if(dir.exists()) {
      if(dir.isDirectory()){
        // Only direct children are deleted, and each result is ignored. A non-empty subdirectory
        // stays, and then the final dir.delete() returns false.
        for(File eachFile:dir.listFiles()){
          eachFile.delete();
        }
      }
      return dir.delete();
    }else{
      return true;
    }
  }

  public static File newFileWithTimestamp(String dirpath, String prefix, String fileExtensionWithoutDot)
      throws Exception {
    // This applies the default timestamp rule, so names sort by creation time down to the second.
    return newFileWithTimestamp(dirpath, prefix, fileExtensionWithoutDot, "yyyyMMdd_HHmmss");
  }

  public static File newFile(String dirpath, String filename) throws Exception {
    File dir = makeDir(dirpath);
    return new File(dir.getPath() + File.separator + filename);
  }

  /**
   * getSDCardPath already ends with a separator, so path should be relative with no leading
   * separator, for example getPath("app", "a.txt") gives <root>/app/a.txt.
   */
  public static String getPath(String path, String name) {
    return getSDCardPath() + path + File.separator + name;
  }

  private SDCardUtil() {
    throw new UnsupportedOperationException("cannot be instantiated");
  }

  public static boolean isSDCardEnable() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  public static String getSDCardPath() {
    // The trailing separator lets callers append a relative path directly. getFreeBytes also
    // relies on it for its prefix test.
    return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
  }

  public static long getSDCardAllSize() {
    if (isSDCardEnable()) {
      // When the state is not MEDIA_MOUNTED, the volume is never queried and the result is 0.
      StatFs stat = new StatFs(getSDCardPath());
      // 获取空闲的数据块的数量
      long availableBlocks = (long) stat.getAvailableBlocks() - 4;
      // 获取单个数据块的大小（byte）
      long blockSize = stat.getBlockSize();
      return blockSize * availableBlocks;
    }
    return 0;
  }

  public static long getFreeBytes(String filePath) {
    // 如果是sd卡的下的路径，则获取sd卡可用容量
    if (filePath.startsWith(getSDCardPath())) {
      filePath = getSDCardPath();
    } else {// 如果是内部存储的路径，则获取内存存储的可用容量
      filePath = Environment.getDataDirectory().getAbsolutePath();
    }
    StatFs stat = new StatFs(filePath);
    long availableBlocks = (long) stat.getAvailableBlocks() - 4;
    // The same four-block reserve is used as in getSDCardAllSize. For example, 1000 free blocks of
    // 4096 bytes gives 996 × 4096 = 4,079,616 bytes.
    return stat.getBlockSize() * availableBlocks;
  }

  public static String getRootDirectoryPath() {
    return Environment.getRootDirectory().getAbsolutePath();
  }

}
