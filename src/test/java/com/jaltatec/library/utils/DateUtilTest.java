/*
 * Checks DateUtil's conversions between dates and seconds counted from the 2000 epoch in local
 * wall-clock time. Each test runs with the default zone set to Europe/Berlin, which is not UTC, so
 * a conversion that ignored the zone would fail. The previous default is put back afterwards.
 */
package com.jaltatec.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The band clock and every history record count local wall-clock seconds since 2000-01-01.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilTest {
    /**
     * Holds the default zone from before the test; restoreZone puts it back so later tests see it
     * unchanged.
     */
    private TimeZone zone;

    @Before
    public void setZone() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void secondsOverY2kAreLocalWallClock() {
        assertEquals("20000101000000", DateUtil.getCompatDateTimeStringFromSecondOverY2k(0));
        // 86400 + 3661 is one day plus 1 h 1 min 1 s past the epoch, hence 01:01:01 on the second
        // day.
        assertEquals("20000102010101", DateUtil.getCompatDateTimeStringFromSecondOverY2k(86400 + 3661));
        // 946684800 seconds since 1970 is the 2000 epoch itself, so one day later is the epoch's
        // next day.
        assertEquals("20000102", DateUtil.getCompatDateStringFromSecondOverY1970(946684800 + 86400));
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2017, Calendar.JANUARY, 15, 12, 0, 0);
        long second = DateUtil.getSecondOverY2k(day.getTime());
        assertEquals("20170115120000", DateUtil.getCompatDateTimeStringFromSecondOverY2k(second));
        // A noon time is the date's midnight, in seconds, plus 12 * 3600.
        assertEquals(DateUtil.getZeroMillisOverY2k("2017-01-15") / 1000 + 12 * 3600, second);
    }

    @Test
    public void currentSecondIsNow() {
        long expected = DateUtil.getSecondOverY2k(Calendar.getInstance().getTime());
        long now = DateUtil.getCurrentSecondOverY2k();
        // Two seconds of slack cover the clock moving on between the two calls.
        assertTrue(Math.abs(now - expected) <= 2);
    }
}
