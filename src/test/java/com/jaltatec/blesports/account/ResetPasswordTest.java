/*
 * Registers an account with one password and submits the reset form with a new one. It then signs
 * in directly against the server with the new password's Md5.md5_32bit value.
 */
package com.jaltatec.blesports.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.login.ResetPwdActivity;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Md5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * Resetting the password on the server, after which the new one signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Test
    public void passwordIsReset() throws Exception {
        Host host = new Host();
        String server = "http://www.sync-server.example:8080/app_web";
        String user = "reset-" + System.nanoTime() + "@mail.test";
        // The account name carries System.nanoTime, so each run resets an account that did not
        // exist before.
        HttpUtil.postJson(server + "/login/registerKoomii", "{\"user_id\":\"" + user + "\",\"user_pwd\":\"" + Md5.md5_32bit("old") + "\"}");

        Activity reset = host.launch(ResetPwdActivity.class);
        SignInTest.type(reset, R.id.mail_address, user);
        SignInTest.type(reset, R.id.pwd, "new1");
        SignInTest.type(reset, R.id.pwd_confirm, "new1");
        reset.findViewById(R.id.reset_pwd).performClick();
        // The wait's result is not asserted; the check on the next line is what fails on a
        // timeout.
        host.waitFor(5000, () -> Ui.toast() != null);
        assertEquals(reset.getString(R.string.send_confirm_email_succeed), Ui.toast());
        // A result of 0 in the login reply counts as success, so the server must already accept
        // the new password.
        assertTrue(HttpUtil.postJson(server + "/login/loginKoomii", "{\"user_id\":\"" + user + "\",\"user_pwd\":\""
                + Md5.md5_32bit("new1") + "\"}").contains("\"result\":0"));
    }
}
