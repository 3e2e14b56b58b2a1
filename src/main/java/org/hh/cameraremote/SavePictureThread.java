/*
 * Writes picture bytes to a file on a background thread, then asks the media scanner to index that
 * file. After a successful write it decodes the same bytes into a bitmap and shrinks it to the
 * requested thumbnail size. The thumbnail is sent to the given handler as a
 * CameraActivity.ACTION_EXTRACT_THUMBNAIL message. If the write fails, no scan is requested and no
 * message is sent.
 */
package org.hh.cameraremote;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePictureThread extends Thread {

    private static final String TAG = "SavePictureThread ";
    private final byte[] data;
    private final File file;
    private final Context context;
    private final Handler handler;
    private final int thumbnailWidth;
    private final int thumbnailHeight;

    public SavePictureThread(Context context, Handler handler, byte[] data, File file, int thumbnailWidth,
                             int thumbnailHeight) {
        this.context = context;
        this.handler = handler;
        this.data = data;
        this.file = file;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
    }

    @Override
    public void run() {
        // A failed write stops here, so the handler gets nothing for this picture.
        if (!savePicture(data, file)) {
            return;
        }
        // The thumbnail goes to the camera screen's handler for its thumbnail button.
        handler.obtainMessage(CameraActivity.ACTION_EXTRACT_THUMBNAIL, ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeByteArray(data, 0, data.length), thumbnailWidth, thumbnailHeight)).sendToTarget();
    }

    /**
     * @return whether the picture was written
     */
    private boolean savePicture(byte[] data, File file) {
        Log.d(TAG, "savePicture: byte[] length=" + data.length);
        FileOutputStream fos = null;
        try {
            // Creates the file, or replaces its contents if it already exists.
            fos = new FileOutputStream(file);
            fos.write(data);
            // On success the stream is closed here; the catch below closes it only when an
            // exception came before or during the write.
            fos.close();
        } catch (Exception e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            e.printStackTrace();
            // The error is only printed, so the caller learns of the failure through this false
            // result.
            return false;
        }

        // 通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        // Sent only after a successful write, so the gallery indexes only a complete file.
        context.sendBroadcast(intent);
        return true;
    }

}
