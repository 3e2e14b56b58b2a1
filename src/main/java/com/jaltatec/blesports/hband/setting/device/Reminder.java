/*
 * Holds per-app notification reminder settings, stored in shared preferences under keys built from
 * the app's package name. Each setting has an on flag and a start and end minute of the day. An
 * instance loads its three values when it is built, and each setter saves its value at once. The
 * static shouldRemind reads the on flag of the given package but takes the time window from the
 * PKG_ALL entry. The window may cross midnight. Without saved values, a reminder is on and runs
 * from 9:00 to 23:00.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.content.Context;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.library.utils.trinea.StringUtils;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.SPUtils;

import java.util.Calendar;

/**
 * 提醒设置.
 */

public class Reminder {

    public static final String DO_NOT_DISTURB = "donotDisturb";
    /**
     * Taken once, at class load, and shared by the instance and static methods.
     */
    private static Context ctx = BleSportsApplication.getInstance();

    public static void setDoNotDisturb(boolean on) {
        // This do-not-disturb flag is stored apart from the per-package keys and is not consulted
        // by shouldRemind.
        SPUtils.put(ctx, DO_NOT_DISTURB, on);
    }

    public static boolean isDoNotDisturbOn() {
        return SPUtils.getBoolean(ctx, DO_NOT_DISTURB, false);
    }

