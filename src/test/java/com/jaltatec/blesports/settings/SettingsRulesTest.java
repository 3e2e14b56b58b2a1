/*
 * Drives the settings rules through the running app under Robolectric: a battery level broadcast
 * sets the battery text, DfuAutoActivity.onGotDfuVersion decides whether and how a firmware update
 * is offered, and the blood pressure dialog opens its pickers on stored alarm values. Each test
 * builds its own Host and stores a login config for the default user before launching. It then
 * calls host.settle() after each action, so the UI has caught up before it is read.
 */
package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.dfu.auto.DfuAutoActivity;
import com.jaltatec.blesports.dfu.auto.DfuConfig;
import com.jaltatec.blesports.hband.setting.device.HrmConfig;
import com.jaltatec.blesports.hband.setting.device.SetHrmActivity;
import com.jaltatec.blesports.login.LoginConfig;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * The rules under the settings jobs: the battery codes, which firmware the app offers, and the
 * pickers' ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Test
    public void batteryCodesAndPercent() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        MainActivity main = host.launch(MainActivity.class);
        host.tab(main, 2);
        // The levels pair by index with the expected texts: 241 must show the fully charged text,
        // while 57 shows the percent text formatted with 57.
        int[] levels = {241, 57};
        String[] shown = {main.getString(com.jaltatec.blesports.hband.R.string.charged_full),
                main.getString(com.jaltatec.blesports.hband.R.string.battery_percent, 57)};
        for (int i = 0; i < levels.length; i++) {
            LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.jaltatec.blesports.BROADCAST_BATTERY_LEVEL")
                    .putExtra("com.jaltatec.blesports.EXTRA_BATTERY_LEVEL", levels[i]));
            // Lets the local broadcast reach its receiver and the view update before the text is
            // read.
            host.settle();
            assertEquals(shown[i], Ui.text(main, com.jaltatec.blesports.hband.R.id.batteryView));
        }
    }

    @Test
    public void onlyNewerFirmwareNotSkippedIsOffered() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        MainActivity main = host.launch(MainActivity.class);
        BleSportsApplication.getInstance().setDeviceSoftwareVersion("5.0.1");

        // asked for: the same version is up to date
        DfuAutoActivity.onGotDfuVersion("5.0.1", "", main, true);
        // Asked for while the device already runs 5.0.1, the answer is the no-update message, and
        // that dialog is dismissed so it cannot be mistaken for the next one.
        assertEquals(main.getString(R.string.popup_no_update), shadowOf(Ui.dialog()).getMessage().toString());
        Ui.dialog().dismiss();

        // offered by itself: a newer one may be skipped, and then it is not offered again
        DfuAutoActivity.onGotDfuVersion("5.1.0", "/firmware/PD199N-5.1.0.bin", main, false);
        AlertDialog offer = Ui.dialog();
        assertTrue(offer.isShowing());
        // The neutral button is the skip button; clicking it records 5.1.0 as ignored.
        offer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        host.settle();
        assertTrue(DfuConfig.isIgnoreVersion("5.1.0"));
        DfuAutoActivity.onGotDfuVersion("5.1.0", "/firmware/PD199N-5.1.0.bin", main, false);
        // The latest dialog is still the same object, so the unasked second offer of the skipped
        // version opened no new dialog.
        assertSame(offer, Ui.dialog());

        // asked for, a skipped version is offered all the same, with no skip button
        DfuAutoActivity.onGotDfuVersion("5.1.0", "/firmware/PD199N-5.1.0.bin", main, true);
        assertEquals(View.GONE, Ui.dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        // Skipping is kept per version: 5.2.0 was never skipped.
        assertFalse(DfuConfig.isIgnoreVersion("5.2.0"));

        // versions compare part by part as numbers: 5.10.0 is newer than 5.9.0
        BleSportsApplication.getInstance().setDeviceSoftwareVersion("5.9.0");
        DfuAutoActivity.onGotDfuVersion("5.10.0", "/firmware/PD199N-5.10.0.bin", main, true);
        // The download message is formatted with the offered version first and the device's
        // version second.
        assertEquals(main.getString(R.string.popup_download_now, "5.10.0", "5.9.0"),
                shadowOf(Ui.dialog()).getMessage().toString());
    }

    /**
     * Formats a picker as first..last displayed value and its current content, e.g. "100..200 at
     * 130"; it reads values[0], so the picker needs at least one displayed value.
     */
    private static String range(NumberPickerView picker) {
        String[] values = picker.getDisplayedValues();
        return values[0] + ".." + values[values.length - 1] + " at " + picker.getContentByCurrValue();
    }

    @Test
    public void pickersOfferTheirRangeAndTheStoredValue() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        HrmConfig.setSbpAlarmValue(130);
        // a value off the range selects its start
        HrmConfig.setDbpAlarmValue(300);
        Activity heart = host.launch(SetHrmActivity.class);
        heart.findViewById(com.jaltatec.blesports.hband.R.id.item_bp).performClick();
        host.settle();
        // The systolic picker spans 100..200 and opens on the stored 130.
        assertEquals("100..200 at 130", range((NumberPickerView) Ui.dialog().findViewById(com.jaltatec.blesports.hband.R.id.number_picker_sbp)));
        // The diastolic picker spans 70..150; the stored 300 lies outside it, so the picker opens
        // on 70.
        assertEquals("70..150 at 70", range((NumberPickerView) Ui.dialog().findViewById(com.jaltatec.blesports.hband.R.id.number_picker_dbp)));
    }
}
