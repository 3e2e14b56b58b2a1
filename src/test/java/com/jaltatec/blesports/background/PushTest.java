/*
 * Registers three accounts and has two of them send friend requests to the signed-in one. For each
 * request it hands a builder_id 1 push to PushAgent, reads the posted notification by the returned
 * id, and fires its content intent. The first tap starts the friend list; the second reaches the
 * list, already open, through newIntent. Each agreement is confirmed by asking the server for
 * agreed friends.
 */
package com.jaltatec.blesports.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jaltatec.blesports.Accounts;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.hband.friend.FriendListActivity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.utils.Md5;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import band.Host;

/**
 * A pushed friend request (builder_id 1) becomes the app's own notification, naming the
 * sender; its tap opens the friend list, where Agree makes them friends.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void friendRequestIsNotified() throws Exception {
        Host host = new Host();
        String me = Accounts.register("me");
        String ann = Accounts.register("ann");
        Accounts.call(ann, "/friend/addFriend", ",\"friend_id\":\"" + me + "\"");
        LoginConfig.saveLoginConfig(me, Md5.md5_32bit("pw"));
        UMessage message = new UMessage();
        message.builder_id = 1;
        message.extra.put("senderId", ann);
        message.activity = FriendListActivity.class.getName();
        int id = PushAgent.getInstance(Host.app()).handMessageIn(message);

        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        // The notification text is the ask_for_friend string formatted with the sender's account
        // name from senderId.
        assertEquals(Host.app().getString(R.string.ask_for_friend, ann),
                shadowOf(notification).getContentText().toString());

        notification.contentIntent.send();
        Activity friends = host.follow();
        assertTrue(friends instanceof FriendListActivity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Agreeing is checked on the server, polling findAgreedFriends for up to 3 s.
        assertTrue(host.waitFor(3000, () -> Accounts.call(me, "/friend/findAgreedFriends", "").contains(ann)));

        // a second request tapped while the list is on top comes to it as a new intent
        String bob = Accounts.register("bob");
        Accounts.call(bob, "/friend/addFriend", ",\"friend_id\":\"" + me + "\"");
        // The same UMessage is reused with only senderId changed.
        message.extra.put("senderId", bob);
        id = PushAgent.getInstance(Host.app()).handMessageIn(message);
        shadowOf(manager).getNotification(id).contentIntent.send();
        // The intent sent by the second tap is taken from the started-activity queue and delivered
        // to the open list, the way an activity on top receives a new intent.
        host.lifecycle(friends).newIntent(shadowOf(Host.app()).getNextStartedActivity());
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(host.waitFor(3000, () -> Accounts.call(me, "/friend/findAgreedFriends", "").contains(bob)));
    }
}
