/*
 * Signs in a freshly registered account and connects a Band holding one step record and one sleep
 * record. It waits until the server holds the steps and no local row is left to send. It then
 * empties both local tables and launches the main screen, which must bring the rows back down
 * without sending anything up again.
 */
package com.jaltatec.blesports.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltatec.blesports.Accounts;
import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.PedometerEntity;
import com.jaltatec.blesports.db.SleepEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.pedometer.PedometerBiz;
import com.jaltatec.blesports.sleep.SleepBiz;
import com.jaltatec.library.utils.Md5;
import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

import java.util.List;

/**
 * The band's days go up to the server after a sync, come down into an install that lacks
 * them when it starts, and are not sent up again.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private static String serverSteps(String user) throws Exception {
        // An empty max_last_modified and an empty pedometer list make this a request that carries
        // no rows; the reply is compared as a plain string.
        return Accounts.call(user, "/sync/pedometer", ",\"max_last_modified\":\"\",\"pedometer\":[]");
    }

    @Test
    public void daysGoUpAndComeDown() throws Exception {
        Host host = new Host();

        String user = Accounts.register("sync");
        LoginConfig.saveLoginConfig(user, Md5.md5_32bit("pw"));
        Band band = new Band("C0:11:22:33:77:05", "PD199N");
        Band.StepRecord steps = new Band.StepRecord();
        steps.start = Band.second(2, 0);
        steps.steps = 4321;
        steps.seconds = 1800;
        // All 4321 steps sit in one hourly slot, matching the record's total.
        steps.hours[9] = 4321;
        band.stepRecords.add(steps);
        Band.SleepRecord sleep = new Band.SleepRecord();
        sleep.start = Band.second(2, 22);
        // The sleep record lasts seven hours, 25200 seconds.
        sleep.end = sleep.start + 7 * 3600;
        band.sleepRecords.add(sleep);
        host.connect(band);

        // The condition is polled for up to 10 s and calls the server each time it is checked.
        assertTrue(host.waitFor(10000, () -> serverSteps(user).contains("4321")
                && PedometerBiz.getInstance().getSyncNeededData().isEmpty() && SleepBiz.getInstance().getSyncNeededData().isEmpty()));
        String uploaded = serverSteps(user);

        // another install of the same account, with no rows yet, gets them when it starts
        DatabaseHelper db = DatabaseHelper.getHelper();
        TableUtils.clearTable(db.getConnectionSource(), PedometerEntity.class);
        TableUtils.clearTable(db.getConnectionSource(), SleepEntity.class);
        host.launch(MainActivity.class);
        assertTrue(host.waitFor(10000, () -> !db.getSleepDao().queryForAll().isEmpty() && !db.getPedometerDao().queryForAll().isEmpty()));
        List<PedometerEntity> days = db.getPedometerDao().queryForEq("step", 4321);
        assertEquals(1, days.size());
        // A downloaded row must come in with sync_status 0, the value that keeps it out of the
        // rows getSyncNeededData returns.
        assertEquals(0, days.get(0).getSync_status());
        assertEquals(1, db.getSleepDao().queryForAll().size());
        // nothing came back up: the server's rows keep their stamps
        assertEquals(uploaded, serverSteps(user));
    }
}
