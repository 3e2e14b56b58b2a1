package com.jaltatec.blesports.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import band.Band;
import band.Host;

/**
 * The device row of the settings tab opens the scanner, which lists the band; picking it
 * binds and connects it, and its name is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class BindBandTest {

    /** Opens the scanner from the settings tab and lets the bands advertise. */
    public static ListView scan(Host host, Activity main, Band... bands) {
        host.tab(main, 2);
        main.findViewById(R.id.item_device).performClick();
        host.settle();
        for (Band band : bands) {
            band.advertise();
        }
        host.settle();
        Dialog scanner = ShadowDialog.getLatestDialog();
        return (ListView) scanner.findViewById(android.R.id.list);
    }

    @Test
    public void pickedBandIsBound() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:55:01", "PD199N");
        MainActivity main = host.launch(MainActivity.class);
        ListView found = scan(host, main, band);
        assertEquals(1, found.getAdapter().getCount());

        // the screen turns with the scanner open: its new scan keeps to bands of this kind, and
        // the band picked there is bound
        main = (MainActivity) host.lifecycle(main).recreate().get();
        host.settle();
        Band other = new Band("C0:11:22:33:55:02", "HR");
        other.advertisedService = 0x180D;
        Dialog scanner = ShadowDialog.getLatestDialog();
        scanner.findViewById(R.id.action_cancel).performClick();
        band.advertise();
        other.advertise();
        host.settle();
        found = (ListView) scanner.findViewById(android.R.id.list);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertTrue(host.waitFor(30000, () -> band.hourStepsRead));
        assertEquals(band.mac, SettingConfig.getPairedDeviceAddress());
        assertEquals("PD199N", Ui.text(main, R.id.tv_device_name));
    }
}
