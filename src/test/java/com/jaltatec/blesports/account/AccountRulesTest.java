/*
 * Three tests that use the backend and the app screens: the friend menus for each friendship
 * state, the toast texts of login result codes, and which advertisers the band scanner lists.
 * Fresh accounts with timestamped ids are put into their states through the same friend requests
 * the app sends. Only after that is the login saved and the friend list opened. setUp builds a new
 * Host for each test, and the scanner test reuses BindBandTest.scan to open the device dialog.
 */
package com.jaltatec.blesports.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatec.blesports.Accounts;
import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.friend.FriendListActivity;
import com.jaltatec.blesports.hband.friend.FriendResult;
import com.jaltatec.blesports.login.LoginBiz;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.utils.Md5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import band.Band;
import band.Host;

/**
 * The rules of accounts, friends and binding: what the friend menu offers in each state, the
 * texts of the server's result codes, and which adverts the scanner lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    /**
     * Reads a dialog item as text through its toString.
     */
    private static String row(ListAdapter items, int i) {
        return items.getItem(i).toString();
    }

    @Test
    public void friendMenuFollowsTheStates() throws Exception {
        String me = Accounts.register("me");
        String rejecter = Accounts.register("rejecter");
        String asker = Accounts.register("asker");
        String closed = Accounts.register("closed");
        String waited = Accounts.register("waited");
        String agreed = Accounts.register("agreed");
        String f = ",\"friend_id\":\"";
        // Each pair of calls sets one friendship. rejecter was asked and refused, asker asked me,
        // and closed agreed and was then closed by me. waited was asked and never answered, and
        // agreed accepted.
        Accounts.call(me, "/friend/addFriend", f + rejecter + "\"");
        Accounts.call(rejecter, "/friend/rejectFriend", f + me + "\"");
        Accounts.call(asker, "/friend/addFriend", f + me + "\"");
        Accounts.call(me, "/friend/addFriend", f + closed + "\"");
        Accounts.call(closed, "/friend/agreeFriend", f + me + "\"");
        Accounts.call(me, "/friend/closeFriend", f + closed + "\"");
        Accounts.call(me, "/friend/addFriend", f + waited + "\"");
        Accounts.call(me, "/friend/addFriend", f + agreed + "\"");
        Accounts.call(agreed, "/friend/agreeFriend", f + me + "\"");
        // The login is saved only after the setup calls, so the friend list loads as me.
        LoginConfig.saveLoginConfig(me, Md5.md5_32bit("pw"));

        Activity friends = host.launch(FriendListActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.lv_friend);
        // The list fills asynchronously, so the test polls for up to 3 s until the adapter holds
        // all five friends.
        assertTrue(host.waitFor(3000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 5));
        // These are the expected menu items for each friend, joined with "|". The order of the
        // rows is not assumed, so each row is matched to its entry by friend_id below.
        String[][] menus = {
                {rejecter, friends.getString(R.string.delete_friend)},
                {asker, friends.getString(R.string.agree_friend) + "|" + friends.getString(R.string.reject_friend)},
                {closed, friends.getString(R.string.comment_name) + "|" + friends.getString(R.string.agree_friend) + "|" + friends.getString(R.string.delete_friend)},
                {waited, friends.getString(R.string.comment_name) + "|" + friends.getString(R.string.delete_friend)},
                {agreed, friends.getString(R.string.comment_name) + "|" + friends.getString(R.string.delete_friend) + "|" + friends.getString(R.string.close_friend)}};
        for (int i = 0; i < 5; i++) {
            String id = ((FriendResult.Friend) list.getAdapter().getItem(i)).friend_id;
            list.performItemClick(null, i, 0);
            host.settle();
            // A row click opens an AlertDialog, and its list items make up the menu that is read
            // here.
            ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
            StringBuilder offered = new StringBuilder(row(items, 0));
            for (int j = 1; j < items.getCount(); j++) {
                offered.append('|').append(row(items, j));
            }
            for (String[] menu : menus) {
                if (menu[0].equals(id)) {
                    assertEquals(id, menu[1], offered.toString());
                }
            }
            ShadowDialog.getLatestDialog().dismiss();
        }

        // a row of a rejecting friend, reused for an agreed one, is no longer red
        int red = 0;
        // Finds the row positions of the rejecter and of the agreed friend; a position stays 0 if
        // its id is not found.
        int normal = 0;
        for (int i = 0; i < 5; i++) {
            String id = ((FriendResult.Friend) list.getAdapter().getItem(i)).friend_id;
            red = id.equals(rejecter) ? i : red;
            normal = id.equals(agreed) ? i : normal;
        }
        // The rejecter's view is passed back as the convertView for the agreed row, which is how
        // ListView recycles rows. The colour must therefore be set on every bind, not only when a
        // row turns red.
        TextView comment = (TextView) list.getAdapter().getView(normal,
                list.getAdapter().getView(red, null, list), list).findViewById(R.id.tv_friend_comment);
        assertEquals(friends.getResources().getColor(R.color.friend_text), comment.getCurrentTextColor());
    }

    @Test
    public void resultCodesHaveTheirTexts() throws Exception {
        Activity screen = host.launch(MainActivity.class);
        int[] codes = {0, -1, -2, -3, -4, -5, -6, -7, -8, -13, -99};
        // codes and texts are parallel arrays, and a 0 in texts marks a code with no fixed string.
        // Code 0 shows the action name plus the success text, -8 shows it plus the try-later text,
        // and -99 is expected to give an empty toast.
        int[] texts = {0, R.string.username_null, R.string.pwd_null, R.string.duplicated_user, R.string.user_not_exist,
                R.string.wrong_password, R.string.send_confirm_email_failed, R.string.new_password_required, 0,
                R.string.duplicated_nickname, 0};
        for (int i = 0; i < codes.length; i++) {
            // Each call replaces the latest toast, so Ui.toast reads the text for this code.
            LoginBiz.showSyncResultToast(screen, codes[i], "Sign-in");
            String expected = codes[i] == 0 ? "Sign-in" + screen.getString(R.string.succeed)
                    : codes[i] == -8 ? "Sign-in" + screen.getString(R.string.failed_try_later)
                    : texts[i] == 0 ? "" : screen.getString(texts[i]);
            assertEquals(expected, Ui.toast());
        }
    }

    @Test
    public void scannerListsOnlyOurBandsAndBandsInDfu() throws Exception {
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        // There are four advertisers: the expected name, a different name, a device advertising
        // service 0x180D and a band in DFU mode. Only the first and the last are expected in the
        // list, in that order.
        Band ours = new Band("C0:11:22:33:55:02", "PD199N");
        Band wrongName = new Band("C0:11:22:33:55:03", "ABPD199X");
        Band foreign = new Band("C0:11:22:33:55:04", "HRBELT");
        foreign.advertisedService = 0x180D;
        Band updating = new Band("C0:11:22:33:55:05", "PD199N");
        updating.dfuMode = true;
        MainActivity main = host.launch(MainActivity.class);
        ListView found = BindBandTest.scan(host, main, ours, wrongName, foreign, updating);
        assertEquals(2, found.getAdapter().getCount());
        // The list items are maps, and address and isDfu are the keys the test reads them by.
        assertEquals(ours.mac, ((java.util.Map<?, ?>) found.getAdapter().getItem(0)).get("address"));
        assertEquals(Boolean.TRUE, ((java.util.Map<?, ?>) found.getAdapter().getItem(1)).get("isDfu"));
    }
}
