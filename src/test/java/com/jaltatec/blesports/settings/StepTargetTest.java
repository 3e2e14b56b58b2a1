package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * The step target dialog saves the target, shows it and sends it to the band (page 1).
 */
@RunWith(RobolectricTestRunner.class)
public class StepTargetTest {

    @Test
    public void targetGoesToTheBand() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:02", "PD199N");
        Activity main = host.connect(band);
        host.tab(main, 2);
        main.findViewById(R.id.item_target).performClick();
        host.settle();
        NumberPickerView picker = (NumberPickerView) Ui.dialog().findViewById(R.id.number_picker);
        assertEquals("10000", picker.getContentByCurrValue());
        // The picker opens on 10000, and six positions on gives 13000, so each position is 500
        // steps.
        picker.setValue(picker.getValue() + 6);
        Ui.ok(host);
        assertEquals("13000", Ui.text(main, R.id.tv_target_value));
        assertEquals(13000, SettingConfig.getTargetPace());
        byte[] page = band.pages.get(0);
        // Page 1 holds the target little-endian in bytes 7 and 8: 13000 is 0x32C8, so byte 7 is
        // 0xC8 and byte 8 is 0x32.
        assertEquals(13000, (page[7] & 0xff) | (page[8] & 0xff) << 8);
    }
}
