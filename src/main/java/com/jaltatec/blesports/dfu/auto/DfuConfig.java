/*
 * Stores the single firmware version the user chose to ignore in the application's shared
 * preferences. The preferences object is fetched lazily from BleSportsApplication on first use and
 * cached in a static field.
 */
package com.jaltatec.blesports.dfu.auto;

import android.content.SharedPreferences;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.setting.SettingConfig;

public class DfuConfig {

    private static final String TAG = "DfuConfig";

    public static final String KEY_IGNORE_VERSION = "ignoreVersion";

    private static SharedPreferences config;

    private static SharedPreferences getConfig() {
        if (config == null) {
            config = BleSportsApplication.getConfig();
        }

        return config;
    }

    /**
     * Check input version is not newer than the saved ignored version.
     */
    public static boolean isIgnoreVersion(String version) {
        // A null version never counts as ignored. Any version that compares equal to or older than
        // the stored one does count.
        return version != null && SettingConfig.compareVersion(version, DfuConfig.getIgnoreVersion()) <= 0;
    }

    public static void saveIgnoreVersion(String version) {
        getConfig().edit()
            .putString(KEY_IGNORE_VERSION, version)
            .commit();
    }

    public static String getIgnoreVersion() {
        return getConfig().getString(KEY_IGNORE_VERSION, "");
    }

}
