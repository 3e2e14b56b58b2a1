/*
 * Starts LaunchActivity twice and checks which screen it forwards to. The first launch has no
 * stored user and the second has the default user id. The stored login is the only thing changed
 * between the launches, so it alone decides between the login screen and the main screen.
 */
package com.jaltatec.blesports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltatec.blesports.hband.login.LoginActivity;
import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void startOpensLoginWithoutStoredUserAndMainWithOne() {
        LoginConfig.saveLoginConfig(null, null);
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The launcher is expected to finish itself after forwarding.
        assertTrue(launch.isFinishing());

        // The new login only takes effect on a new launch, which is why the activity is set up
        // again.
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        launch = Robolectric.setupActivity(LaunchActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }
}
