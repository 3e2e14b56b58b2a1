/*
 * Drives a simulated band through a Host and checks how the running MainActivity shows the band's
 * battery level on two tabs. Each test builds a fresh Host and band and stores the default user
 * id, so the main screen can be launched without a login. host.connect must run before any send.
 * host.settle after each send lets the app handle the notification before the views are read.
 */
package com.jaltatec.blesports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.ble.StandardBleUUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * The battery level shows on the dashboard's band icon and on the settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    private Host host;
    private Band band;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        band = new Band("C0:11:22:33:44:55", "PD199N");
    }

    @Test
    public void batteryIsShownOnBothTabs() throws Exception {
        // connect returns the main screen with the band already linked, so characteristic values
        // sent by the band reach the app.
        MainActivity main = host.connect(band);
        band.battery = 55;
        // Level 55 goes out as a single byte, and the dashboard is expected to show the third
        // bracelet icon for it; the icon is identified by the resource id its background drawable
        // was created from.
        band.send(StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID, new byte[] {55});
        host.settle();
        ImageView device = (ImageView) main.findViewById(com.jaltatec.blesports.hband.R.id.iv_device);
        assertEquals(com.jaltatec.blesports.hband.R.mipmap.ico_tab_bracelet3, shadowOf(device.getBackground()).getCreatedFromResId());

        // Index 2 is the settings tab, the one that holds batteryView.
        host.tab(main, 2);
        // The cast is needed because Java bytes are signed and 240 is out of their range. 240 is
        // above any percentage, and the settings text is expected to read the charging string
        // rather than a number.
        band.send(StandardBleUUID.BS_CHAR_BATTERY_LEVEL_UUID, new byte[] {(byte) 240});
        host.settle();
        TextView battery = (TextView) main.findViewById(com.jaltatec.blesports.hband.R.id.batteryView);
        assertNotNull(battery);
        assertEquals(main.getString(com.jaltatec.blesports.hband.R.string.charging), battery.getText().toString());
    }
}
