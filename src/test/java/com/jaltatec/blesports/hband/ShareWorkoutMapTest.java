/*
 * Records a five-step workout with WorkoutTest.record, taps share on the workout screen, and
 * checks through ShareDashboardTest.sharedImage that a non-empty picture reached the chooser.
 */
package com.jaltatec.blesports.hband;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * Sharing a workout hands a picture of its map to Android's share chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWorkoutMapTest {

    @Test
    public void shareSendsTheMap() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        // The returned screen still shows the just-saved workout.
        Activity movement = WorkoutTest.record(host, "Lunch ride", 5);
        movement.findViewById(R.id.iv_share).performClick();
        host.settle();
        assertTrue(ShareDashboardTest.sharedImage().length() > 0);
    }
}
