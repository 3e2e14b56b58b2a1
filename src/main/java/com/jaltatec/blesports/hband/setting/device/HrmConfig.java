/*
 * Stores the heart-rate and blood-pressure alarm settings in shared preferences through static
 * getters and setters. There are three thresholds (heart rate, systolic and diastolic) and two on
 * flags. Each getter falls back to a fixed default when nothing has been saved, and both flags
 * default to off.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.content.Context;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.library.utils.zhy.SPUtils;

/**
 * hrm alarm setting.
 */
public class HrmConfig {

    /**
     * Taken once, when the class is first loaded, and used by every read and write below.
     */
    private static final Context ctx = BleSportsApplication.getInstance();

    /**
     * These key strings are the names stored on the device; changing one makes the getters ignore
     * values already saved under the old key.
     */
    public static final String KEY_HRM_ALARM_VALUE = "hrmAlarmValue";
    public static final String KEY_SBP_ALARM_VALUE = "sbpAlarmValue";
    public static final String KEY_DBP_ALARM_VALUE = "dpbAlarmvalue";
    public static final String KEY_IS_HRM_ALARM_ON = "isHrmAlarmOn";
    public static final String KEY_IS_BP_ALARM_ON = "isBpAlarmOn";

    public static void setHrmAlarmValue(int value) {
        SPUtils.put(ctx, KEY_HRM_ALARM_VALUE, value);
    }

    public static int getHrmAlarmValue() {
        // The default is 120 when no threshold has been saved.
        return SPUtils.getInt(ctx, KEY_HRM_ALARM_VALUE, 120);
    }

    public static void setSbpAlarmValue(int value) {
        SPUtils.put(ctx, KEY_SBP_ALARM_VALUE, value);
    }

    public static int getSbpAlarmValue() {
        // The default is 140 when no systolic threshold has been saved.
        return SPUtils.getInt(ctx, KEY_SBP_ALARM_VALUE, 140);
    }

    public static void setDbpAlarmValue(int value) {
        SPUtils.put(ctx, KEY_DBP_ALARM_VALUE, value);
    }

    public static int getDbpAlarmValue() {
        // The default is 90 when no diastolic threshold has been saved.
        return SPUtils.getInt(ctx, KEY_DBP_ALARM_VALUE, 90);
    }

    public static void setHrmAlarmOn(boolean on) {
        SPUtils.put(ctx, KEY_IS_HRM_ALARM_ON, on);
    }

    public static boolean isHrmAlarmOn() {
        // The heart-rate alarm counts as off until setHrmAlarmOn has stored true.
        return SPUtils.getBoolean(ctx, KEY_IS_HRM_ALARM_ON, false);
    }

    public static void setBpAlarmOn(boolean on) {
        SPUtils.put(ctx, KEY_IS_BP_ALARM_ON, on);
    }

    public static boolean isBpAlarmOn() {
        return SPUtils.getBoolean(ctx, KEY_IS_BP_ALARM_ON, false);
    }

}
