/*
 * Registers an account, logs in with it and connects a band, then edits the profile: nickname,
 * weight through a picker, gender, and an avatar from the album. Weight and gender are checked on
 * the band's first page and gender also in SettingConfig. The avatar is checked both as the local
 * avatar file and at the server's upload path.
 */
package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.jaltatec.blesports.Accounts;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.PersonalSettingActivity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Md5;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import band.Band;
import band.Host;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The profile: an avatar from the album (saved and uploaded), the nickname, weight and
 * gender, sent to the band on page 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileIsSavedAndSent() throws Exception {
        Host host = new Host();
        String user = Accounts.register("profile");
        // The saved password is passed through Md5.md5_32bit rather than stored as typed.
        LoginConfig.saveLoginConfig(user, Md5.md5_32bit("pw"));
        Band band = new Band("C0:11:22:33:66:04", "PD199N");
        host.connect(band);
        Activity profile = host.launch(PersonalSettingActivity.class);

        profile.findViewById(R.id.item_nickname).performClick();
        host.settle();
        ((EditText) Ui.dialog().findViewById(R.id.et_nickname)).setText("Zed");
        Ui.ok(host);
        assertEquals("Zed", Ui.text(profile, R.id.tv_nickname));

        profile.findViewById(R.id.item_weight).performClick();
        host.settle();
        ((NumberPickerView) Ui.dialog().findViewById(R.id.number_picker)).setValue(62);
        Ui.ok(host);
        // Picker value 62 shows as 82 kg, and the band gets 820, ten times that, as a
        // little-endian 16-bit number: 820 = 0x0334, so byte 2 is 0x34 and byte 3 is 0x03.
        assertEquals("82 kg", Ui.text(profile, R.id.tv_weight));
        assertEquals(820, (band.pages.get(0)[2] & 0xff) | (band.pages.get(0)[3] & 0xff) << 8);

        profile.findViewById(R.id.item_gender).performClick();
        host.settle();
        // One click on the gender item, with no dialog to confirm, sets gender 1 both in
        // SettingConfig and in byte 12 of the first page.
        assertEquals(1, SettingConfig.getGender());
        assertEquals(1, band.pages.get(0)[12]);

        profile.findViewById(R.id.iv_head).performClick();
        host.settle();
        // A real 300 by 200 PNG is written to the cache dir so that the Uri handed back points at
        // a decodable image.
        File picture = new File(profile.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.from_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The album is not run here, so its answer is delivered by hand: RESULT_OK with the
        // picture's file Uri as data.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(new File(LoginConfig.getAvatarPath()).length() > 0);
        // The upload finishes after the click returns, so the server is polled for up to 3 seconds
        // until the avatar's name answers 200.
        assertTrue(host.waitFor(3000, () -> HttpUtil.get("http://www.fitband.example:8080/band_web/uploadAvatar/"
                + LoginConfig.getAvatarName()).code() == 200));
    }
}
