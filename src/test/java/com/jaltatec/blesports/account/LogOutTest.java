/*
 * Sets up a signed-in user with a paired band and waits for the main screen to add the push alias.
 * It then presses logout on the profile screen and checks each thing logout must undo, plus the
 * one thing it must keep. The account is registered on the test server first, so the test needs
 * that server to be reachable.
 */
package com.jaltatec.blesports.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.login.LoginActivity;
import com.jaltatec.blesports.hband.login.UserBiz;
import com.jaltatec.blesports.hband.setting.PersonalSettingActivity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Md5;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * Logging out removes the push alias, keeps the profile on the phone, clears the band's
 * pairing and goes back to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @Test
    public void logOutGoesBackToSignIn() throws Exception {
        Host host = new Host();
        // System.nanoTime keeps the account name different on every run, so registration does not
        // meet a name left by an earlier run.
        String user = "out-" + System.nanoTime() + "@mail.test";
        HttpUtil.postJson("http://www.sync-server.example:8080/app_web/login/registerKoomii",
                "{\"user_id\":\"" + user + "\",\"user_pwd\":\"" + Md5.md5_32bit("pw") + "\"}");
        LoginConfig.saveLoginConfig(user, Md5.md5_32bit("pw"));
        SettingConfig.saveHeight(166);
        // Storing a paired device name and address gives logout a pairing to clear; isBondDevice
        // must be false afterwards.
        SettingConfig.savePairedDeviceName("PD199N");
        SettingConfig.savePairedDeviceAddress("C0:11:22:33:44:00");
        PushAgent push = PushAgent.getInstance(Host.app());
        Activity main = host.launch(MainActivity.class);
        // The alias is KOOMII: followed by the account name. Logout is pressed only once the alias
        // exists; otherwise the empty-aliases check below would pass without testing anything.
        assertTrue(host.waitFor(5000, () -> push.getAliases().contains("KOOMII:" + user)));

        Activity profile = host.launch(PersonalSettingActivity.class);
        profile.findViewById(R.id.logout).performClick();
        assertTrue(host.follow() instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertTrue(push.getAliases().isEmpty());
        assertNull(LoginConfig.getUserId());
        assertFalse(SettingConfig.isBondDevice());
        // Height went in only through SettingConfig, so finding 166 on the user's row shows the
        // profile reached the stored user and outlived logout.
        assertEquals(166, UserBiz.getInstance().findById(user).getHeight());
    }
}
