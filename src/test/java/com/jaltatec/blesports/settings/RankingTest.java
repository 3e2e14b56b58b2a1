/*
 * Registers two accounts, posts step records for them through the server's pedometer sync, and
 * opens the ranking screen. It checks that both users are listed with the larger total for the
 * week first, and that back closes the screen.
 */
package com.jaltatec.blesports.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatec.blesports.Accounts;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.hband.setting.RankingActivity;
import com.jaltatec.library.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

/**
 * The weekly step ranking from the server, most steps first.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * Posts one pedometer record for a date; its guid is the user id followed by the date, so each
     * user and day gets its own record.
     */
    static void walked(String user, String date, int steps) throws Exception {
        Accounts.call(user, "/sync/pedometer", ",\"max_last_modified\":\"\",\"pedometer\":[{\"guid\":\"" + user + date
                + "\",\"deleted\":0,\"step\":" + steps + ",\"meter\":0,\"kcal\":0,\"second\":0,\"date\":\"" + date + "\"}]");
    }

    @Test
    public void rankingListsTheWeek() throws Exception {
        Host host = new Host();
        String today = DateUtil.getCurrentCompatDateString();
        String longAgo = DateUtil.formatCompatDateString(DateUtil.addDay(new java.util.Date(), -9));
        String ann = Accounts.register("ann");
        String ben = Accounts.register("ben");
        walked(ann, today, 3000);
        // The 90000 steps nine days back lie outside the week: counted, they would put ann first,
        // but without them ben's 7000 beats ann's 3000.
        walked(ann, longAgo, 90000);
        walked(ben, today, 7000);

        Activity ranking = host.launch(RankingActivity.class);
        ListView list = (ListView) ranking.findViewById(R.id.lv_rank);
        // The list fills from the server in the background, so the count is polled until it shows
        // one row per user.
        assertTrue(host.waitFor(3000, () -> list.getAdapter().getCount() == 2));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1: " + ben, ((TextView) first.findViewById(R.id.tv_user_name)).getText().toString());
        // The step label carries a trailing space after the number.
        assertEquals("7000 ", ((TextView) first.findViewById(R.id.tv_step_num)).getText().toString());
        ranking.findViewById(R.id.iv_back).performClick();
        assertTrue(ranking.isFinishing());
    }
}