    public static final boolean DFT_IS_ON = true;
    /**
     * 9 × 60 = 540, that is 9:00.
     */
    public static final int DFT_START_MINUTE = 9 * 60 + 0;
    /**
     * 23 × 60 = 1380, that is 23:00.
     */
    public static final int DFT_END_MINUTE = 23 * 60 + 0;
    /**
     * These strings serve as key prefixes, for example "com.whatsapp_isOn". PKG_ALL is the entry
     * that holds the shared time window.
     */
    public static final String PKG_CALL = "com.android.phone";
    public static final String PKG_ALL = "all";
    public static final String PKG_WECHAT = "com.tencent.mm";
    public static final String PKG_QQ = "com.tencent.mobileqq";
    public static final String PKG_SMS = "com.android.SMS";
    public static final String PKG_WHATSAPP = "com.whatsapp";
    public static final String PKG_FACEBOOK = "com.facebook.katana";
    public static final String PKG_LINE = "jp.naver.line.android";
    public static final String PKG_KAKOTALK = "com.kakao.talk";
    public static final String PKG_SKYPE = "com.skype.rover";
    public static final String PKG_TWITTER = "com.twitter.android";
    public static final String PKG_INSTAGRAM = "com.instagram.android";
    public static final String PKG_SNAPCHAT = "com.snapchat.android";
    public static final String PKG_HANGOUTS = "com.google.android.talk";

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
        // Saves at once under packageName + "_isOn"; a null package name makes getKeyIsOn throw
        // IllegalStateException.
        SPUtils.put(ctx, getKeyIsOn(), isOn);
    }

    public int getStartMinuteInDay() {
        return startMinuteInDay;
    }

    public void setStartMinuteInDay(int startMinuteInDay) {
        this.startMinuteInDay = startMinuteInDay;
        // Saves at once; the value is minutes since midnight, for example 540 for 9:00.
        SPUtils.put(ctx, getKeyStartMinute(), startMinuteInDay);
    }

    public int getEndMinuteInDay() {
        return endMinuteInDay;
    }

    public void setEndMinuteInDay(int endMinuteInDay) {
        this.endMinuteInDay = endMinuteInDay;
        SPUtils.put(ctx, getKeyEndMinute(), endMinuteInDay);
    }

    public static Reminder getAllTimeReminder() {
        // This is the PKG_ALL entry whose start and end minutes shouldRemind uses for every
        // package.
        return new Reminder(PKG_ALL);
    }

    public Reminder(String packageName) {
        // The image and name ids are 0, which suits instances that only load or save settings.
        this(packageName, 0, 0);
    }

    public Reminder(String packageName, int imgId, int nameId) {
        this.packageName = packageName;
        this.imgId = imgId;
        this.nameId = nameId;
        // Must run after packageName is assigned, because every key is built from it.
        initSetting();
    }

    /** Name of the Package */
    private String packageName;
    private int imgId;
    private int nameId;
    private boolean isOn;
    private int startMinuteInDay;
    private int endMinuteInDay;

    private void initSetting() {
        // Any value not yet saved falls back to DFT_IS_ON, DFT_START_MINUTE or DFT_END_MINUTE.
        isOn = getIsOn(packageName);
        startMinuteInDay = getStartMinuteInDay(packageName);
        endMinuteInDay = getEndMinuteInDay(packageName);
    }

    public static boolean getIsOn(String packageName) {
        return SPUtils.getBoolean(ctx, getKeyIsOn(packageName), DFT_IS_ON);
    }

    public static int getStartMinuteInDay(String packageName) {
        return SPUtils.getInt(ctx, getKeyStartMinute(packageName), DFT_START_MINUTE);
    }

    public static int getEndMinuteInDay(String packageName) {
        return SPUtils.getInt(ctx, getKeyEndMinute(packageName), DFT_END_MINUTE);
    }

    public static String getKeyIsOn(String packageName) {
        return packageName + "_isOn";
    }

    public String getKeyIsOn() {
        // Guards the instance setters so they never write a key that starts with "null".
        if (packageName == null) throw new IllegalStateException("packageName cant be null");
        return getKeyIsOn(packageName);
    }

    public static String getKeyStartMinute(String packageName) {
        return packageName + "_startMinute";
    }

    public String getKeyStartMinute() {
        if (packageName == null) throw new IllegalStateException("packageName cant be null");
        return getKeyStartMinute(packageName);
    }

    public static String getKeyEndMinute(String packageName) {
        return packageName + "_endMinute";
    }

    public String getKeyEndMinute() {
        if (packageName == null) throw new IllegalStateException("packageName cant be null");
        return getKeyEndMinute(packageName);
    }

    /**
     * 判断是否需要提醒.
     */
    public static boolean shouldRemind(String pkgName) {
        BleSportsApplication instance = BleSportsApplication.getInstance();
        // A package with no saved flag counts as on, because the default is DFT_IS_ON.
        boolean isOn = SPUtils.getBoolean(instance, getKeyIsOn(pkgName), DFT_IS_ON);
        if (L.isDebug) L.d("pkgName=%s, isOn=%s", pkgName, isOn);
        if (isOn) {
            // the reminder screen sets one window for all apps
            int startMinute = SPUtils.getInt(instance, getKeyStartMinute(PKG_ALL), DFT_START_MINUTE);
            int endMinute = SPUtils.getInt(instance, getKeyEndMinute(PKG_ALL), DFT_END_MINUTE);
            if (L.isDebug) L.d("remind time=%s", formatTime(startMinute, endMinute));
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // The current local time as minutes since midnight; for example, 14:30 gives 870.
            int curMinute = hour * 60 + minute;

            // When end is not before start, the window is one range with both ends included; 540
            // to 1380 covers 870. Equal start and end match only that one minute.
            if (endMinute - startMinute >= 0) { // not across night
                if (curMinute >= startMinute && curMinute <= endMinute) return true;
            } else { // across night
                // Crossing midnight splits the window in two. For start 1320 (22:00) and end 420
                // (7:00), 1380 matches the first test and 300 the second, while 870 matches
                // neither.
                if (curMinute >= startMinute || curMinute <= endMinute) return true;
            }
        }
        // This is reached when the package is off or the current minute lies outside the window.
        return false;
    }

    public static String formatTime(int startMinute, int endMinute) {
        int startHour = getHour(startMinute);
        int startMin = getMinute(startMinute);
        int endHour = getHour(endMinute);
        int endMin = getMinute(endMinute);
        // For example, 540 and 1380 format as "9:00~23:00", and 545 gives "9:05".
        return StringUtils.formatUS("%d:%02d~%d:%02d", startHour, startMin, endHour, endMin);
    }

    private static int getMinute(int startMinuteInDay) {
        // Splits a minute of the day: 545 gives minute 5 here and hour 9 from getHour.
        return startMinuteInDay % 60;
    }

    private static int getHour(int startMinuteInDay) {
        return startMinuteInDay / 60;
    }

    public String getTimeSpan() {
        // Uses this instance's own window, while shouldRemind always uses the PKG_ALL window.
        return formatTime(startMinuteInDay, endMinuteInDay);
    }

    public int getStartHour() {
        return getHour(startMinuteInDay);
    }

    public int getStartMinute() {
        return getMinute(startMinuteInDay);
    }

    public int getEndHour() {
        return getHour(endMinuteInDay);
    }

    public int getEndMinute() {
        return getMinute(endMinuteInDay);
    }

}
