/*
 * Stand-in for ShareSDK's WechatHandlerActivity (the WeChat app and its SDK can't be had): the
 * activity the WeChat app opens. It reads the message from the intent (EXTRA_EXT_INFO, the
 * extInfo of an app-extend object; EXTRA_SHOW, a "show" request rather than a "get" request),
 * hands it to the hook and closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_EXT_INFO = "cn.sharesdk.wechat.EXT_INFO";
    public static final String EXTRA_SHOW = "cn.sharesdk.wechat.SHOW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = new WXMediaMessage();
        if (getIntent().hasExtra(EXTRA_EXT_INFO)) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
            msg.mediaObject = object;
        }
        if (getIntent().getBooleanExtra(EXTRA_SHOW, false)) {
            onShowMessageFromWXReq(msg);
        } else {
            onGetMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
