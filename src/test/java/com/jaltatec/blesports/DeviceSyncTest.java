/*
 * Registers a fresh account on the backend server and fills a simulated band with history: one
 * step day, one sleep night, one interval heart-rate record and one hour-step value. It then
 * connects the band and checks the band, the local database and the server copy. The login with
 * the real user and the hashed password must be saved before connect, because the server query at
 * the end is made as that user.
 */
package com.jaltatec.blesports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.HrmIntervalEntity;
import com.jaltatec.blesports.db.PedometerEntity;
import com.jaltatec.blesports.db.SleepEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.utils.Md5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

/**
 * After connecting, the band is synced (pages, history into the database, hour steps) and
 * the cloud sync takes the rows to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSyncTest {
    private Host host;
    private Band band;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        band = new Band("C0:11:22:33:44:55", "PD199N");
    }

    @Test
    public void connectingSyncsTheBandAndTheCloud() throws Exception {
        String user = Accounts.register("sync");
        LoginConfig.saveLoginConfig(user, Md5.md5_32bit("pw"));

        Band.StepRecord steps = new Band.StepRecord();
        steps.start = Band.second(1, 0);
        steps.steps = 8765;
        steps.seconds = 3600;
        // The hour slot carries the whole day total, so the per-hour breakdown and the day summary
        // agree.
        steps.hours[10] = 8765;
        band.stepRecords.add(steps);
        Band.SleepRecord sleep = new Band.SleepRecord();
        sleep.start = Band.second(1, 23);
        sleep.end = sleep.start + 8 * 3600;
        sleep.awake = 20;
        // The night spans 8 hours, which is 480 minutes. With 20 awake and 160 light minutes, good
        // sleep is expected to be 480 - 180 = 300.
        sleep.light = 160;
        band.sleepRecords.add(sleep);
        Band.HrmIntervalRecord hrm = new Band.HrmIntervalRecord();
        hrm.start = Band.second(0, 0);
        // The stored bpm_array is expected to begin with these five numbers joined by colons.
        hrm.samples.add(new int[] {8, 30, 66, 121, 79});
        band.hrmIntervalRecords.add(hrm);
        band.hourSteps[9] = 321;

        host.connect(band);

        // The connect sequence is expected to write four pages to the band and to set its clock to
        // a non-zero time.
        assertEquals(4, band.pages.size());
        assertTrue(band.time > 0);
        // get(0) throws on an empty table, so a sync that stored nothing fails here rather than at
        // the step assertion.
        PedometerEntity day = DatabaseHelper.getHelper().getPedometerDao().queryForAll().get(0);
        assertEquals(8765, day.getStep());
        SleepEntity night = DatabaseHelper.getHelper().getSleepDao().queryForAll().get(0);
        assertEquals(480 - 180, night.getGood());
        HrmIntervalEntity heart = DatabaseHelper.getHelper().getHrmIntervalDao().queryForAll().get(0);
        assertTrue(heart.getBpm_array().startsWith("8:30:66:121:79"));
        // the sync request took the rows to the server
        assertTrue(host.waitFor(5000, () -> Accounts.call(user, "/sync/pedometer", ",\"max_last_modified\":\"\",\"pedometer\":[]")
                .contains("8765")));
    }
}
