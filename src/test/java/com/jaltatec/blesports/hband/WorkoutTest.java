package com.jaltatec.blesports.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.db.TrackEntity;
import com.jaltatec.blesports.gps.track.TrackBiz;
import com.jaltatec.blesports.hband.track.MovementLockActivity;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import band.Host;

import java.util.List;

/**
 * A workout recorded from the sports tab with the phone's GPS: start, pause, continue,
 * lock and unlock, stop and name; the track is saved with its distance, and so is a second one
 * recorded after it on the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    /** Walks north from a start point, 55 m every 10 s. */
    static void walk(ShadowLocationManager gps, int fromStep, int steps) {
        for (int i = fromStep; i < fromStep + steps; i++) {
            Host.advance(10000);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9000 + i * 0.0005);
            fix.setLongitude(116.4000);
            fix.setAccuracy(8);
            fix.setSpeed(5.5f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(fix);
            Host.idle();
        }
    }

    static ShadowLocationManager gps() {
        ShadowLocationManager gps = shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    /** Stops the workout and saves it under the name. */
    static void stopAndName(Host host, Activity movement, String name) {
        movement.findViewById(R.id.btn_stop).performClick();
        host.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Records a workout of the given steps under a name, from the sports tab. */
    static Activity record(Host host, String name, int steps) {
        ShadowLocationManager gps = gps();
        Activity main = host.launch(MainActivity.class);
        host.tab(main, 1);
        Activity movement = host.follow();
        movement.findViewById(R.id.btn_start).performClick();
        host.settle();
        walk(gps, 0, steps);
        stopAndName(host, movement, name);
        return movement;
    }

    @Test
    public void workoutIsRecordedAndSaved() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        ShadowLocationManager gps = gps();
        Activity main = host.launch(MainActivity.class);
        host.tab(main, 1);
        Activity movement = host.follow();

        movement.findViewById(R.id.btn_start).performClick();
        host.settle();
        walk(gps, 0, 4);
        String km = Ui.text(movement, R.id.tv_km_value);
        assertNotEquals("0.0", km);

        movement.findViewById(R.id.btn_pause).performClick();
        host.settle();
        movement.findViewById(R.id.btn_continue).performClick();
        host.settle();

        movement.findViewById(R.id.btn_lock).performClick();
        ShadowActivity.IntentForResult lock = shadowOf(movement).peekNextStartedActivityForResult();
        Activity lockScreen = host.follow();
        assertTrue(lockScreen instanceof MovementLockActivity);
        long down = SystemClock.uptimeMillis();
        lockScreen.findViewById(R.id.btn_unlock).dispatchTouchEvent(
                MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lockScreen.findViewById(R.id.btn_unlock).dispatchTouchEvent(
                MotionEvent.obtain(down, down + 3100, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(lockScreen.isFinishing());
        shadowOf(movement).receiveResult(lock.intent, shadowOf(lockScreen).getResultCode(), null);
        assertTrue(movement.findViewById(R.id.btn_pause).isEnabled());

        walk(gps, 4, 3);
        stopAndName(host, movement, "Morning walk");

        List<TrackEntity> tracks = TrackBiz.getInstance().findAll();
        assertEquals(1, tracks.size());
        assertEquals("Morning walk", tracks.get(0).getName());
        assertTrue(tracks.get(0).getMeter() > 250);

        // a second workout on the same screen starts from nothing: 165 m on from the last fix (a
        // track is known by its start second, on the wall clock that the walk does not move)
        Thread.sleep(1100);
        movement.findViewById(R.id.btn_start).performClick();
        host.settle();
        Host.advance(5000);
        assertEquals("0.0", Ui.text(movement, R.id.tv_km_value));
        walk(gps, 7, 3);
        assertEquals("0.2", Ui.text(movement, R.id.tv_km_value));
        stopAndName(host, movement, "Evening walk");
        TrackEntity evening = TrackBiz.getInstance().findAll().get(0); // latest first
        assertEquals("Evening walk", evening.getName());
        assertTrue(evening.getMeter() < 200);
    }
}
