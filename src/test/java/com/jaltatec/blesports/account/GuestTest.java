/*
 * Saves a profile row under the default user id, then drives the sign-in screen and checks what
 * the app's config reports once the main screen opens. The checks after the second press can pass
 * only if the guest path loaded that saved row, since nothing else in the test writes those
 * values.
 */
package com.jaltatec.blesports.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.db.UserEntity;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.login.LoginActivity;
import com.jaltatec.blesports.hband.login.UserBiz;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * Using the app without an account restores the guest's saved profile and opens the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {

    @Test
    public void guestGetsItsSavedProfile() throws Exception {
        Host host = new Host();
        UserEntity guest = new UserEntity();
        guest.setUser_id(LoginConfig.DEF_USER_ID);
        guest.setHeight(158);
        guest.setWeight(51);
        guest.setGender(1);
        guest.setBirthday("19900512");
        guest.setNick_name("Guest");
        // Weight and birthday are saved but never checked; only height, gender and nickname are
        // read back below.
        UserBiz.getInstance().saveUserData(guest);

        Activity login = host.launch(LoginActivity.class);
        login.findViewById(R.id.ignore_login).performClick();
        host.settle();
        // Pressing skip before the checkbox is ticked must open no screen at all.
        assertEquals(null, host.follow());
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.ignore_login).performClick();
        assertTrue(host.follow() instanceof MainActivity);
        assertEquals(LoginConfig.DEF_USER_ID, LoginConfig.getUserId());
        assertEquals(158, SettingConfig.getHeight());
        assertEquals(1, SettingConfig.getGender());
        assertEquals("Guest", LoginConfig.getNickName());
    }
}
