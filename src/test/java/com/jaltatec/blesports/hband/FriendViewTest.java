/*
 * Sets up me and an agreed friend on the server, uploads one pedometer row of 4321 steps dated
 * today for the friend, and logs in as me. The friend popup on the home tab then lists that one
 * friend, and picking it loads the friend's day into the step field and title. Reopening the popup
 * puts me first, and picking me brings back today's date.
 */
package com.jaltatec.blesports.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaltatec.blesports.Accounts;
import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.hband.friend.FriendResult;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.Md5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * The friend popup lists the agreed friends; picking one shows the friend's day from the
 * server, picking myself goes back to my own.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendViewTest {
    @Test
    public void friendPopupShowsAFriendsDay() throws Exception {
        Host host = new Host();
        String me = Accounts.register("me");
        String friend = Accounts.register("friend");
        Accounts.call(me, "/friend/addFriend", ",\"friend_id\":\"" + friend + "\"");
        Accounts.call(friend, "/friend/agreeFriend", ",\"friend_id\":\"" + me + "\"");
        // One row dated today with an empty max_last_modified. Its 4321 steps are what the home
        // tab must show after the friend is picked.
        Accounts.call(friend, "/sync/pedometer", ",\"max_last_modified\":\"\",\"pedometer\":[{\"guid\":\"g1\",\"deleted\":0,\"step\":4321,"
                + "\"meter\":3000,\"kcal\":120.5,\"second\":2000,\"date\":\"" + DateUtil.getCurrentCompatDateString() + "\"}]");
        LoginConfig.saveLoginConfig(me, Md5.md5_32bit("pw"));

        Activity main = host.launch(MainActivity.class);
        main.findViewById(R.id.iv_friend).performClick();
        // The wait allows the popup to appear after the friend list loads, rather than after a
        // single settle.
        assertTrue(host.waitFor(5000, () -> shadowOf(Host.app()).getLatestPopupWindow() != null
                && shadowOf(Host.app()).getLatestPopupWindow().isShowing()));
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        ListView friends = (ListView) popup.getContentView().findViewById(R.id.lv_friend);
        assertEquals(1, friends.getAdapter().getCount());
        friends.performItemClick(null, 0, 0);
        assertTrue(host.waitFor(5000, () -> Ui.text(main, R.id.tv_total_step).equals("4321")));
        // While a friend's day is shown, the title is the friend's id, not a date.
        assertEquals(friend, Ui.text(main, R.id.tv_title));

        // the popup now offers myself first
        main.findViewById(R.id.iv_friend).performClick();
        host.settle();
        friends = (ListView) shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_friend);
        // Position 0 is now my own id, ahead of the friend.
        assertEquals(me, ((FriendResult.Friend) friends.getAdapter().getItem(0)).friend_id);
        friends.performItemClick(null, 0, 0);
        host.settle();
        assertEquals(DateUtil.getCurrentDateString(), Ui.text(main, R.id.tv_title));
    }
}
