/*
 * Checks, on a fresh Host, that the about screen's version label joins the app's name and its
 * version.
 */
package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * The about screen names the app and its version (its pages: WebPagesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        Host host = new Host();
        Activity about = host.launch(AboutActivity.class);
        // The expected text is built from the app_name resource plus " 1.0", so the test follows
        // the app's name but still pins the version.
        assertEquals(about.getString(R.string.app_name) + " 1.0", Ui.text(about, R.id.tv_app_version));
    }
}
