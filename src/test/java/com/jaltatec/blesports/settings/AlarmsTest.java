/*
 * Drives the alarm list reached from a connected band's device settings and checks what the band
 * holds on its third page, band.pages.get(2): hour, minute, weekday bits and switch bit. It then
 * opens an alarm's dialog, recreates the screen, and checks that no fragment tagged "alarm" is
 * left.
 */
package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.ListView;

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
 * An alarm's time and weekdays, and its switch, go to the band on page 3.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    @Test
    public void alarmGoesToTheBand() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:07", "PD199N");
        Activity main = host.connect(band);
        Ui.deviceSettings(host, main).findViewById(R.id.item_alarm).performClick();
        Activity alarms = host.follow();
        ListView list = (ListView) alarms.findViewById(R.id.list);
        // The list shows three alarms; the test edits the second row.
        assertEquals(3, list.getAdapter().getCount());

        list.getChildAt(1).findViewById(R.id.item_alarm).performClick();
        // Settling after the click lets queued work run, so Ui.dialog() finds the alarm's dialog.
        host.settle();
        ((NumberPickerView) Ui.dialog().findViewById(R.id.alarm_hour)).setValue(6);
        ((NumberPickerView) Ui.dialog().findViewById(R.id.alarm_minute)).setValue(45);
        ListView days = (ListView) Ui.dialog().findViewById(R.id.week_list);
        // Checking rows 0 and 4 gives the weekday mask asserted below: bit 0 plus bit 4, 1 + 16 =
        // 0x11.
        days.setItemChecked(0, true);
        days.setItemChecked(4, true);
        Ui.ok(host);
        // After Ui.ok the page holds the hour in byte 6, the minute in byte 7 and the days in the
        // low seven bits of byte 5.
        byte[] page = band.pages.get(2);
        assertEquals(6, page[6]);
        assertEquals(45, page[7]);
        assertEquals(0x11, page[5] & 0x7f);

        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).setChecked(true);
        host.settle();
        // The switch is the top bit of the same byte 5, apart from the day bits, so turning it on
        // sets 0x80.
        assertEquals(0x80, band.pages.get(2)[5] & 0x80);

        // an alarm's dialog open while the screen turns is closed, as it comes back without its alarm
        list.getChildAt(0).findViewById(R.id.item_alarm).performClick();
        host.settle();
        Activity turned = host.lifecycle(alarms).recreate().get();
        host.settle();
        // The lookup is on the instance returned by recreate().get(), not on the old activity.
        assertNull(((FragmentActivity) turned).getSupportFragmentManager().findFragmentByTag("alarm"));
    }
}
