/*
 * Opens the ShareSDK one-key share dialog with an optional text and an optional local image path,
 * each set only when non-null and non-empty.
 */
package com.jaltatec.blesports;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jaltatec.library.utils.zhy.L;

public class ShareUtil {
    /**
     * @param imagePath The absolute path of the image file
     */
    public static void showShare(final Context context, final String shareText, final String imagePath) {
        if (L.isDebug) {
            L.d("showShare: shareText=" + shareText + ", imagePath=" + imagePath);
        }
        // The SDK is initialised on every call, before the share object is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        // text是分享文本
        if (shareText != null && shareText.length() > 0) {
            oks.setText(shareText);
        }

        if (imagePath != null && imagePath.length() > 0) {
            // imagePath是图片的本地路径
            oks.setImagePath(imagePath);
        }
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 启动分享GUI
        oks.show(context);
    }
}
