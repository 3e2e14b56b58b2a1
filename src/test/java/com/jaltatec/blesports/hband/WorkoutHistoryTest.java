/*
 * Records one six-step workout, opens the workout list from the title and picks its single row.
 * The list's result is then handed back to the workout screen through receiveResult. The distance
 * field must show the saved track's meters in km with one decimal.
 */
package com.jaltatec.blesports.hband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.jaltatec.blesports.db.TrackEntity;
import com.jaltatec.blesports.gps.track.TrackBiz;
import com.jaltatec.blesports.hband.track.MovementListActivity;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.library.utils.trinea.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import band.Host;

/**
 * The workout list, and the picked workout back on the map with its figures.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutHistoryTest {

    @Test
    public void pickedWorkoutIsShown() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Activity movement = WorkoutTest.record(host, "Evening run", 6);
        TrackEntity saved = TrackBiz.getInstance().findAll().get(0);

        movement.findViewById(R.id.title).performClick();
        host.settle();
        // Peeking keeps the request so its intent can be matched in receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(movement).peekNextStartedActivityForResult();
        Activity list = host.follow();
        assertTrue(list instanceof MovementListActivity);
        ListView tracks = (ListView) list.findViewById(R.id.list);
        assertEquals(1, tracks.getAdapter().getCount());
        tracks.performItemClick(tracks.getAdapter().getView(0, null, tracks), 0, 0);
        // Picking a row finishes the list, and that sets the result read below.
        assertTrue(list.isFinishing());
        shadowOf(movement).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        host.settle();

        // formatUS with %.1f on meters / 1000, so for example 275 m would show as 0.3.
        assertEquals(StringUtils.formatUS("%.1f", saved.getMeter() / 1000.), Ui.text(movement, R.id.tv_km_value));
    }
}
