/*
 * Connects a Band, then feeds app notifications to the two entry points directly: accessibility
 * events built by event, and a StatusBarNotification posted to the listener service. Each accepted
 * message adds one entry to the band's list, so the size checks after the blocked cases show that
 * nothing else got through. The window and the switches change between sends, so the order of the
 * steps matters.
 */
package com.jaltatec.blesports.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;

import com.jaltatec.blesports.hband.setting.device.Reminder;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.phone.AccessibilityMonitor;
import com.jaltatec.blesports.phone.NotificationMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import band.Band;
import band.Host;

import java.util.Calendar;

/**
 * App notifications reach the band under the app's name, through the notification listener
 * and the accessibility service; a switched-off app, a time outside the window and
 * do-not-disturb hold them back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMessagesTest {

    /**
     * The text travels in the notification's EXTRA_TEXT, attached as the event's parcelable data;
     * the package name tells which app the event came from.
     */
    private static AccessibilityEvent event(String pkg, String text) {
        Notification notification = new Notification();
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setParcelableData(notification);
        return event;
    }

    /** The reminder window for all apps, in minutes from now. */
    private static void window(int from, int to) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Adding 1440 before the % keeps the result in 0..1439 when an offset is negative. At
        // 00:20, minute is 20, and window(-60, 60) gives start 1400 and end 80.
        Reminder.getAllTimeReminder().setStartMinuteInDay((minute + from + 1440) % 1440);
        Reminder.getAllTimeReminder().setEndMinuteInDay((minute + to + 1440) % 1440);
    }

    @Test
    public void notificationsReachBand() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:77:02", "PD199N");
        host.connect(band);

        AccessibilityMonitor accessibility = Robolectric.buildService(AccessibilityMonitor.class).create().get();
        window(-60, 60);
        accessibility.onAccessibilityEvent(event(Reminder.PKG_WHATSAPP, "hi"));
        assertTrue(host.waitFor(3000, () -> band.messages.contains("WhatsApp: hi")));
        // WhatsApp is switched off and the window is then moved an hour ahead, so neither of the
        // next two events may reach the band.
        new Reminder(Reminder.PKG_WHATSAPP).setOn(false);
        accessibility.onAccessibilityEvent(event(Reminder.PKG_WHATSAPP, "switched off"));
        window(60, 120);
        accessibility.onAccessibilityEvent(event(Reminder.PKG_SKYPE, "too late"));
        host.settle();
        assertEquals(1, band.messages.size());

        NotificationMonitor listener = Robolectric.buildService(NotificationMonitor.class).create().get();
        Notification notification = new Notification();
        // This path reads the ticker text, not EXTRA_TEXT, as the expected WeChat line shows.
        notification.tickerText = "Lunch?";
        StatusBarNotification posted = new StatusBarNotification(Reminder.PKG_WECHAT, Reminder.PKG_WECHAT, 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), 0);
        listener.onNotificationPosted(posted);
        assertTrue(host.waitFor(3000, () -> band.messages.contains("WeChat: Lunch?")));
        Reminder.setDoNotDisturb(true);
        listener.onNotificationPosted(posted);
        host.settle();
        assertEquals(2, band.messages.size());
    }
}
