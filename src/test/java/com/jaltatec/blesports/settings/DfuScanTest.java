/*
 * Puts a band in DFU mode before the app sees it, launches the main screen and picks the band from
 * the first row of BindBandTest's scan. It then hands the screen that opens to
 * FirmwareTest.flashed, which waits for the flash to complete.
 */
package com.jaltatec.blesports.settings;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.account.BindBandTest;
import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * A band found in DFU mode by the scanner is flashed with its model's firmware.
 */
@RunWith(RobolectricTestRunner.class)
public class DfuScanTest {

    @Test
    public void bandFoundInDfuMode() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:22", "PD199N");
        band.dfuMode = true;
        MainActivity main = host.launch(MainActivity.class);
        // Position 0 is the first device the scan lists.
        BindBandTest.scan(host, main, band).performItemClick(null, 0, 0);
        host.settle();
        FirmwareTest.flashed(host, band, host.follow());
    }
}
