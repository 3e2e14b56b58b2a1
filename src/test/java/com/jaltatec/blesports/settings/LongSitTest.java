/*
 * Sets the long-sit reminder on a connected band: the first five week rows, the morning hours from
 * picker values 1 and 2, then the switch. It checks what the band holds on its fourth page.
 */
package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
 * The long-sit reminder's switch, weekdays and morning hours go to the band on page 4.
 */
@RunWith(RobolectricTestRunner.class)
public class LongSitTest {

    @Test
    public void longSitGoesToTheBand() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:08", "PD199N");
        Activity main = host.connect(band);
        Ui.deviceSettings(host, main).findViewById(R.id.item_sit).performClick();
        Activity longSit = host.follow();

        longSit.findViewById(R.id.item_week).performClick();
        host.settle();
        ListView days = (ListView) Ui.dialog().findViewById(R.id.week_list);
        // Every row is set, not only the wanted ones, so earlier state can't leak in: rows 0 to 4
        // on and rows 5 and 6 off give the mask 0x1f.
        for (int day = 0; day < 7; day++) {
            days.setItemChecked(day, day < 5);
        }
        Ui.ok(host);
        longSit.findViewById(R.id.item_am).performClick();
        host.settle();
        ((NumberPickerView) Ui.dialog().findViewById(R.id.start_hour)).setValue(1);
        ((NumberPickerView) Ui.dialog().findViewById(R.id.end_hour)).setValue(2);
        Ui.ok(host);
        longSit.findViewById(R.id.checkbox).performClick();
        host.settle();

        byte[] page = band.pages.get(3);
        // Byte 1 joins the switch in the top bit with the day mask 0x1f; & 0xff is needed because
        // a byte with the top bit set is negative.
        assertEquals(0x80 | 0x1f, page[1] & 0xff);
        // Instead of assuming what picker values 1 and 2 mean, the band's start and end hours in
        // bytes 2 and 3 are compared with the range shown on screen as h:00~h:00.
        assertEquals(Ui.text(longSit, R.id.tv_am), page[2] + ":00~" + page[3] + ":00");
    }
}
