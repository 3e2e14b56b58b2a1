package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;

import com.jaltatec.blesports.R;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.dfu.DfuActivity;
import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * The firmware update from device settings: the band goes into DFU mode and the DFU service
 * flashes the model's firmware. DfuScanTest and FirmwareOfferTest take the other two ways in.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

    /** The band, in DFU mode, is found and flashed while the DFU screen shows the progress. */
    static void flashed(Host host, Band band, Activity dfu) throws Exception {
        assertTrue(dfu instanceof DfuActivity);
        assertTrue(host.waitFor(5000, () -> band.dfuMode));
        band.advertise();
        assertTrue(host.waitFor(10000, () -> dfu.getString(R.string.dfu_completed).equals(Ui.text(dfu, R.id.tv_dfu_status))));
        assertEquals(100, ((ProgressBar) dfu.findViewById(R.id.dfu_progress)).getProgress());
    }

    @Test
    public void fromDeviceSettings() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:21", "PD199N");
        Activity main = host.connect(band);
        Activity device = Ui.deviceSettings(host, main);
        device.findViewById(com.jaltatec.blesports.hband.R.id.item_upgrade).performClick();
        flashed(host, band, host.follow());
    }
}
