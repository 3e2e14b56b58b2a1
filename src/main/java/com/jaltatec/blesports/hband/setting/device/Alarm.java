/*
 * Keeps one numbered alarm's day selection, hour and minute in shared preferences, with a key
 * built from "alarm", a type part and the alarm number. The constructor reads all three values
 * once into fields. Each instance setter updates its field and then writes the same value to
 * storage. The public numbered static accessors (1 to 3) read and write those same keys without an
 * instance, so an Alarm built earlier does not see values written through them. The on/off state
 * has no key of its own: it is kept inside the week value and read and changed through the Week
 * helpers.
 */
package com.jaltatec.blesports.hband.setting.device;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.library.utils.trinea.StringUtils;
import com.jaltatec.library.utils.zhy.SPUtils;

import java.util.List;

/**
 * Alarm.
 */
public class Alarm {

    /**
     * Prefix shared by every alarm key, which getKey joins with a type part and the alarm number.
     */
    private static final String KEY_ALARM = "alarm";
    private static final String TYPE_WEEK = "_week";
    private static final String TYPE_HOUR = "_hour_";
    private static final String TYPE_MINUTE = "_minute_";

    /** 从1开始. */
    private int alarmIndex;
    /**
     * Combined value from which Week reads both the selected days and the on flag.
     */
    private int week;
    private int hour;
    private int minute;

    /**
     * @param index 注意index从1开始
     */
    public Alarm(int index) {
        // Reads from storage, so an alarm number never saved starts with week, hour and minute all
        // 0.
        alarmIndex = index;
        week = getWeek(index);
        hour = getHour(index);
        minute = getMinute(index);
    }

    @Override
    public String toString() {
        // The minute is padded to two digits after the Week text; for example, hour 7 and minute 5
        // end in "7:05".
        return StringUtils.formatUS("%s%d:%02d", Week.toString(week), hour, minute);
    }

    /* week */

    public void setWeek(List<Integer> weekSelectedIndexList) {
        // Passes the current on state through Week.setWeek so that replacing the days does not
        // switch the alarm on or off. It also goes through setWeek(int), so the new value is
        // saved.
        setWeek(Week.setWeek(Week.getWeekValue(weekSelectedIndexList), isOn()));
    }

    public boolean isDayOfWeekChecked(int index) {
        return Week.isDayOfWeekChecked(index, week);
    }

    /* on or off */

    public void setOn(boolean on) {
        // Changes only the on part of the week value and saves the result.
        setWeek(Week.setOn(on, week));
    }

    public boolean isOn() {
        return Week.isOn(week);
    }

    /* getter setter */

    public int getAlarmIndex() {
        return alarmIndex;
    }

    public int getWeek() {
        return week;
    }

    /**
     * The field and the stored key must both change; updating only the field would lose the change
     * the next time an Alarm is built for this number.
     */
    public void setWeek(int week) {
        this.week = week;
        setWeek(alarmIndex, week);
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
        setHour(alarmIndex, hour);
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
        setMinute(alarmIndex, minute);
    }

    /* 设置和读取默认值 */

    private static void setValue(int index, String key, int value) {
        // The alarm number goes into the key, so each alarm's hour, minute and week are stored
        // under separate keys.
        SPUtils.put(BleSportsApplication.getInstance(), getKey(index, key), value);
    }

    private static int getValue(int index, String key) {
        // Returns 0 when the key has never been written.
        return SPUtils.getInt(BleSportsApplication.getInstance(), getKey(index, key), 0);
    }

    private static String getKey(int index, String key) {
        // For example, number 2 with TYPE_HOUR gives "alarm_hour_2", and with TYPE_WEEK gives
        // "alarm_week2".
        return KEY_ALARM + key + index;
    }

    // getter and setter

    private static void setHour(int index, int value) {
        setValue(index, TYPE_HOUR, value);
    }

    private static int getHour(int index) {
        return getValue(index, TYPE_HOUR);
    }

    /**
     * The numbered shortcuts fix the number at 1, 2 or 3 and use the same keys as the instance
     * setters.
     */
    public static void setHour1(int value) {
        setHour(1, value);
    }

    public static void setHour2(int value) {
        setHour(2, value);
    }

    public static void setHour3(int value) {
        setHour(3, value);
    }

    public static int getHour1() {
        return getHour(1);
    }

    public static int getHour2() {
        return getHour(2);
    }

    public static int getHour3() {
        return getHour(3);
    }

    private static void setMinute(int index, int value) {
        setValue(index, TYPE_MINUTE, value);
    }

    private static int getMinute(int index) {
        return getValue(index, TYPE_MINUTE);
    }

    public static void setMinute1(int value) {
        setMinute(1, value);
    }

    public static void setMinute2(int value) {
        setMinute(2, value);
    }

    public static void setMinute3(int value) {
        setMinute(3, value);
    }

    public static int getMinute1() {
        return getMinute(1);
    }

    public static int getMinute2() {
        return getMinute(2);
    }

    public static int getMinute3() {
        return getMinute(3);
    }

    private static void setWeek(int index, int value) {
        setValue(index, TYPE_WEEK, value);
    }

    private static int getWeek(int index) {
        return getValue(index, TYPE_WEEK);
    }

    public static void setWeek1(int value) {
        setWeek(1, value);
    }

    public static void setWeek2(int value) {
        setWeek(2, value);
    }

    public static void setWeek3(int value) {
        setWeek(3, value);
    }

    public static int getWeek1() {
        return getWeek(1);
    }

    public static int getWeek2() {
        return getWeek(2);
    }

    public static int getWeek3() {
        return getWeek(3);
    }

}
