package com.jaltatec.blesports.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jaltatec.blesports.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * J41: a pushed friend request (builder_id 1) becomes the app's own notification, naming the
 * sender.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void friendRequestIsNotified() throws Exception {
        new Host();
        UMessage message = new UMessage();
        message.builder_id = 1;
        message.extra.put("senderId", "ann@mail.test");
        int id = PushAgent.getInstance(Host.app()).handMessageIn(message);

        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        assertEquals(Host.app().getString(R.string.ask_for_friend, "ann@mail.test"),
                shadowOf(notification).getContentText().toString());
    }
}
