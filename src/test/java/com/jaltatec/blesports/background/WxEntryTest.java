/*
 * Drives the WeChat entry activity twice through one Host. Launched with no extras, it must start
 * the launch activity next. Launched with an ext-info text and the show flag set, it must toast
 * that text.
 */
package com.jaltatec.blesports.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltatec.blesports.LaunchActivity;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.wxapi.WXEntryActivity;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * WeChat's requests: a "get" opens the app, a "show" of an app-extend message shows its text.
 */
@RunWith(RobolectricTestRunner.class)
public class WxEntryTest {

    @Test
    public void wechatOpensAppAndShowsMessage() throws Exception {
        Host host = new Host();
        host.launch(WXEntryActivity.class);
        // getNextStartedActivity reads the next activity the application started, and a bare
        // launch must forward to LaunchActivity.
        assertEquals(LaunchActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

        host.launch(WXEntryActivity.class, new Intent(Host.app(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "from a friend").putExtra(WechatHandlerActivity.EXTRA_SHOW, true));
        // The toast must equal the ext-info string exactly, so the activity shows it unchanged.
        assertEquals("from a friend", Ui.toast());
    }
}
