/*
 * Registers an account whose height, weight and nickname are set on the server. It then presses
 * sign-in three times on one screen: with both fields empty, with a wrong password, and with the
 * right one. Only the last try may store a user id. The profile values checked at the end can come
 * only from the server's reply, since none of them is typed in.
 */
package com.jaltatec.blesports.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.login.LoginActivity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Md5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * Signing in stores the user and the profile from the server and opens the main screen; a
 * wrong password shows the server's answer, empty fields an alert.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Shared by the other account tests to fill an input field by id; the view must be an
     * EditText, or the cast fails.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signInWithTheServer() throws Exception {
        Host host = new Host();
        String user = "in-" + System.nanoTime() + "@mail.test";
        HttpUtil.postJson("http://www.sync-server.example:8080/app_web/login/registerKoomii", "{\"user_id\":\"" + user
                + "\",\"user_pwd\":\"" + Md5.md5_32bit("right") + "\",\"height\":\"171\",\"weight\":\"64\",\"nick_name\":\"Ann\"}");
        Activity login = host.launch(LoginActivity.class);
        login.findViewById(R.id.checkbox).performClick();

        login.findViewById(R.id.sign_in).performClick();
        host.settle();
        // The expected message joins both missing-field strings, username first, and each is
        // followed by a newline.
        assertEquals(login.getString(R.string.username_null) + "\n" + login.getString(R.string.pwd_null) + "\n",
                shadowOf(Ui.dialog()).getMessage().toString());

        type(login, R.id.mail_address, user);
        type(login, R.id.pwd, "wrong");
        login.findViewById(R.id.sign_in).performClick();
        host.waitFor(5000, () -> Ui.toast() != null);
        assertEquals(login.getString(R.string.wrong_password), Ui.toast());
        // A rejected password must leave no user id saved.
        assertNull(LoginConfig.getUserId());

        type(login, R.id.pwd, "right");
        login.findViewById(R.id.sign_in).performClick();
        assertTrue(host.waitFor(5000, login::isFinishing));
        assertTrue(host.follow() instanceof MainActivity);
        assertEquals(user, LoginConfig.getUserId());
        assertEquals("Ann", LoginConfig.getNickName());
        // The server was sent height as the string 171, yet it comes back as the int 171.
        assertEquals(171, SettingConfig.getHeight());
    }
}
