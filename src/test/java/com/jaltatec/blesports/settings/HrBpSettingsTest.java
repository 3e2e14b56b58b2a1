/*
 * Opens the heart settings of a connected band and sets values through picker dialogs. It then
 * checks the interval on the band's first page and the alarm switches and thresholds on its fourth
 * page.
 */
package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.login.LoginConfig;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * The heart rate interval goes to the band on page 1; the heart rate and blood pressure
 * alarms and their thresholds on page 4.
 */
@RunWith(RobolectricTestRunner.class)
public class HrBpSettingsTest {

    /**
     * Clicks item, sets the picker with id picker to index and confirms; the byte the band gets
     * can differ from index, as setting 3 for the interval gives 20 at byte 15 of the first page.
     */
    private static void pick(Host host, Activity screen, int item, int picker, int index) {
        screen.findViewById(item).performClick();
        host.settle();
        ((NumberPickerView) Ui.dialog().findViewById(picker)).setValue(index);
        Ui.ok(host);
    }

    @Test
    public void heartSettingsGoToTheBand() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:09", "PD199N");
        Activity main = host.connect(band);
        Ui.deviceSettings(host, main).findViewById(R.id.item_hrm).performClick();
        Activity heart = host.follow();

        pick(host, heart, R.id.item_time, R.id.number_picker, 3);
        assertEquals(20, band.pages.get(0)[15]);
        pick(host, heart, R.id.item_hrm, R.id.number_picker, 40);
        heart.findViewById(R.id.checkbox_hrm).performClick();
        heart.findViewById(R.id.item_bp).performClick();
        host.settle();
        NumberPickerView sbp = (NumberPickerView) Ui.dialog().findViewById(R.id.number_picker_sbp);
        // The systolic picker goes to its maximum, and the expected byte is read back from its
        // shown content instead of being assumed.
        sbp.setValue(sbp.getMaxValue());
        Ui.ok(host);
        heart.findViewById(R.id.checkbox_bp).performClick();
        host.settle();

        byte[] page = band.pages.get(3);
        // Byte 9 is checked after both checkboxes are clicked; bytes 10 and 11 are read with &
        // 0xff because thresholds above 127 are negative as signed bytes.
        assertEquals(3, page[9]);
        assertEquals(Integer.parseInt(Ui.text(heart, R.id.hrm_value).split(" ")[0]), page[10] & 0xff);
        assertEquals(Integer.parseInt(sbp.getContentByCurrValue()), page[11] & 0xff);
    }
}
