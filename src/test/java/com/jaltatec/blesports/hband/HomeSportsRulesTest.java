/*
 * Checks three rules, each against a fresh Host and the default user. The first is how saved sleep
 * is grouped into today. The second is which GPS fixes add to a workout's meters. The third is how
 * a workout reads in imperial units. Because setUp empties the track table before each test,
 * findAll().get(0) returns the track the current test saved.
 */
package com.jaltatec.blesports.hband;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ListView;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.SleepEntity;
import com.jaltatec.blesports.db.TrackEntity;
import com.jaltatec.blesports.gps.track.TrackBiz;
import com.jaltatec.blesports.hband.track.MovementActivity;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.blesports.sleep.SleepBiz;
import com.jaltatec.library.utils.DateUtil;
import com.j256.ormlite.table.TableUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import band.Band;
import band.Host;

import java.util.Date;

/**
 * The rules of the home and sports tabs: the sleep of a day, which fixes count towards a
 * workout's distance, and the imperial figures of a workout.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSportsRulesTest {
    /**
     * Created anew in setUp for each test.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        // the tests of a class share one database
        TableUtils.clearTable(DatabaseHelper.getHelper().getConnectionSource(), TrackEntity.class);
    }

    @Test
    public void daysSleepRunsFromEightInTheEvening() {
        int[] starts = {(int) Band.second(1, 19), (int) Band.second(1, 20), (int) Band.second(0, 19), (int) Band.second(0, 21)};
        for (int start : starts) {
            // The same offset comes off both start and end, so each record lasts 3600 s.
            SleepBiz.getInstance().saveSleepData(start - 946684800, start - 946684800 + 3600, 10, 20);
        }
        // Each of the four records is saved with 10 and 20. The expected 20 and 40 are exactly
        // twice those values, so exactly two of the four starts must fall into today's sleep.
        SleepEntity today = SleepBiz.getInstance().getSleepDataByDate(new Date());
        assertEquals(20, today.getWake());
        assertEquals(40, today.getBad());
    }

    /**
     * Advances the host's time by afterSeconds and delivers one fix at the given latitude, on a
     * fixed longitude with speed 3 and the current elapsed realtime. It then idles so the app
     * handles the fix before the next one.
     */
    private static void fix(ShadowLocationManager gps, int afterSeconds, double lat, float accuracy) {
        Host.advance(afterSeconds * 1000L);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(116.4);
        fix.setAccuracy(accuracy);
        fix.setSpeed(3);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
        Host.idle();
    }

    @Test
    public void onlyPlausibleStepsAddDistance() {
        // Enables the GPS provider on the shadow location manager, as in WorkoutTest.
        ShadowLocationManager gps = WorkoutTest.gps();
        Activity movement = host.launch(MovementActivity.class);
        movement.findViewById(R.id.btn_start).performClick();
        host.settle();
        fix(gps, 10, 39.9000, 8);
        fix(gps, 10, 39.9005, 8);    // 55 m: counted
        fix(gps, 10, 39.9008, 60);   // a weak fix: ignored
        fix(gps, 10, 39.9010, 8);    // 55 m from the last counted point: counted
        fix(gps, 60, 39.90111, 8);   // 12 m in a minute: too slow to be moving
        fix(gps, 10, 40.2000, 8);    // 33 km in 10 s: a jump
        movement.findViewById(R.id.btn_stop).performClick();
        host.settle();
        ((MovementActivity) movement).save("steps");
        // Only the two 55 m steps count, about 111 m in all. The delta of 2 allows for rounding in
        // the distance sum.
        TrackEntity track = TrackBiz.getInstance().findAll().get(0);
        assertEquals(111, track.getMeter(), 2);
    }

    @Test
    public void imperialWorkoutShowsMilesAndPacePerMile() {
        // The unit is saved before the screen opens, so the figures below are converted from the
        // metric values stored with the track.
        SettingConfig.saveUnit(SettingConfig.UNIT_IMPERAL);
        TrackEntity mile = new TrackEntity();
        mile.setStart(DateUtil.getCurrentCompatDateTimeString());
        mile.setName("one mile");
        mile.setMeter(1609);
        mile.setActive_sec(600);
        mile.setSpeed_avg(9.654);
        // Two points, so the picked track has a line to restore.
        mile.setCoordinate_array("39.9 116.4,39.9145 116.4,");
        TrackBiz.getInstance().saveTrackData(mile);

        Activity movement = host.launch(MovementActivity.class);
        movement.findViewById(R.id.title).performClick();
        host.settle();
        // The pending request is kept so its intent can be passed to receiveResult after the list
        // finishes.
        ShadowActivity.IntentForResult request = shadowOf(movement).peekNextStartedActivityForResult();
        Activity list = host.follow();
        ListView tracks = (ListView) list.findViewById(R.id.list);
        tracks.performItemClick(tracks.getAdapter().getView(0, null, tracks), 0, 0);
        shadowOf(movement).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        host.settle();

        // 1609 m shows as 1.0 mile, 9.654 km/h as 6.0 mph, and 600 s over one mile as a pace of
        // 10'0".
        assertEquals("1.0", Ui.text(movement, R.id.tv_km_value));
        assertEquals("6.0", Ui.text(movement, R.id.tv_avg_value));
        assertEquals("10'0\"", Ui.text(movement, R.id.tv_pace_value));
    }
}
