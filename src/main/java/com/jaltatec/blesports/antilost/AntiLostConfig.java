/*
 * Stores the anti-lost settings and the last disconnect location in the application's shared
 * preferences, read and written through static methods. Each save commits at once, and
 * getDisconnectedLocation rebuilds a BDLocation from what saveDisconnectedLocation stored.
 */
package com.jaltatec.blesports.antilost;

import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.jaltatec.blesports.BleSportsApplication;

public class AntiLostConfig {
    private static final String TAG="AntiLostConfig";
    public static final String KEY_ANTILOST_ALARM="alarmOn";
    public static final String KEY_ALARM_DISTANCE_FAR="alarmDistance";
    public static final String KEY_LONGTITUDE="longtitud";
    public static final String KEY_LATITUDE="latitude";
    public static final String KEY_TIME="time";
    public static final String KEY_ADDRESS="address";
    private static SharedPreferences config;
    /**
     * The preferences are fetched on first use, so BleSportsApplication must already provide them
     * when any method here first runs.
     */
    private static SharedPreferences getConfig(){
        if (config==null){
            config = BleSportsApplication.getConfig();
        }
        return config;
    }

    public static boolean isAntiLostAlarmOn(){
        return getConfig().getBoolean(KEY_ANTILOST_ALARM,false);
    }

    public static void saveAntiLostAlarm(boolean isAlarmOn){
        getConfig().edit().putBoolean(KEY_ANTILOST_ALARM, isAlarmOn).commit();
    }

    /**
     * Defaults to true when nothing has been saved, while the alarm switch defaults to off.
     */
    public static boolean isAlarmDistanceFar(){
        return getConfig().getBoolean(KEY_ALARM_DISTANCE_FAR,true);
    }

    public static void saveAlarmDistance(boolean isAlarmDistanceFar){
        getConfig().edit().putBoolean(KEY_ALARM_DISTANCE_FAR, isAlarmDistanceFar).commit();
    }

    /**
     * Coordinates are stored as float and widened back, so only about seven significant digits
     * survive: 113.123456 reads back near 113.12346. Before any save both read 0.
     */
    public static double getLongtitude(){
        return getConfig().getFloat(KEY_LONGTITUDE, 0.0f);
    }
    public static double getLatitude(){
        return getConfig().getFloat(KEY_LATITUDE, 0.0f);
    }
    public static String getTime(){
        return getConfig().getString(KEY_TIME, "");
    }
    public static String getAddress() {
        return getConfig().getString(KEY_ADDRESS, "");
    }

    public static BDLocation getDisconnectedLocation() {
        Log.i(TAG, "getDisconnectedLocation: addr="+getAddress());
        // The stored address is only logged; the returned location carries longitude, latitude and
        // time.
        BDLocation location = new BDLocation();
        location.setLongitude(getLongtitude());
        location.setLatitude(getLatitude());
        location.setTime(getTime());
        return location;
    }
    public static void saveDisconnectedLocation(BDLocation location) {
        Log.i(TAG, "saveDisconnectedLocation: addr="+location.getAddrStr());
        // All four keys go into one editor and one commit, so they are written together.
        getConfig().edit()
                .putFloat(KEY_LONGTITUDE, (float) location.getLongitude())
                .putFloat(KEY_LATITUDE, (float) location.getLatitude())
                .putString(KEY_TIME, location.getTime())
                .putString(KEY_ADDRESS, location.getAddrStr())
                .commit();
    }
}
