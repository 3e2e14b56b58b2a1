/*
 * Stand-in for ShareSDK's OnekeyShare (not served by any registry): shares the text and the image
 * file through Android's ACTION_SEND chooser.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * setDialogMode is empty, and show opens no ShareSDK platform panel, unlike the real OnekeyShare.
 */
public class OnekeyShare {
    private String text;
    private String imagePath;

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setDialogMode() {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(imagePath != null ? "image/*" : "text/plain");
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (imagePath != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
