/*
 * Exercises the friend list against the backend. Accounts are registered and linked through
 * Accounts.call before login, so the list opens with two rows. Through the dialog the test adds
 * friends and checks each warning, then agrees, sets a remark, ends an agreement, deletes, and
 * rejects a pushed request. Each result is checked through the server or the adapter's row count.
 * The helpers share the host and list fields, so both must be set before rowOf, act or reloaded
 * run.
 */
package com.jaltatec.blesports.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatec.blesports.Accounts;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.friend.FriendListActivity;
import com.jaltatec.blesports.hband.friend.FriendResult;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.utils.Md5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import band.Host;

/**
 * The friend list with adding (and its errors), agreeing, a remark, closing, deleting, and
 * a pushed friend request that is rejected.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Set at the start of the test, and settled by the helpers after each tap.
     */
    private Host host;
    /**
     * The list of the first launched screen, whose adapter rowOf, act and reloaded all read.
     */
    private ListView list;

    /**
     * Scans the adapter for the row whose friend_id matches and returns -1 when none does. For
     * example, rowOf(carl) is -1 once carl is deleted.
     */
    private int rowOf(String friendId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FriendResult.Friend) list.getAdapter().getItem(i)).friend_id.equals(friendId)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the friend's row and then the sheet's button at index. */
    private void act(String friendId, int button) throws Exception {
        // Only the position matters to the click. Settling lets the sheet dialog appear before it
        // is read as the latest dialog.
        list.performItemClick(null, rowOf(friendId), 0);
        host.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, button, 0);
        host.settle();
    }

    /** Types into the friend dialog (when it asks for text) and taps OK. */
    private Dialog confirm(String input) {
        // Settles first, so the latest dialog is the one opened by the previous tap.
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null is passed for dialogs that only confirm, which have no text field to fill.
        if (input != null) {
            ((EditText) dialog.findViewById(R.id.et_input)).setText(input);
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        // Returned so the caller can read its warning or whether it is still showing.
        return dialog;
    }

    /**
     * True once an adapter exists and holds exactly rows entries within 3 s. The null check covers
     * the time before the first load.
     */
    private boolean reloaded(int rows) throws Exception {
        return host.waitFor(3000, () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    @Test
    public void friendsAreManaged() throws Exception {
        host = new Host();
        String me = Accounts.register("me");
        String asker = Accounts.register("asker");
        String bob = Accounts.register("bob");
        String carl = Accounts.register("carl");
        String dora = Accounts.register("dora");
        // The asker's request stays pending, while me and bob become agreed, which gives the two
        // starting rows.
        Accounts.call(asker, "/friend/addFriend", ",\"friend_id\":\"" + me + "\"");
        Accounts.call(me, "/friend/addFriend", ",\"friend_id\":\"" + bob + "\"");
        Accounts.call(bob, "/friend/agreeFriend", ",\"friend_id\":\"" + me + "\"");
        LoginConfig.saveLoginConfig(me, Md5.md5_32bit("pw"));

        Activity friends = host.launch(FriendListActivity.class);
        list = (ListView) friends.findViewById(R.id.lv_friend);
        assertTrue(reloaded(2));

        friends.findViewById(R.id.iv_add).performClick();
        host.settle();
        // An id that is not an email fails the format check, and the warning shows without a
        // server round trip.
        Dialog add = confirm("not-an-email");
        TextView warning = (TextView) add.findViewById(R.id.tv_warn_msg);
        assertEquals(friends.getString(R.string.id_format_wrong), warning.getText().toString());
        confirm(bob);
        // bob is already agreed, so the server's answer sets the already-friend warning in the
        // same dialog.
        assertTrue(host.waitFor(3000, () -> friends.getString(R.string.already_friend).equals(warning.getText().toString())));
        confirm("nobody@mail.test");
        assertTrue(host.waitFor(3000, () -> friends.getString(R.string.friend_not_exist).equals(warning.getText().toString())));
        // carl exists and is not yet a friend, so the list reloads to three rows and the dialog
        // closes.
        confirm(carl);
        assertTrue(reloaded(3));
        assertFalse(add.isShowing());

        // On the pending asker's sheet, button 0 agrees.
        act(asker, 0);
        assertTrue(host.waitFor(3000, () -> Accounts.call(me, "/friend/findAgreedFriends", "").contains(asker)));

        // On an agreed friend, button 0 opens a text dialog. The remark shows once the reloaded
        // row has a friend_comment.
        act(bob, 0);
        confirm("Bob");
        assertTrue(host.waitFor(3000, () -> ((FriendResult.Friend) list.getAdapter().getItem(rowOf(bob))).friend_comment != null));
        assertEquals("Bob", ((TextView) list.getAdapter().getView(rowOf(bob), null, list).findViewById(R.id.tv_friend_comment)).getText().toString());

        // Button 2 with a plain confirmation takes bob off the agreed list.
        act(bob, 2);
        confirm(null);
        assertTrue(host.waitFor(3000, () -> !Accounts.call(me, "/friend/findAgreedFriends", "").contains(bob)));

        // Button 1 deletes, so the list drops back to two rows.
        act(carl, 1);
        confirm(null);
        assertTrue(reloaded(2));
        assertEquals(-1, rowOf(carl));

        // a deletion whose dialog is closed before the answer comes is done, and nothing crashes
        act(asker, 1);
        // the server answers under its own lock, so it answers once this block is left
        synchronized (BackendServer.start(Host.FIRMWARE_DIR, null)) {
            // Inside the lock the OK tap's request cannot be answered, so cancel closes the dialog
            // while that request is still pending.
            Dialog delete = confirm(null);
            host.settle();
            delete.findViewById(R.id.btn_cancel).performClick();
            host.settle();
        }
        assertTrue(host.waitFor(3000, () -> !Accounts.call(me, "/friend/findFriends", "").contains(asker)));
        // The pause lets the late answer reach the closed dialog before the crash log is checked.
        Thread.sleep(500);
        host.settle();
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").isEmpty());

        // a pushed request opens the list with its sender, and is rejected here
        Accounts.call(dora, "/friend/addFriend", ",\"friend_id\":\"" + me + "\"");
        // The senderId extra makes the list open a confirm dialog for dora's request.
        Intent pushed = new Intent(Host.app(), FriendListActivity.class).putExtra("senderId", dora);
        host.launch(FriendListActivity.class, pushed);
        Dialog request = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, request.findViewById(R.id.style_confirm).getVisibility());
        // Cancel rejects, and dora's own list then holds an entry with state 3.
        request.findViewById(R.id.btn_cancel).performClick();
        assertTrue(host.waitFor(3000, () -> Accounts.call(dora, "/friend/findFriends", "").contains("\"state\":3")));

        // the add dialog, open while the screen turns, is closed instead of rebuilt without its action
        friends.findViewById(R.id.iv_add).performClick();
        host.settle();
        Activity turned = host.lifecycle(friends).recreate().get();
        host.settle();
        assertNull(((FragmentActivity) turned).getSupportFragmentManager().findFragmentByTag("fragment_friend_dialog"));
    }
}
