/*
 * Static helpers that read whole byte arrays from a file or content Uri, an asset or a File, write
 * a Bitmap to a path, and crop-scale a Bitmap. Each reader catches its exceptions, prints them and
 * returns null, so callers must check the result. The Uri reader copies its stream in chunks until
 * end of stream, while the asset and File readers size one array from available() and fill it with
 * a single read.
 */
package com.jaltatec.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.jaltatec.library.utils.zhy.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * get bytes from uri
     *
     * @param uri
     * @param context
     * @return
     */
    public static byte[] getBytesFromUri(Uri uri, Context context) {
        InputStream in;
        byte[] buffer = null;

        try {
            // The scheme is the receiver of equals, so a Uri without a scheme throws
            // NullPointerException, which the catch below turns into a null result.
            if (uri.getScheme().equals("file")) {
                in = new FileInputStream(uri.getPath());
                if (L.isDebug) {
                    L.i("file: uri path=" + uri.getPath());
                }
            } else if (uri.getScheme().equals("content")) {
                in = context.getContentResolver().openInputStream(uri);
                if (L.isDebug) {
                    L.i("content: uri path=" + uri.getPath());
                }
            }
            else {
                // An unsupported scheme is thrown here and caught by the same handler, so it also
                // yields null.
                throw new RuntimeException("getBytesData: scheme not file/content");
            }
            // The stream is read in chunks until end of stream.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            in.close();
            // The byte count reported below is the number of bytes actually read, not an estimate.
            buffer = out.toByteArray();
            int lenght = buffer.length;
            if (L.isDebug) {
                L.i(" filename=" + uri.getPath() + ", size=" + lenght);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * get bytes from assets
     *
     * @param filename
     * @param context
     * @return
     */
    public static byte[] getBytesFromAssets(String filename, Context context) {
        InputStream in;
        byte[] buffer = null;

        try {
            in = context.getAssets().open(filename);
            int length = in.available();
            if (L.isDebug) {
                L.i("getBytesData: filename=" + filename + ", size=" + length);
            }
            buffer = new byte[length];
            in.read(buffer);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * get bytes from file
     *
     * @param file
     * @return
     */
    public static byte[] getBytesFromPath(File file) {
        InputStream in;
        byte[] buffer = null;

        try {
            in = new FileInputStream(file);
            int length = in.available();
            if (L.isDebug) {
                L.i("getBytesData: filename=" + file + ", size=" + length);
            }
            buffer = new byte[length];
            in.read(buffer);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * save bitmap to file as PNG
     *
     * @param bitmap
     * @param filepath
     */
    public static void saveBitmap(Bitmap bitmap, String filepath) {
        // PNG is lossless, so Bitmap.compress ignores the quality value of 90 for this format.
        saveBitmap(bitmap, CompressFormat.PNG, 90, filepath);
    }

    /**
     * save bitmap to file in the given format
     *
     * @param bitmap
     * @param format
     * @param quality
     * @param filePath
     */
    public static void saveBitmap(Bitmap bitmap, CompressFormat format, int quality,
                                  String filePath) {
        // Failures opening or writing the path are printed and swallowed, so the caller gets no
        // signal that the file was not written.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            if (null != fos) {
                // quality runs from 0 to 100 and matters only for lossy formats; compress writes
                // the encoded image into the open stream, which is then flushed and closed.
                bitmap.compress(format, quality, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Centre-crops and scales source to exactly width by height. OPTIONS_RECYCLE_INPUT recycles
     * source unless the returned bitmap is the same object, so the caller must not use source
     * afterwards.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        return ThumbnailUtils.extractThumbnail(source, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    void test() {

    }
}
