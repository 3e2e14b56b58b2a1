package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * Find band rings the band and silences it again; the label follows the state, also when
 * the band stops finding the phone, and on the screen opened again while the band rings.
 */
@RunWith(RobolectricTestRunner.class)
public class FindBandTest {

    @Test
    public void findRingsAndSilences() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:11", "PD199N");
        Activity main = host.connect(band);
        Activity device = Ui.deviceSettings(host, main);

        device.findViewById(R.id.item_find_devivce).performClick();
        host.settle();
        assertTrue(band.ringing);
        assertEquals(device.getString(R.string.stop_finding), Ui.text(device, R.id.find_device));
        // leave the screen while the band rings and open it again
        device.findViewById(R.id.btn_back).performClick();
        device = Ui.deviceSettings(host, main);
        assertEquals(device.getString(R.string.stop_finding), Ui.text(device, R.id.find_device));
        device.findViewById(R.id.item_find_devivce).performClick();
        host.settle();
        assertFalse(band.ringing);
        assertEquals(device.getString(R.string.find_device), Ui.text(device, R.id.find_device));

        // the band finds the phone, then stops: the label follows
        band.sendEvent(4, 3);
        host.settle();
        assertEquals(device.getString(R.string.stop_finding), Ui.text(device, R.id.find_device));
    }
}
