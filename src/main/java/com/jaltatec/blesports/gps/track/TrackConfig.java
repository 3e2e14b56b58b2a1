/*
 * Holds the activity type constants and keeps, in the application's SharedPreferences, one list of
 * integer options per activity type. Each list is written as comma-joined text and read back into
 * an int array, with a resource array as the fallback when nothing is stored. checkOption compares
 * a stored version number with CURR_VERSION and clears the stored lists when the stored number is
 * lower.
 */
package com.jaltatec.blesports.gps.track;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.R;

public class TrackConfig {
    /**
     * Type numbers matching the values TrackBiz.getType returns; TYPE_THRESHOLD is the offset
     * TrackBiz.buildLapType adds to mark lap data.
     */
    public static final int TYPE_RUNNING = 0;
    public static final int TYPE_HIKING = 1;
    public static final int TYPE_CYCLING = 2;
    public static final int TYPE_SWIMMING = 3;
    public static final int TYPE_TRIATHLON = 4;
    public static final int TYPE_THRESHOLD = 100;
    public static final int TYPE_PHONE = 10;

    public static final String KEY_RUNNING_OPTION = "runningOption";
    public static final String KEY_HIKING_OPTION = "hikingOption";
    public static final String KEY_CYCLING_OPTION = "cyclingOption";
    public static final String KEY_SWIMMING_OPTION = "swimmingOption";
    public static final String KEY_VERSION = "optionVersion";

    /**
     * Raising this makes checkOption clear the four option keys once, on devices whose stored
     * version is lower.
     */
    private static final int CURR_VERSION = 1;
    public static final String COMMA = ",";

    private static final String TAG = "TrackConfig";

    private static SharedPreferences config;

    /**
     * Caches the application's SharedPreferences on first use.
     */
    private static SharedPreferences getConfig() {
        if (config == null) {
            config = BleSportsApplication.getConfig();
        }

        return config;
    }

    /**
     * A missing version reads as 0, so the first call clears any option lists and stores version
     * 1; later calls change nothing.
     */
    public static void checkOption() {
        if (CURR_VERSION > getVersion()) {
            getConfig().edit().remove(KEY_HIKING_OPTION).remove(KEY_RUNNING_OPTION).
                    remove(KEY_CYCLING_OPTION).remove(KEY_SWIMMING_OPTION).
                    putInt(KEY_VERSION, CURR_VERSION).apply();
        }
    }

    public static int getVersion() {
        return getConfig().getInt(KEY_VERSION, 0);
    }

    public static void setRunningOption(int[] options) {
        setOption(KEY_RUNNING_OPTION, options);
    }

    public static void setHikingOption(int[] options) {
        setOption(KEY_HIKING_OPTION, options);
    }

    public static void setRidingOption(int[] options) {
        setOption(KEY_CYCLING_OPTION, options);
    }

    /**
     * Each value is followed by a comma, so [1, 3] is stored as "1,3," and a null or empty array
     * is stored as "".
     */
    public static void setOption(String key, int[] options) {
        StringBuilder sb = new StringBuilder();
        for (int i=0; options != null && i<options.length; i++) {
            sb.append(options[i]);
            sb.append(COMMA);
        }

        getConfig().edit().putString(key, sb.toString()).apply();
    }

    public static int[] getRunningOption() {
        return getOption(KEY_RUNNING_OPTION);
    }

    public static int[] getHikingOption() {
        return getOption(KEY_HIKING_OPTION);
    }

    public static int[] getRidingOption() {
        return getOption(KEY_CYCLING_OPTION);
    }

    public static int[] getOption(int type) {
        return getOption(getOptionKey(type));
    }

    /**
     * A key never written gives the item_filter resource array; one written with no options gives
     * an empty array.
     */
    public static int[] getOption(String type) {
        String str = getConfig().getString(type, null);

        if (str == null) {
            Resources res = BleSportsApplication.getInstance().getResources();
            return res.getIntArray(R.array.item_filter);
        } else if (str.equals("")) {
            return new int[0];
        }

        // split drops the trailing empty piece, so "1,3," gives two entries; any non-integer entry
        // makes parseInt throw NumberFormatException.
        String[] splits = str.split(COMMA);
        int[] result = new int[splits.length];
        Log.d(TAG, "getOption: str=" + str + ", array length=" + splits.length);

        for (int i=0; i<splits.length; i++) {
            result[i] = Integer.parseInt(splits[i]);
        }

        return result;
    }

    public static String getTypeDesc(int type) {
        return getTypeDesc(type + "");
    }

    /**
     * Only running, hiking and cycling have a description; other types give an empty string. type
     * must be a decimal integer string, or parseInt throws.
     */
    public static String getTypeDesc(String type) {
        int id = 0;

        switch (Integer.parseInt(type)) {
            case TYPE_RUNNING:
                id = R.string.running;
                break;
            case TYPE_HIKING:
                id = R.string.hiking;
                break;
            case TYPE_CYCLING:
                id = R.string.riding;
                break;
        }

        if (id == 0) {
            return "";
        }

        return BleSportsApplication.getInstance().getResources().getString(id);
    }


    /**
     * Types with no case here, triathlon among them, get the empty string as key.
     */
    public static String getOptionKey(int type) {
        String config = "";
        switch (type) {
            case TrackConfig.TYPE_RUNNING:
                config = TrackConfig.KEY_RUNNING_OPTION;
                break;
            case TrackConfig.TYPE_HIKING:
                config = TrackConfig.KEY_HIKING_OPTION;
                break;
            case TrackConfig.TYPE_CYCLING:
                config = TrackConfig.KEY_CYCLING_OPTION;
                break;
            case TrackConfig.TYPE_SWIMMING:
                config = TrackConfig.KEY_SWIMMING_OPTION;
                break;
        }
        return config;
    }
}
