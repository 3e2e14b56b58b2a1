/*
 * Fills the sign-up form and sets the four pickers through pick, one dialog at a time. It checks
 * how each choice is shown, then submits. Finally it signs in directly against the server to see
 * what the server stored.
 */
package com.jaltatec.blesports.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.login.SignupActivity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Md5;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * Signing up with the birthday, weight, height and gender pickers registers the user on the
 * server and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /** Opens a picker field, moves a picker of its dialog to the value shown at index, and confirms. */
    static void pick(Host host, Activity screen, int field, int picker, int index) {
        screen.findViewById(field).performClick();
        host.settle();
        ((NumberPickerView) Ui.dialog().findViewById(picker)).setValue(index);
        Ui.ok(host);
    }

    @Test
    public void signUpRegistersOnTheServer() throws Exception {
        Host host = new Host();
        Activity signup = host.launch(SignupActivity.class);
        String user = "up-" + System.nanoTime() + "@mail.test";
        SignInTest.type(signup, R.id.nick_name, "Bo");
        SignInTest.type(signup, R.id.mail_address, user);
        SignInTest.type(signup, R.id.pwd, "secret");
        SignInTest.type(signup, R.id.pwd_confirm, "secret");
        // The asserts below fix each picker's offset. Weight index 60 shows 80 kg, so that list
        // starts at 20. Height index 75 shows 175 cm, so it starts at 100. Gender index 1 shows
        // the female string.
        pick(host, signup, R.id.birthday, R.id.year, 85);
        pick(host, signup, R.id.weight, R.id.number_picker, 60);
        pick(host, signup, R.id.height, R.id.number_picker, 75);
        pick(host, signup, R.id.gender, R.id.number_picker, 1);
        // The screen shows the birthday with dashes; the server check at the end expects the same
        // day as eight digits with none.
        assertEquals("1985-01-01", Ui.text(signup, R.id.birthday));
        assertEquals("80 kg", Ui.text(signup, R.id.weight));
        assertEquals("175 cm", Ui.text(signup, R.id.height));
        assertEquals(signup.getString(R.string.female), Ui.text(signup, R.id.gender));

        signup.findViewById(R.id.sign_up).performClick();
        // The wait's outcome is unchecked; a timeout surfaces as the next assertion failing.
        host.waitFor(5000, () -> Ui.toast() != null);
        assertEquals(signup.getString(R.string.register_succeed), Ui.toast());
        assertTrue(host.follow() instanceof MainActivity);
        assertEquals(user, LoginConfig.getUserId());
        String info = HttpUtil.postJson("http://www.sync-server.example:8080/app_web/login/loginKoomii",
                "{\"user_id\":\"" + user + "\",\"user_pwd\":\"" + Md5.md5_32bit("secret") + "\"}");
        // The reply is passed as the failure message, so a mismatch shows what the server
        // returned.
        assertTrue(info, info.contains("\"height\":175") && info.contains("\"birthday\":\"19850101\""));
    }
}
