package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * The settings tab shows the nickname, the band and its state, the step target and the unit.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSummaryTest {

    @Test
    public void settingsTabSummarises() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        LoginConfig.setNickName("Kim");
        // The target is stored as a pace target, and the tab shows the bare number, "12500", with
        // no grouping.
        SettingConfig.saveTarget(SettingConfig.TARGET_TYPE_PACE, 12500);
        SettingConfig.saveUnit(SettingConfig.UNIT_IMPERAL);
        Band band = new Band("C0:11:22:33:66:01", "PD199N");
        Activity main = host.connect(band);
        host.tab(main, 2);
        assertEquals("Kim", Ui.text(main, R.id.tv_username));
        assertEquals("PD199N", Ui.text(main, R.id.tv_device_name));
        assertEquals("12500", Ui.text(main, R.id.tv_target_value));
        assertEquals(main.getString(R.string.system_imperal), Ui.text(main, R.id.tv_unit_value));

        band.disconnect();
        host.settle();
        // After the disconnect, the device line is the not-connected string formatted with the
        // band's name instead of the bare name.
        assertEquals(main.getString(R.string.bond_no_connect, "PD199N"), Ui.text(main, R.id.tv_device_name));
    }
}
