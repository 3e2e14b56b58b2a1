/*
 * Stores the sedentary-reminder settings in shared preferences through static methods only. These
 * are a morning and an afternoon range of whole hours and one week value. As with Alarm, the week
 * value holds both the chosen days and the on flag, and the Week helpers read and rewrite it.
 * Every getter reads storage again, so no cached state exists between calls. The string helpers
 * build display text from those getters.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.content.Context;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.library.utils.trinea.StringUtils;
import com.jaltatec.library.utils.zhy.SPUtils;

import java.util.List;

/**
 * 久坐提醒.
 */
public class LongSit {

    /**
     * Taken once, at class load, and used for every read and write.
     */
    private static final Context ctx = BleSportsApplication.getInstance();

    public static final String AM_START_HOUR = "amStartHour";
    public static final String AM_END_HOUR = "amEndHour";
    public static final String PM_START_HOUR = "pmStartHour";
    public static final String PM_END_HOUR = "pmEndHour";
    public static final String SIT_WEEK = "sitWeek";

    public static void setWeek(List<Integer> weekSelectedIndexList) {
        // Keeps the current on flag while replacing the days, then saves through setWeek(int).
        setWeek(Week.setWeek(Week.getWeekValue(weekSelectedIndexList), isOn()));
    }

    public static String getWeekString() {
        return Week.toString(getWeek());
    }

    public static String getAmString() {
        // Only hours are stored, so the minutes always read ":00"; with the defaults this gives
        // "9:00~12:00".
        return StringUtils.formatUS("%d:00~%d:00", getAmStartHour(), getAmEndHour());
    }

    public static String getPmString() {
        // With the defaults this gives "13:00~18:00".
        return StringUtils.formatUS("%d:00~%d:00", getPmStartHour(), getPmEndHour());
    }

    public static boolean isOn() {
        return Week.isOn(getWeek());
    }

    public static void setOn(boolean on) {
        // Reads the stored week value, changes only its on part and writes it back.
        setWeek(Week.setOn(on, getWeek()));
    }

    public static boolean isDayOfWeekChecked(int index) {
        return Week.isDayOfWeekChecked(index, getWeek());
    }

    public static void setAmStartHour(int amStartHour) {
        SPUtils.put(ctx, AM_START_HOUR, amStartHour);
    }

    public static int getAmStartHour() {
        // The morning range defaults to 9 to 12 and the afternoon range to 13 to 18.
        return SPUtils.getInt(ctx, AM_START_HOUR, 9);
    }

    public static void setAmEndHour(int amEndHour) {
        SPUtils.put(ctx, AM_END_HOUR, amEndHour);
    }

    public static int getAmEndHour() {
        return SPUtils.getInt(ctx, AM_END_HOUR, 12);
    }

    public static void setPmStartHour(int pmStartHour) {
        SPUtils.put(ctx, PM_START_HOUR, pmStartHour);
    }

    public static int getPmStartHour() {
        return SPUtils.getInt(ctx, PM_START_HOUR, 13);
    }

    public static void setPmEndHour(int pmEndHour) {
        SPUtils.put(ctx, PM_END_HOUR, pmEndHour);
    }

    public static int getPmEndHour() {
        return SPUtils.getInt(ctx, PM_END_HOUR, 18);
    }

    public static void setWeek(int week) {
        SPUtils.put(ctx, SIT_WEEK, week);
    }

    public static int getWeek() {
        // Returns 62 when no week value has been saved, so the days and on flag read by isOn and
        // isDayOfWeekChecked come from that value.
        return SPUtils.getInt(ctx, SIT_WEEK, 62);
    }

}
