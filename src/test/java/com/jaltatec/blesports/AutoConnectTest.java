package com.jaltatec.blesports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * The main screen's scan cycle finds the bonded band and the band service connects it, also
 * when the band comes back after leaving range.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectTest {
    private Host host;
    private Band band;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        band = new Band("C0:11:22:33:44:55", "PD199N");
    }

    @Test
    public void scanCycleFindsTheBondedBand() throws Exception {
        com.jaltatec.blesports.setting.SettingConfig.savePairedDeviceName(band.name);
        com.jaltatec.blesports.setting.SettingConfig.savePairedDeviceAddress(band.mac);
        host.launch(MainActivity.class);
        Host.advance(6000);
        // between two scans nobody hears the band
        band.advertise();
        host.settle();
        assertFalse(band.isConnected());
        // the next scan starts 15 s after the last one
        Host.advance(10000);
        band.advertise();
        assertTrue(host.waitFor(5000, band::isConnected));
        assertTrue(host.waitFor(30000, () -> band.hourStepsRead));

        // the band leaves range and comes back: the next scan connects and syncs it again
        host.comeBack(band);
        assertTrue(host.waitFor(30000, () -> band.hourStepsRead));
    }
}
