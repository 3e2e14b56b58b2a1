/*
 * Opens the home tab as the default user, taps share and checks that a non-empty image file was
 * handed on. sharedImage unwraps the chooser intent to its send intent and returns the stream's
 * file, and ShareWorkoutMapTest reuses it.
 */
package com.jaltatec.blesports.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

import java.io.File;

/**
 * Sharing the home tab hands a screenshot of it to Android's share chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDashboardTest {

    /** The file that the share chooser was given. */
    static File sharedImage() {
        // Takes the next started activity, so it is called once per share, after settling.
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream uri's path becomes the file whose length the callers check.
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void shareSendsAScreenshot() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Activity main = host.launch(MainActivity.class);
        main.findViewById(R.id.iv_share).performClick();
        host.settle();
        File image = sharedImage();
        assertTrue(image.length() > 0);
    }
}
