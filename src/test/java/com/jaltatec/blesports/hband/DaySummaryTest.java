/*
 * Connects a simulated band carrying today's live steps, one sleep record and one heart-rate
 * interval record. The home tab is read only after the band's transparent notification and a
 * settle. Each expected text follows from the records set up here.
 */
package com.jaltatec.blesports.hband;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * The home tab shows the day: today's live steps, last night's sleep and the day's heart
 * rate.
 */
@RunWith(RobolectricTestRunner.class)
public class DaySummaryTest {

    @Test
    public void homeShowsTheDay() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:44:77", "PD199N");
        band.todaySteps = 7200;
        band.todaySeconds = 4000;
        Band.SleepRecord sleep = new Band.SleepRecord();
        sleep.start = Band.second(1, 23);
        sleep.end = sleep.start + 7 * 3600;
        sleep.awake = 20;
        sleep.light = 100;
        band.sleepRecords.add(sleep);
        Band.HrmIntervalRecord heart = new Band.HrmIntervalRecord();
        heart.start = Band.second(0, 0);
        heart.samples.add(new int[] {6, 0, 58, 115, 75});
        heart.samples.add(new int[] {7, 0, 80, 125, 82});
        band.hrmIntervalRecords.add(heart);

        Activity main = host.connect(band);
        band.notifyTransparent();
        host.settle();

        assertEquals("7200", Ui.text(main, R.id.tv_total_step));
        // sleep.end is sleep.start plus 7 * 3600 s, shown as 07 : 00.
        assertEquals("07 : 00", Ui.text(main, R.id.tv_total_time));
        // The third values of the two samples are 58 and 80, giving min and max bpm. The pressure
        // pair 125/82 comes from the later sample's last two values.
        assertEquals("80", Ui.text(main, R.id.tv_max_bpm));
        assertEquals("58", Ui.text(main, R.id.tv_min_bpm));
        assertEquals("125/82", Ui.text(main, R.id.tv_max_bp_value));
    }
}
