/*
 * Turns byte packets built by a simulated band into database rows by handing them straight to the
 * app's mass-data listeners, with no Host or activity involved. It also maps firmware version
 * strings to feature levels and checks the pedometer upsert and the download merge. setUp stores
 * the default user and empties the five entity tables. The row counts and get(0) reads below
 * depend on those tables starting empty.
 */
package com.jaltatec.blesports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.HrmDynamicEntity;
import com.jaltatec.blesports.db.HrmIntervalEntity;
import com.jaltatec.blesports.db.PedometerDetailEntity;
import com.jaltatec.blesports.db.PedometerEntity;
import com.jaltatec.blesports.db.SleepEntity;
import com.jaltatec.blesports.hrm.OnDynamicHrmMassDataListener;
import com.jaltatec.blesports.hrm.OnHrmIntervalMassDataListener;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.pedometer.OnOfflineMassDataListener;
import com.jaltatec.blesports.pedometer.PedometerBiz;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.ble.operation.BleOperation;
import com.j256.ormlite.table.TableUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;

import java.util.Date;
import java.util.List;

/**
 * The rules the device sync rests on: history records into rows, firmware strings into
 * features, and the upserts of the step table and of downloaded rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {
    private Band band;

    @Before
    public void setUp() throws Exception {
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        // the tests of a class share one database
        DatabaseHelper db = DatabaseHelper.getHelper();
        for (Class<?> table : new Class<?>[] {PedometerEntity.class, PedometerDetailEntity.class, SleepEntity.class,
                HrmIntervalEntity.class, HrmDynamicEntity.class}) {
            // clearTable deletes the rows but keeps the schema, so the DAOs keep working without
            // recreating the tables.
            TableUtils.clearTable(db.getConnectionSource(), table);
        }
        band = new Band("C0:11:22:33:44:66", "PD199N");
    }

    /**
     * Asks the band for the packet list of a history command and hands the packets to the listener
     * one by one, in the order the band produced them. The listener parses and stores as they
     * arrive.
     */
    private void receive(BleOperation.OnMassDataListener listener, int command) {
        for (byte[] packet : band.transfer(command)) {
            listener.receivedOnePacket(packet);
        }
    }

    @Test
    public void historyRecordsBecomeRows() {
        Band.StepRecord steps = new Band.StepRecord();
        steps.start = Band.second(2, 0);
        steps.steps = 4000;
        steps.seconds = 1800;
        // The two non-zero hours, 1500 at hour 7 and 2500 at hour 18, are expected to give two
        // detail rows.
        steps.hours[7] = 1500;
        steps.hours[18] = 2500;
        band.stepRecords.add(steps);
        // All its counts stay at zero. Since only one day row appears, a day without steps is not
        // stored.
        Band.StepRecord noSteps = new Band.StepRecord();
        noSteps.start = Band.second(1, 0);
        band.stepRecords.add(noSteps);
        Band.SleepRecord sleep = new Band.SleepRecord();
        sleep.start = Band.second(2, 22);
        sleep.end = sleep.start + 7 * 3600;
        sleep.awake = 30;
        // 2000 is more than the 1440 minutes of a day. With the light count discarded, good sleep
        // comes to 420 total minus 30 awake = 390.
        sleep.light = 2000;
        band.sleepRecords.add(sleep);
        // Command 0x20 returns steps and sleep together, and this one listener writes both the day
        // rows and the sleep row from the same packets.
        receive(new OnOfflineMassDataListener(), 0x20);

        List<PedometerEntity> days = DatabaseHelper.getHelper().getPedometerDao().queryForAll();
        assertEquals(1, days.size());
        assertEquals(4000, days.get(0).getStep());
        assertEquals(1800, days.get(0).getSecond());
        assertEquals(2, DatabaseHelper.getHelper().getPedometerDetailDao().queryForAll().size());
        SleepEntity night = DatabaseHelper.getHelper().getSleepDao().queryForAll().get(0);
        // a light count over a day's minutes is dropped
        assertEquals(0, night.getBad());
        assertEquals(30, night.getWake());
        assertEquals(420 - 30, night.getGood());

        band.functionFlag = 0x13;
        Band.HrmIntervalRecord interval = new Band.HrmIntervalRecord();
        interval.start = Band.second(0, 0);
        interval.samples.add(new int[] {7, 0, 61, 118, 77});
        // This middle sample has zeros after its first two fields and is the one left out. The two
        // remaining samples are stored with colons inside a sample, a comma after each sample and
        // a trailing comma.
        interval.samples.add(new int[] {7, 30, 0, 0, 0});
        interval.samples.add(new int[] {8, 0, 70, 122, 80});
        band.hrmIntervalRecords.add(interval);
        // The flag is set on the band and in the application before command 0x22 is received, so
        // both sides hold the same value while the interval packets are built and parsed.
        BleSportsApplication.getInstance().setFunctionFlag(band.functionFlag);
        receive(new OnHrmIntervalMassDataListener(), 0x22);
        HrmIntervalEntity heart = DatabaseHelper.getHelper().getHrmIntervalDao().queryForAll().get(0);
        // a sample without a heart rate is skipped
        assertEquals(2, heart.getCount());
        assertEquals("7:0:61:118:77,8:0:70:122:80,", heart.getBpm_array());

        Band.DynamicHrmRecord dynamic = new Band.DynamicHrmRecord();
        dynamic.start = Band.second(0, 9);
        dynamic.minutes = 3;
        dynamic.steps = 300;
        // The 0 and 255 readings are left out of the stored array, so 90, 95 and 99 remain. The
        // count of 3 matches both the minutes and the kept readings.
        dynamic.bpms = new int[] {90, 0, 95, 255, 99};
        band.dynamicHrmRecords.add(dynamic);
        receive(new OnDynamicHrmMassDataListener(), 0x21);
        HrmDynamicEntity run = DatabaseHelper.getHelper().getHrmDynamicDao().queryForAll().get(0);
        assertEquals("90,95,99,", run.getBpm_array());
        assertEquals(3, run.getCount());
        assertEquals(300, run.getStep());
    }

    @Test
    public void firmwareStringsGiveFeatures() {
        // Each pair is a version string and the enum name getFirmware199 is expected to return for
        // it. 2.4.15 gives TIMER_HRM while 2.4.2 and 2.3.9 give HRM. Compared as text, 2.4.15
        // would sort below 2.4.2, so the third part must be compared as a number.
        String[][] cases = {{"5.0.1", "V5"}, {"4.2", "UV"}, {"3.0", "DYNAMIC_HRM"}, {"2.4.15", "TIMER_HRM"},
                {"2.4.2", "HRM"}, {"2.3.9", "HRM"}, {"1.8", "NO_HRM"}, {"", "HRM"}};
        for (String[] c : cases) {
            SettingConfig.saveFirmwareVersion(c[0]);
            // The version string is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], SettingConfig.getFirmware199().name());
        }
    }

    @Test
    public void rowsAreUpdatedInPlace() {
        Date today = new Date();
        PedometerBiz.getInstance().saveSportsData(today, 100, 1000);
        PedometerEntity first = PedometerBiz.getInstance().getPedometerDataByDate(today);
        // Sets sync_status to 0, the value of a row that needs no upload. The later saves then
        // show whether they flag the row again.
        first.setSync_status(0);
        DatabaseHelper.getHelper().getPedometerDao().update(first);
        // the same figures leave the row alone, new ones mark it for upload
        PedometerBiz.getInstance().saveSportsData(today, 100, 1000);
        assertEquals(0, PedometerBiz.getInstance().getPedometerDataByDate(today).getSync_status());
        // The third argument is the step count, as the 2500 read back shows.
        PedometerBiz.getInstance().saveSportsData(today, 200, 2500);
        PedometerEntity second = PedometerBiz.getInstance().getPedometerDataByDate(today);
        assertEquals(first.getGuid(), second.getGuid());
        assertEquals(2500, second.getStep());
        assertEquals(1, second.getSync_status());

        // a downloaded row of the same day keeps the local guid
        PedometerEntity down = new PedometerEntity();
        down.setGuid("from-the-server");
        down.setUser_id(LoginConfig.getUserId());
        down.setDate(second.getDate());
        down.setStep(9000);
        // match carries only the user id and the date. saveSyncData is expected to find the
        // existing row of that day through them and write the downloaded step count into it.
        PedometerEntity match = new PedometerEntity();
        match.setUser_id(down.getUser_id());
        match.setDate(down.getDate());
        PedometerBiz.getInstance().saveSyncData(down, match);
        List<PedometerEntity> rows = DatabaseHelper.getHelper().getPedometerDao().queryForAll();
        assertEquals(1, rows.size());
        assertEquals(first.getGuid(), rows.get(0).getGuid());
        assertEquals(9000, rows.get(0).getStep());
        // The download counts as synced, so the row flagged by the last local save no longer needs
        // upload.
        assertTrue(PedometerBiz.getInstance().getSyncNeededData().isEmpty());
    }
}
