package com.jaltatec.blesports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.HrmIntervalEntity;
import com.jaltatec.blesports.db.PedometerEntity;
import com.jaltatec.blesports.db.SleepEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.ble.StandardBleUUID;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.Md5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

import java.util.Calendar;

/**
 * J10: after connecting, the band is synced (pages, history into the database, hour steps) and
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

    /** Seconds since 1970 as the band counts them: the local wall clock. */
    static long bandSecond(int daysAgo, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return DateUtil.getSecondOverY2k(c.getTime()) + 946684800L;
    }

    @Test
    public void connectingSyncsTheBandAndTheCloud() throws Exception {
        String user = "sync-" + System.nanoTime() + "@mail.example";
        JSONObject account = new JSONObject();
        account.put("user_id", user);
        account.put("user_pwd", Md5.md5_32bit("secret"));
        account.put("nick_name", user);
        HttpUtil.postJson("http://www.sync-server.example:8080/app_web/login/registerKoomii", account.toJSONString());
        LoginConfig.saveLoginConfig(user, Md5.md5_32bit("secret"));

        Band.StepRecord steps = new Band.StepRecord();
        steps.start = bandSecond(1, 0);
        steps.steps = 8765;
        steps.seconds = 3600;
        steps.hours[10] = 8765;
        band.stepRecords.add(steps);
        Band.SleepRecord sleep = new Band.SleepRecord();
        sleep.start = bandSecond(1, 23);
        sleep.end = sleep.start + 8 * 3600;
        sleep.awake = 20;
        sleep.light = 160;
        band.sleepRecords.add(sleep);
        Band.HrmIntervalRecord hrm = new Band.HrmIntervalRecord();
        hrm.start = bandSecond(0, 0);
        hrm.samples.add(new int[] {8, 30, 66, 121, 79});
        band.hrmIntervalRecords.add(hrm);
        band.hourSteps[9] = 321;

        host.connect(band);

        assertEquals(4, band.pages.size());
        assertTrue(band.time > 0);
        PedometerEntity day = DatabaseHelper.getHelper().getPedometerDao().queryForAll().get(0);
        assertEquals(8765, day.getStep());
        SleepEntity night = DatabaseHelper.getHelper().getSleepDao().queryForAll().get(0);
        assertEquals(480 - 180, night.getGood());
        HrmIntervalEntity heart = DatabaseHelper.getHelper().getHrmIntervalDao().queryForAll().get(0);
        assertTrue(heart.getBpm_array().startsWith("8:30:66:121:79"));
        // the sync request took the rows to the server
        assertTrue(host.waitFor(5000, () -> HttpUtil.postJson("http://www.sync-server.example:8080/app_web/sync/pedometer",
                "{\"user_id\":\"" + user + "\",\"user_pwd\":\"" + Md5.md5_32bit("secret") + "\",\"max_last_modified\":\"\",\"pedometer\":[]}")
                .contains("8765")));
    }
}
