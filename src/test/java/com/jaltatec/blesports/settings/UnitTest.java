package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;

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
 * Switching to imperial units tells the band on page 1 (unit bit and the weight in pounds).
 */
@RunWith(RobolectricTestRunner.class)
public class UnitTest {

    @Test
    public void imperialGoesToTheBand() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:03", "PD199N");
        Activity main = host.connect(band);
        // Before the switch, bit 0 of byte 0 is clear; the click alone, with no dialog in between,
        // sets it.
        assertEquals(0, band.pages.get(0)[0] & 1);
        host.tab(main, 2);
        main.findViewById(R.id.item_unit).performClick();
        host.settle();
        assertEquals(main.getString(R.string.system_imperal), Ui.text(main, R.id.tv_unit_value));
        byte[] page = band.pages.get(0);
        // Bit 0 of byte 0 is the unit bit; the weight sits little-endian in bytes 2 and 3, so 1540
        // (0x0604) arrives as 0x04 then 0x06.
        assertEquals(1, page[0] & 1);
        // 70 kg is 154 lb, sent in tenths
        assertEquals(1540, (page[2] & 0xff) | (page[3] & 0xff) << 8);
    }
}
