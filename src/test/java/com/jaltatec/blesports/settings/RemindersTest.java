/*
 * Switches WeChat's reminder off before connecting, so bit 0 of byte 10 on the band's second page
 * starts clear. It then sets the reminder window through four pickers and checks bytes 5 to 8. It
 * turns WeChat on through the notification-access flow and checks the bit, and finally turns
 * do-not-disturb on and checks that WeChat's switch is unchecked.
 */
package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.device.Reminder;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.phone.NotificationMonitor;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import band.Band;
import band.Host;

/**
 * The reminders: the time window and a per-app switch (after notification access is given)
 * go to the band on page 2; do-not-disturb turns the switches off.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /** A tap, as a finger gives it (the screens ignore clicks that are not presses). */
    static void tap(View view) {
        // Pressed is set around performClick so a listener that checks isPressed takes the click
        // as a finger's; it is cleared after so the view isn't left pressed.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    @Test
    public void remindersGoToTheBand() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Band band = new Band("C0:11:22:33:66:06", "PD199N");
        // Turning the reminder off before connecting fixes the starting state the first assertion
        // relies on.
        new Reminder(Reminder.PKG_WECHAT, 0, 0).setOn(false);
        Activity main = host.connect(band);
        assertEquals(0, band.pages.get(1)[10] & 1);
        Ui.deviceSettings(host, main).findViewById(R.id.item_reminder).performClick();
        Activity reminders = host.follow();

        reminders.findViewById(R.id.item_time).performClick();
        host.settle();
        ((NumberPickerView) Ui.dialog().findViewById(R.id.start_hour)).setValue(8);
        ((NumberPickerView) Ui.dialog().findViewById(R.id.start_minute)).setValue(0);
        ((NumberPickerView) Ui.dialog().findViewById(R.id.end_hour)).setValue(21);
        ((NumberPickerView) Ui.dialog().findViewById(R.id.end_minute)).setValue(30);
        Ui.ok(host);
        assertEquals("8:00~21:30", Ui.text(reminders, R.id.time));
        byte[] page = band.pages.get(1);
        // The four bytes are the plain picker values, hour and minute for start and end.
        assertEquals("8 0 21 30", page[5] + " " + page[6] + " " + page[7] + " " + page[8]);

        // WeChat, the third row, needs notification access first
        ListView apps = (ListView) reminders.findViewById(R.id.reminder_list);
        CheckBox wechat = (CheckBox) apps.getChildAt(2).findViewById(R.id.checkbox);
        tap(wechat);
        host.settle();
        // Confirms the dialog asking for notification access, which opens the settings screen for
        // a result.
        Ui.ok(host);
        ShadowActivity.IntentForResult access = shadowOf(reminders).getNextStartedActivityForResult();
        // Access is given by writing the app's package and NotificationMonitor's class name into
        // the secure setting before the result is delivered.
        Settings.Secure.putString(reminders.getContentResolver(), "enabled_notification_listeners",
                reminders.getPackageName() + "/" + NotificationMonitor.class.getName());
        shadowOf(reminders).receiveResult(access.intent, Activity.RESULT_OK, null);
        host.settle();
        // The bit is expected only after the result is delivered and the host has settled.
        assertEquals(1, band.pages.get(1)[10] & 1);

        tap(reminders.findViewById(R.id.checkbox_disturb));
        host.settle();
        // The row is looked up again, not reused from wechat, so the check reads the list's
        // current view.
        assertFalse(((CheckBox) apps.getChildAt(2).findViewById(R.id.checkbox)).isChecked());
    }
}
