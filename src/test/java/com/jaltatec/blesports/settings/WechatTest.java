/*
 * Presses bind on the WeChat sport screen for a connected band, then polls the backend's isBonded
 * endpoint until it reports that MAC as bound. It then opens the screen again to see it read that
 * state back. The binding completes asynchronously, so both checks wait up to three seconds
 * instead of asserting at once.
 */
package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltatec.blesports.Accounts;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.device.WechatMovementActivity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.utils.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * Binding the band to WeChat sport on the server; a bound band shows as bound.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {

    @Test
    public void bandIsBoundToWechat() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:05", "PD199N");
        host.connect(band);
        Activity wechat = host.launch(WechatMovementActivity.class);
        // An unbound band leaves the bind button enabled.
        assertTrue(wechat.findViewById(R.id.bind).isEnabled());

        wechat.findViewById(R.id.bind).performClick();
        String bonded = "{\"mac\":\"" + band.mac + "\"}";
        // The request body carries only the band's MAC, and a response containing "result":1
        // counts as bound.
        assertTrue(host.waitFor(3000, () -> HttpUtil.postJson(Accounts.SERVER + "/wechat/isBonded", bonded).contains("\"result\":1")));
        Activity again = host.launch(WechatMovementActivity.class);
        assertTrue(host.waitFor(3000, () -> again.getString(R.string.bonded).equals(Ui.text(again, R.id.bind))));
        // Once the band is bound, the button shows the bonded text and is disabled.
        assertFalse(again.findViewById(R.id.bind).isEnabled());
    }
}
