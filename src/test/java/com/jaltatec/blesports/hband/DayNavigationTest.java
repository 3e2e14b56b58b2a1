/*
 * Saves sports data three days back, then opens the home tab on today. Arrow taps and swipes on
 * the scroll view must move the title between today and that day, passing over the two empty days
 * between them. Each action is followed by a settle so the title is redrawn before it is read.
 */
package com.jaltatec.blesports.hband;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatec.blesports.MainActivity;
import com.jaltatec.blesports.Ui;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.pedometer.PedometerBiz;
import com.jaltatec.library.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import band.Host;

import java.util.Date;

/**
 * The arrows and a swipe move the home tab between the days that have data.
 */
@RunWith(RobolectricTestRunner.class)
public class DayNavigationTest {

    /**
     * Sends a down, one move at the midpoint and an up, all at y 300 and within 40 ms. For
     * example, 50 to 700 passes through 375, giving a quick, wide horizontal motion.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void arrowsAndSwipesChangeTheDay() throws Exception {
        Host host = new Host();
        LoginConfig.saveLoginConfig(LoginConfig.DEF_USER_ID, null);
        Date today = new Date();
        Date threeDaysAgo = DateUtil.addDay(today, -3);
        // The only stored day besides today, with 5432 steps that the step field must show once it
        // is reached.
        PedometerBiz.getInstance().saveSportsData(threeDaysAgo, 1200, 5432);
        Activity main = host.launch(MainActivity.class);
        assertEquals(DateUtil.formatDateString(today), Ui.text(main, R.id.tv_title));

        // From today the left arrow lands three days back, not one.
        main.findViewById(R.id.iv_left_arrow).performClick();
        host.settle();
        assertEquals(DateUtil.formatDateString(threeDaysAgo), Ui.text(main, R.id.tv_title));
        assertEquals("5432", Ui.text(main, R.id.tv_total_step));

        main.findViewById(R.id.iv_right_arrow).performClick();
        host.settle();
        assertEquals(DateUtil.formatDateString(today), Ui.text(main, R.id.tv_title));

        // a swipe to the right goes back a day, one to the left forward
        swipe(main.findViewById(R.id.scroll_view), 50, 700);
        host.settle();
        assertEquals(DateUtil.formatDateString(threeDaysAgo), Ui.text(main, R.id.tv_title));
        swipe(main.findViewById(R.id.scroll_view), 700, 50);
        host.settle();
        assertEquals(DateUtil.formatDateString(today), Ui.text(main, R.id.tv_title));
    }
}
