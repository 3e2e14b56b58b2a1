/*
 * Connects a band, opens its device settings and taps disconnect. It then checks three results:
 * the settings screen is finishing, SettingConfig no longer reports a bonded device, and the band
 * is no longer connected.
 */
package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * Disconnecting in the device settings clears the pairing, drops the connection and closes
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DisconnectTest {

    @Test
    public void disconnectForgetsTheBand() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:10", "PD199N");
        Activity main = host.connect(band);
        Activity device = Ui.deviceSettings(host, main);
        device.findViewById(R.id.item_disconnect).performClick();
        // The checks come after host.settle(), so work queued by the click has run before any
        // state is read.
        host.settle();
        assertTrue(device.isFinishing());
        assertFalse(SettingConfig.isBondDevice());
        assertFalse(band.isConnected());
    }
}
