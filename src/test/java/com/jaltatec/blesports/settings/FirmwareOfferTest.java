/*
 * Writes 1000-byte firmware files, named by model and version, into Host.FIRMWARE_DIR and
 * reconnects a paired band. Skipping version 5.1.0 with the neutral button lets the band's hourly
 * steps be read, now and after coming back, with no new offer. Once 5.2.0 appears, accepting it
 * downloads the file and FirmwareTest.flashed checks the flash. The finally block deletes both
 * files.
 */
package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

import java.io.File;
import java.nio.file.Files;

/**
 * A version offered by the server and skipped lets the band sync, now and on the
 * next connection with no offer; a newer one is offered, downloaded and flashed.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareOfferTest {

    @Test
    public void offeredByServer() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        File skipped = new File(Host.FIRMWARE_DIR, "PD199N-5.1.0.bin");
        File offer = new File(Host.FIRMWARE_DIR, "PD199N-5.2.0.bin");
        Files.write(skipped.toPath(), new byte[1000]);
        try {
            Band band = new Band("C0:11:22:33:66:23", "PD199N");
            // Saving the paired name and address lets the main screen reconnect when the band
            // advertises, with no scan.
            SettingConfig.savePairedDeviceName(band.name);
            SettingConfig.savePairedDeviceAddress(band.mac);
            host.launch(MainActivity.class);
            band.advertise();
            assertTrue(host.waitFor(30000, () -> Ui.dialog() != null && Ui.dialog().isShowing()));
            AlertDialog offered = Ui.dialog();
            offered.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            assertTrue(host.waitFor(30000, () -> band.hourStepsRead));
            host.comeBack(band);
            assertTrue(host.waitFor(30000, () -> band.hourStepsRead));
            // The same dialog object, not showing: the skipped version is not offered again on the
            // next connection.
            assertSame(offered, Ui.dialog());
            assertFalse(offered.isShowing());

            // Writing the newer file only now makes it the offer on the following connection.
            Files.write(offer.toPath(), new byte[1000]);
            host.comeBack(band);
            // The wait needs a dialog other than the skipped one, so the old dialog can't satisfy
            // it.
            assertTrue(host.waitFor(30000, () -> Ui.dialog() != offered && Ui.dialog().isShowing()));
            Ui.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The download counts as done once the copy in getFilesDir() has the 1000 bytes
            // written above.
            assertTrue(host.waitFor(10000, () -> new File(Host.app().getFilesDir(), offer.getName()).length() == 1000));
            host.settle();
            FirmwareTest.flashed(host, band, host.follow());
        } finally {
            skipped.delete();
            offer.delete();
        }
    }
}
