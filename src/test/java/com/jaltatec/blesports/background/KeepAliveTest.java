/*
 * Launches the main screen as the default user, fetches the DeamonService it started, and checks
 * that the intent behind its last foreground notification names LaunchActivity.
 */
package com.jaltatec.blesports.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.jaltatec.blesports.DeamonService;
import com.jaltatec.blesports.LaunchActivity;
import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.login.LoginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * The main screen starts the keep-alive service, whose foreground notification opens
 * LaunchActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void foregroundNotificationOpensLaunch() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        host.launch(MainActivity.class);
        DeamonService service = host.service(DeamonService.class);
        // The shadow reports no notification unless the service called startForeground, so a
        // missing foreground start fails here.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
