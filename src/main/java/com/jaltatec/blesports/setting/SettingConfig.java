/*
 * Stores the user's profile, daily and single-session exercise targets, heart-rate and bike
 * settings, and paired-device and firmware details in the app's SharedPreferences, all through
 * static get and save pairs over one lazily fetched instance. Height, weight, stride and distance
 * targets are kept twice, once per unit system, and each save converts from whichever unit is
 * currently stored, so a new unit must be saved before values entered in it. Unit changes, height,
 * weight and physical saves, and daily-target saves raise flags that tell sync code the profile or
 * target must be sent to the platform. getPedometerParameter and savePedometerParamter move the
 * whole device parameter set through a ParameterVO. Firmware version strings are compared part by
 * part as numbers to pick a Firmware199 feature level and to look up a default firmware.
 */
package com.jaltatec.blesports.setting;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.util.Constants;
import com.jaltatec.library.utils.UnitConverter;
import com.jaltatec.library.utils.trinea.StringUtils;
import com.jaltatec.library.utils.zhy.L;

import java.util.Calendar;

/**
 * 配置信息
 */
@SuppressWarnings("SpellCheckingInspection")
public class SettingConfig {

    public static final String EXTRA_SETTING_TYPE = "extra_wheel_type";
    public static final String EXTRA_SETTING_VALUE = "extra_wheel_value";

    public static final int WHEEL_HRM_MINUTE = 1;
    public static final int WHEEL_BIRTHDAY = 2;
    public static final int WHEEL_AGE = 3;
    public static final int WHEEL_HRM_TIMER = 4;

    public static final String KEY_HEIGHT = "height";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_STRIDE = "stride";
    public static final String KEY_STRIDE_IMPERIAL = "strideImperial";
    public static final String KEY_WEIGHT_IMPERIAL = "weightImperial";
    public static final String KEY_HEIGHT_IMPERIAL = "heightImperial";
    public static final String KEY_TARGET_TYPE = "targetType";

    public static final String KEY_TARGET_VALUE = "targetValue";

    /**
     * Each daily target key ends in its TARGET_TYPE value (1 calories, 2 distance, 3 pace, 4
     * minute), so saveTarget(type, value) can build the key as KEY_TARGET_VALUE + type; the
     * imperial distance uses suffix 5, outside the type range, and is written only by the distance
     * branches.
     */
    public static final String KEY_CALORIES = "targetValue1";
    public static final String KEY_DISTANCE = "targetValue2";
    public static final String KEY_PACE = "targetValue3";
    public static final String KEY_MINUTE = "targetValue4";
    public static final String KEY_DISTANCE_IMPERIAL = "targetValue5";

    /**
     * Same suffix scheme as the daily keys, built from KEY_TARGET_VALUE_ONCE by
     * saveTargetOnce(type, value); for example type 1 gives "targetValueOnce1", the calories key.
     */
    public static final String KEY_CALORIES_ONCE = "targetValueOnce1";
    public static final String KEY_DISTANCE_ONCE = "targetValueOnce2";
    public static final String KEY_PACE_ONCE = "targetValueOnce3";
    public static final String KEY_MINUTE_ONCE = "targetValueOnce4";
    public static final String KEY_DISTANCE_IMPERIAL_ONCE = "targetValueOnce5";

    public static final String KEY_TARGET_TYPE_ONCE = "targetTypeOnce";
    public static final String KEY_TARGET_VALUE_ONCE = "targetValueOnce";

    public static final String KEY_UNIT = "unit";
    public static final String KEY_AGE = "age";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_TIMEZONE = "timezone";
    public static final String KEY_HRM_MINUTE = "hrmMinute";
    public static final String KEY_HRM_INTERVAL = "hrmInterval";
    public static final String KEY_BIKE_PERIMETER = "bikePerimeter";
    public static final String KEY_BIKE_CRANK = "bikeCrank";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_PAIRED_DEVICE_NAME = "pairedDeviceName";
    public static final String KEY_PAIRED_DEVICE_ADDRESS = "pairedDeviceAddress";
    public static final String KEY_FIRMWARE = "firmware";
    public static final String KEY_MODEL = "model";
    public static final String KEY_HARDWARE = "hardware";
    public static final String KEY_PHSICAL_TYPE = "phsicalType";

    public static final String KEY_USERINFO_LAST_MODIFIED = "userInfoLastModified";
    public static final String KEY_TARGET_LAST_MODIFIED = "targetLastModified";
    public static final String KEY_USERINFO_SYNC_NEED = "userInfoSyncNeed";
    public static final String KEY_TARGET_SYNC_NEED = "targetSyncNeed";

    /**
     * isMetric tests only for 0, so any other stored unit value is handled as imperial by every
     * getter and save.
     */
    public static final int UNIT_METRIC = 0;
    public static final int UNIT_IMPERAL = 1;

    public static final int MIN_HRM_MINUTE = 1;
    public static final int MAX_HRM_MINUTE = 240;
    public static final int MIN_HRM_INTERVAL = 0;
    public static final int MAX_HRM_INTERVAL = 120;
    public static final int INTERVAL_HRM_INTERVAL = 5;

    /**
     * Equals PHSICAL_TYPE_HEIGHT; savePhisical stores a type only when it lies from
     * PHSICAL_TYPE_HEIGHT to PHSICAL_TYPE_STRIDE, 5 to 7.
     */
    public static final int DFT_PHSICAL_TYPE = 5;

    public static final int DFT_UNIT = 0;

    /**
     * inch = cm / 2.54
     * <p>
     * Weight = Pound = kg / 0.45359237
     */

    public static final int DFT_HEIGHT_IMPERIAL = 70; // inch
    /**
     * These follow the formulas above from the metric defaults: 180 cm / 2.54 is about 70.9 inch,
     * 70 kg / 0.45359237 is about 154.3 pound and 50 cm / 2.54 is about 19.7 inch, each kept as
     * its whole part.
     */
    public static final int DFT_WEIGHT_IMPERIAL = 154; // Pound
    public static final int DFT_STRIDE_IMPERIAL = 19; // inch

    /**
     * Equals TARGET_TYPE_PACE, so with nothing saved getTargetValue returns the pace target,
     * 10000.
     */
    public static final int DFT_TARGET_TYPE = 3;

    public static final int DFT_HEIGHT = 180; // cm
    public static final int DFT_WEIGHT = 70; // kg
    public static final int DFT_STRIDE = 50; // cm
    public static final int DFT_CALORIES = 200;
    public static final int DFT_DISTANCE = 3;
    public static final int DFT_PACE = 10000;
    public static final int DFT_MINUTE = 60;
    public static final int DFT_DISTANCE_IMPERIAL = 2;

    public static final int DFT_HRM_MINUTE = 15;
    public static final int DFT_HRM_INTERVAL = 0;

    public static final int DFT_BIKE_PERIMETER = 1500;
    public static final int DFT_BIKE_CRANK = 150;

    public static final String DFT_BIRTHDAY = "19700101";
    public static final int DFT_AGE = 25;
    public static final int DFT_GENDER = 0;
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;

    public static final int DFT_TIMEZONE = 0;

    public static final int DFT_DEVICE = 199;

    public static final int PHSICAL_TYPE_HEIGHT = 5;
    public static final int PHSICAL_TYPE_WEIGHT = 6;
    public static final int PHSICAL_TYPE_STRIDE = 7;

    public static final int TARGET_TYPE_CALORIES = 1;
    public static final int TARGET_TYPE_DISTANCE = 2;
    public static final int TARGET_TYPE_PACE = 3;
    public static final int TARGET_TYPE_MINUTE = 4;

    public static final int INIT_YEAR = 1970;

    public static final int MIN_YEAR = 1900;
    /**
     * Read from the calendar once, when the class is initialised, so it stays at that year for the
     * rest of the process.
     */
    public static final int MAX_YEAR = Calendar.getInstance().get(Calendar.YEAR);
    public static final int MIN_MONTH = 1;
    public static final int MAX_MONTH = 12;
    public static final int MIN_DAY = 1;
    public static final int MAX_DAY = 31;

    public static final int MAX_AGE = 120;
    public static final int MIN_AGE = 5;

    public static final int TYPE_AGE = 9;
    public static final int TYPE_UNIT = 8;
    public static final int TYPE_TIME_ZONE = 11;
    public static final int TYPE_GENDER = 10;
    public static final int TYPE_BIKE_PERIMETER = 13;
    public static final int TYPE_BIKE_CRANK = 14;
    public static final int TYPE_HRM_INTERVAL = 12;
    public static final int DFT_CALORIES_ONCE = 20;
    public static final int DFT_DISTANCE_ONCE = 1;
    public static final int DFT_PACE_ONCE = 5000;
    public static final int DFT_MINUTE_ONCE = 30;
    public static final int DFT_DISTANCE_IMPERIAL_ONCE = 1;
    public static final int DFT_TARGET_TYPE_ONCE = TARGET_TYPE_PACE;

    /**
     * Filled on first use by getConfig and reused by every getter and save afterwards.
     */
    private static SharedPreferences config;

    /**
     * Fetches the preferences from the application on the first call and caches them; every access
     * in this class goes through here.
     */
    private static SharedPreferences getConfig() {
        if (config == null) {
            config = BleSportsApplication.getConfig();
        }
        return config;
    }

    /**
     * 个人信息是否更新了，需要同步到平台
     */
    public static boolean isUserInfoSyncNeeded() {
        return getConfig().getBoolean(KEY_USERINFO_SYNC_NEED, false);
    }

    /**
     * 设置是否需要同步到平台
     */
    public static void saveUserInfoSyncNeeded(boolean required) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // straight after a save, as in saveUnit and the sync-flag checks, already sees the new
        // value.
        getConfig().edit().putBoolean(KEY_USERINFO_SYNC_NEED, required).apply();
    }

    /**
     * Writes both unit copies from one input: in metric mode the value is taken as cm and the inch
     * copy is derived, otherwise the value is taken as inch and the cm copy is derived. Unlike
     * saveHeight, this leaves the user-info sync flag alone.
     */
    public static void saveStride(int stride) {
        int strideMetric, strideImperial;
        if (isMetric()) {
            strideMetric = stride;
            strideImperial = UnitConverter.cmToInchNoRound(stride);
        } else {
            strideMetric = UnitConverter.inchToCmNoRound(stride);
            strideImperial = stride;
        }
        getConfig().edit().putInt(KEY_STRIDE, strideMetric).putInt(KEY_STRIDE_IMPERIAL, strideImperial).apply();
    }

    /**
     * 上次更新个人信息的时间
     */
    public static String getUserInfoLastModified() {
        return getConfig().getString(KEY_USERINFO_LAST_MODIFIED, "");
    }

    /**
     * 保存个人信息最后更新时间
     */
    public static void saveUserInfoLastModified(String lastModified) {
        getConfig().edit().putString(KEY_USERINFO_LAST_MODIFIED, lastModified).apply();
    }

    public static boolean isTargetSyncNeeded() {
        return getConfig().getBoolean(KEY_TARGET_SYNC_NEED, false);
    }

    public static void saveTargetSyncNeeded(boolean required) {
        getConfig().edit().putBoolean(KEY_TARGET_SYNC_NEED, required).apply();
    }

    /**
     * 上次更新运动目标的时间
     */
    public static String getTargetLastModified() {
        return getConfig().getString(KEY_TARGET_LAST_MODIFIED, "");
    }

    /**
     * 保存运动目标最后更新时间
     */
    public static void saveTargetLastModified(String lastModified) {
        getConfig().edit().putString(KEY_TARGET_LAST_MODIFIED, lastModified).apply();
    }

    public static String getBirthday() {
        return getConfig().getString(KEY_BIRTHDAY, DFT_BIRTHDAY);
    }

    public static void saveBirthday(String birthday) {
        getConfig().edit().putString(KEY_BIRTHDAY, birthday).apply();
    }

    public static int getGender() {
        return getConfig().getInt(KEY_GENDER, DFT_GENDER);
    }

    public static void saveGender(int gender) {
        getConfig().edit().putInt(KEY_GENDER, gender).apply();
    }

    public static int getHrmMinute() {
        return getConfig().getInt(KEY_HRM_MINUTE, DFT_HRM_MINUTE);
    }

    public static void saveHrmMinute(int minute) {
        getConfig().edit().putInt(KEY_HRM_MINUTE, minute).apply();
    }

    public static int getHrmInterval() {
        return getConfig().getInt(KEY_HRM_INTERVAL, DFT_HRM_INTERVAL);
    }

    public static void saveHrmInterval(int interval) {
        getConfig().edit().putInt(KEY_HRM_INTERVAL, interval).apply();
    }

    public static int getAge() {
        return getConfig().getInt(KEY_AGE, DFT_AGE);
    }

    public static void saveAge(int age) {
        getConfig().edit().putInt(KEY_AGE, age).apply();
    }

    public static int getTimeZone() {
        return getConfig().getInt(KEY_TIMEZONE, DFT_TIMEZONE);
    }

    public static void saveTimeZone(int timezone) {
        getConfig().edit().putInt(KEY_TIMEZONE, timezone).apply();
    }

    public static int getBikePerimeter() {
        return getConfig().getInt(KEY_BIKE_PERIMETER, DFT_BIKE_PERIMETER);
    }

    public static void saveBikePerimeter(int perimeter) {
        getConfig().edit().putInt(KEY_BIKE_PERIMETER, perimeter).apply();
    }

    /**
     * The value is stored with putFloat; SharedPreferences throws ClassCastException if getFloat
     * meets a key written as an int, so this key must only be written through saveBikeCrank.
     */
    public static float getBikeCrank() {
        return getConfig().getFloat(KEY_BIKE_CRANK, DFT_BIKE_CRANK);
    }

    public static void saveBikeCrank(float crank) {
        getConfig().edit().putFloat(KEY_BIKE_CRANK, crank).apply();
    }

    /**
     * Reads the stored unit each time, so the unit-dependent getters and saves follow a saveUnit
     * call immediately.
     */
    public static boolean isMetric() {
        return getUnit() == UNIT_METRIC;
    }

    public static int getUnit() {
        return getConfig().getInt(KEY_UNIT, DFT_UNIT);
    }

    public static int getPhsicalType() {
        return getConfig().getInt(KEY_PHSICAL_TYPE, DFT_PHSICAL_TYPE);
    }

    // 单位变化时，个人信息和运动目标都需要同步
    public static void saveUnit(int unit) {
        // Both checks compare against the unit still stored, so they must run before
        // saveUnitNoSync; once the new unit is written, unit != getUnit() is false and neither
        // flag would be set. Saving the same unit again sets no flag.
        if (!isUserInfoSyncNeeded() && unit != getUnit()) {
            saveUserInfoSyncNeeded(true);
        }
        if (!isTargetSyncNeeded() && unit != getUnit()) {
            saveTargetSyncNeeded(true);
        }
        saveUnitNoSync(unit);
    }

    /**
     * Changes the unit without marking profile or target for sync; the stored per-unit copies stay
     * as they are and the getters simply switch to the other copy.
     */
    public static void saveUnitNoSync(int unit) {
        getConfig().edit().putInt(KEY_UNIT, unit).apply();
    }

    /**
     * No conversion happens at read time: the getter returns the copy kept for the current unit,
     * filled by the last save.
     */
    public static int getHeight() {
        return isMetric() ? getHeightMetric() : getHeightImperial();
    }

    public static int getWeight() {
        return isMetric() ? getWeightMetric() : getWeightImperial();
    }

    public static int getStride() {
        return isMetric() ? getStrideMetric() : getStrideImperial();
    }

    public static int getHeightMetric() {
        return getConfig().getInt(KEY_HEIGHT, DFT_HEIGHT);
    }

    public static int getWeightMetric() {
        return getConfig().getInt(KEY_WEIGHT, DFT_WEIGHT);
    }

    public static int getStrideMetric() {
        return getConfig().getInt(KEY_STRIDE, DFT_STRIDE);
    }

    public static int getHeightImperial() {
        return getConfig().getInt(KEY_HEIGHT_IMPERIAL, DFT_HEIGHT_IMPERIAL);
    }

    public static int getWeightImperial() {
        return getConfig().getInt(KEY_WEIGHT_IMPERIAL, DFT_WEIGHT_IMPERIAL);
    }

    public static int getStrideImperial() {
        return getConfig().getInt(KEY_STRIDE_IMPERIAL, DFT_STRIDE_IMPERIAL);
    }

    public static int getTargetType() {
        return getConfig().getInt(KEY_TARGET_TYPE, DFT_TARGET_TYPE);
    }

    public static int getTargetKcal() {
        return getConfig().getInt(KEY_CALORIES, DFT_CALORIES);
    }

    public static int getTargetDistance() {
        return isMetric() ? getTargetDistanceMetric() : getTargetDistanceImperial();
    }

    public static int getTargetDistanceMetric() {
        return getConfig().getInt(KEY_DISTANCE, DFT_DISTANCE);
    }

    public static int getTargetMinute() {
        return getConfig().getInt(KEY_MINUTE, DFT_MINUTE);
    }

    public static int getTargetPace() {
        return getConfig().getInt(KEY_PACE, DFT_PACE);
    }

    public static int getTargetDistanceImperial() {
        return getConfig().getInt(KEY_DISTANCE_IMPERIAL, DFT_DISTANCE_IMPERIAL);
    }

    /**
     * Returns the value for whichever type is stored; a type outside 1 to 4 matches no case and
     * yields 0.
     */
    public static int getTargetValue() {
        int value = 0;
        switch (getTargetType()) {
            case TARGET_TYPE_CALORIES:
                value = getTargetKcal();
                break;
            case TARGET_TYPE_DISTANCE:
                // Distance is the only target kept in two units, so the copy for the current unit
                // is chosen here; the other targets are unit-free.
                value = isMetric() ? getTargetDistanceMetric() : getTargetDistanceImperial();
                break;
            case TARGET_TYPE_PACE:
                value = getTargetPace();
                break;
            case TARGET_TYPE_MINUTE:
                value = getTargetMinute();
                break;
        }
        return value;
    }

    /**
     * Unit and the profile values come from page 1; page 2 contributes only the two bike fields
     * copied below.
     */
    public static ParameterVO getPedometerParameter() {
        ParameterVO page1 = getParameterPage1();
        ParameterVO page2 = getParameterPage2();
        page1.setBikePerimeter(page2.getBikePerimeter());
        page1.setBikeCrank(page2.getBikeCrank());
        return page1;
    }

    /**
     * Every field is read in the current unit, so height, weight, stride and a distance target
     * come back as cm, kg and km in metric mode, or inch, pound and mile otherwise.
     */
    @NonNull
    public static ParameterVO getParameterPage1() {
        ParameterVO parameterVO = new ParameterVO();
        parameterVO.setHeight(getHeight());
        parameterVO.setStride(getStride());
        parameterVO.setTargetType(getTargetType());
        parameterVO.setTargetValue(getTargetValue());
        parameterVO.setUnit(getUnit());
        parameterVO.setWeight(getWeight());
        parameterVO.setAge(getAge());
        parameterVO.setGender(getGender());
        parameterVO.setTimeZone(getTimeZone());
        parameterVO.setHrmInterval(getHrmInterval());
        parameterVO.setTargetTypeOnce(getTargetTypeOnce());
        parameterVO.setTargetValueOnce(getTargetValueOnce());
        return parameterVO;
    }

    /**
     * Carries the unit along with the bike values so the page is complete on its own.
     */
    public static ParameterVO getParameterPage2() {
        ParameterVO parameterVO = new ParameterVO();
        parameterVO.setUnit(getUnit());
        parameterVO.setBikePerimeter(getBikePerimeter());
        parameterVO.setBikeCrank(getBikeCrank());
        return parameterVO;
    }

    //Metric单位保存基础单位，为cm, kg
    public static void saveHeight(int height) {
        // Same dual write as saveStride; for example, metric input 180 is kept as 180 cm and
        // cmToInchNoRound(180) is kept as the inch copy.
        int heightMetric, heightImperial;
        if (isMetric()) {
            heightMetric = height;
            heightImperial = UnitConverter.cmToInchNoRound(height);
        } else {
            heightMetric = UnitConverter.inchToCmNoRound(height);
            heightImperial = height;
        }
        getConfig().edit().putInt(KEY_HEIGHT, heightMetric).putInt(KEY_HEIGHT_IMPERIAL, heightImperial).apply();
        // Raises the user-info sync flag only when it is not already set, avoiding a redundant
        // write.
        if (!isUserInfoSyncNeeded()) {
            saveUserInfoSyncNeeded(true);
        }
    }

    //Metric单位保存基础单位，为cm, kg
    public static void saveWeight(int weight) {
        int weightMetric, weightImperial;
        if (isMetric()) {
            weightMetric = weight;
            weightImperial = UnitConverter.kgToPoundNoRound(weight);
        } else {
            weightMetric = UnitConverter.poundToKgNoRound(weight);
            weightImperial = weight;
        }
        getConfig().edit().putInt(KEY_WEIGHT, weightMetric).putInt(KEY_WEIGHT_IMPERIAL, weightImperial).apply();
        if (!isUserInfoSyncNeeded()) {
            saveUserInfoSyncNeeded(true);
        }
    }

    //Metric单位保存基础单位，为cm, kg
    public static void savePhisical(int phisicalType, int height, int weight, int stride) {
        // All three values are read in the same unit, the one currently stored, and each is
        // converted to the other unit.
        int heightMetric, heightImperial, weightMetric, weightImperial, strideMetric, strideImperial;
        if (isMetric()) {
            heightMetric = height;
            heightImperial = UnitConverter.cmToInchNoRound(height);
            weightMetric = weight;
            weightImperial = UnitConverter.kgToPoundNoRound(weight);
            strideMetric = stride;
            strideImperial = UnitConverter.cmToInchNoRound(stride);
        } else {
            heightMetric = UnitConverter.inchToCmNoRound(height);
            heightImperial = height;
            weightMetric = UnitConverter.poundToKgNoRound(weight);
            weightImperial = weight;
            strideMetric = UnitConverter.inchToCmNoRound(stride);
            strideImperial = stride;
        }
        SharedPreferences.Editor editor = getConfig().edit();
        // A type outside 5 to 7 leaves the stored physical type unchanged while the measurements
        // below are still written.
        if (phisicalType >= PHSICAL_TYPE_HEIGHT && phisicalType <= PHSICAL_TYPE_STRIDE) {
            editor.putInt(KEY_PHSICAL_TYPE, phisicalType);
        }
        editor.putInt(KEY_HEIGHT, heightMetric)
                .putInt(KEY_HEIGHT_IMPERIAL, heightImperial)
                .putInt(KEY_WEIGHT, weightMetric)
                .putInt(KEY_WEIGHT_IMPERIAL, weightImperial)
                .putInt(KEY_STRIDE, strideMetric)
                .putInt(KEY_STRIDE_IMPERIAL, strideImperial)
                .apply();
        if (!isUserInfoSyncNeeded()) {
            saveUserInfoSyncNeeded(true);
        }
    }

    //Metric单位保存基础单位，为km
    public static void saveTarget(int type, int pace, int kcal, int minute,
                                  int distance) {
        // Takes distance in km when metric and miles otherwise, and writes every daily target
        // value plus the type in one edit; only the distance is converted.
        int distanceMetric, distanceImperial;
        if (isMetric()) {
            distanceMetric = distance;
            distanceImperial = UnitConverter.kmToMileNoRound(distance);
        } else {
            distanceMetric = UnitConverter.mileToKmNoRound(distance);
            distanceImperial = distance;
        }
        getConfig().edit()
                .putInt(KEY_TARGET_TYPE, type)
                .putInt(KEY_DISTANCE, distanceMetric)
                .putInt(KEY_DISTANCE_IMPERIAL, distanceImperial)
                .putInt(KEY_PACE, pace)
                .putInt(KEY_MINUTE, minute)
                .putInt(KEY_CALORIES, kcal)
                .apply();
        if (!isTargetSyncNeeded()) {
            saveTargetSyncNeeded(true);
        }
    }

    //Metric单位保存基础单位，为km
    public static void saveTarget(int targetType, int value) {
        // Distance is handled apart because it needs both the km key (suffix 2) and the mile key
        // (suffix 5); other types fit the single-key suffix scheme.
        if (targetType == TARGET_TYPE_DISTANCE) {
            int distanceMetric, distanceImperial;
            if (isMetric()) {
                distanceMetric = value;
                distanceImperial = UnitConverter.kmToMileNoRound(value);
            } else {
                distanceMetric = UnitConverter.mileToKmNoRound(value);
                distanceImperial = value;
            }
            getConfig().edit()
                    .putInt(KEY_TARGET_TYPE, targetType)
                    .putInt(KEY_DISTANCE, distanceMetric)
                    .putInt(KEY_DISTANCE_IMPERIAL, distanceImperial)
                    .apply();
        } else {
            // For example, targetType 3 builds "targetValue3", the same key as KEY_PACE, so
            // getTargetPace reads it back. A type with no matching getter is still written but
            // never read by getTargetValue.
            String targetValueKey = KEY_TARGET_VALUE + targetType;
            getConfig().edit()
                    .putInt(KEY_TARGET_TYPE, targetType)
                    .putInt(targetValueKey, value)
                    .apply();
        }
        if (!isTargetSyncNeeded()) {
            saveTargetSyncNeeded(true);
        }
    }

    //Metric单位保存基础单位，为cm, kg
    public static void savePedometerParamter(ParameterVO parameterVO) {
        // Page 1 runs first; both pages call saveUnit, and the second call finds the unit already
        // stored and sets no flag.
        saveParameterPage1(parameterVO);
        saveParameterPage2(parameterVO);
    }

    //Metric单位保存基础单位，为cm, kg
    public static void saveParameterPage1(ParameterVO parameterVO) {
        // The old parameters must be read before anything is saved, otherwise the comparison would
        // see the new values; getDifference's result becomes the physical type, which savePhisical
        // stores only if it is 5 to 7.
        final ParameterVO old = SettingConfig.getPedometerParameter();
        int type = old.getDifference(parameterVO);
        // The unit is saved before the measurements and targets because savePhisical, saveTarget
        // and saveTargetOnce convert according to the stored unit, so incoming values are read in
        // the new unit.
        saveUnit(parameterVO.getUnit());
        savePhisical(type, parameterVO.getHeight(), parameterVO.getWeight(),
                parameterVO.getStride());
        saveTarget(parameterVO.getTargetType(), parameterVO.getTargetValue());
        saveAge(parameterVO.getAge());
        saveGender(parameterVO.getGender());
        saveTimeZone(parameterVO.getTimeZone());
        saveHrmInterval(parameterVO.getHrmInterval());
        // Unlike saveTarget, saveTargetOnce raises no sync flag, so a change only to the
        // single-session target is not marked for sync.
        saveTargetOnce(parameterVO.getTargetTypeOnce(),
                parameterVO.getTargetValueOnce());
    }

    public static void saveParameterPage2(ParameterVO parameterVO) {
        // When called alone this can still mark profile and target for sync if the unit differs
        // from the stored one.
        saveUnit(parameterVO.getUnit());
        saveBikePerimeter(parameterVO.getBikePerimeter());
        saveBikeCrank(parameterVO.getBikeCrank());
    }

    public static int getDevice() {
        return getConfig().getInt(KEY_DEVICE, DFT_DEVICE);
    }

    public static void saveDevice(int device) {
        getConfig().edit().putInt(KEY_DEVICE, device).apply();
    }

    /**
     * getFirmware199 returns every value except UNKNOWN.
     */
    public enum Firmware199 {
        UNKNOWN, NO_HRM, HRM, TIMER_HRM, DYNAMIC_HRM, UV, V5
    }

    /**
     * 根据版本号判断硬件功能
     */
    public static Firmware199 getFirmware199() {
        String version = getFirmwareVersion();
        if (L.isDebug) {
            L.i("device firmware version=%s", version);
        }
        // HRM is kept when the version is null or below "1"; the empty default version has no
        // digits, counts as 0 in every part, fails every check and so also yields HRM.
        Firmware199 isHrm = Firmware199.HRM;
        if (version != null) {
            // Versions are compared numerically, part by part between the dots, so "3.0" sorts at
            // or above "3" and yields DYNAMIC_HRM. The checks run from highest to lowest, so the
            // first match wins.
            if (compareVersion(version, "5") >= 0) {
                isHrm = Firmware199.V5;
            } else if (compareVersion(version, "4") >= 0) {
                isHrm = Firmware199.UV;
            } else if (compareVersion(version, "3") >= 0) {
                isHrm = Firmware199.DYNAMIC_HRM;
            } else if (compareVersion(version, "2.4.15") >= 0) {
                // For example, "2.4.9" against "2.4.15" gives 9 - 15 = -6, so this branch fails,
                // while against "2" the second part gives 4 - 0 = 4 and HRM is chosen.
                isHrm = Firmware199.TIMER_HRM;
            } else if (compareVersion(version, "2") >= 0) {
                isHrm = Firmware199.HRM;
            } else if (compareVersion(version, "1") >= 0) {
                isHrm = Firmware199.NO_HRM;
            }
        }
        return isHrm;
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9". A missing
     * part counts as 0.
     */
    public static int compareVersion(String version, String other) {
        // The result is the difference of the first unequal parts, not just -1, 0 or 1; for
        // example "2.4" against "2.4.15" returns 0 - 15 = -15. Callers test only its sign.
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        // Runs to the longer part count so trailing parts are compared against 0 rather than
        // ignored.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = versionPart(a, i) - versionPart(b, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * Returns 0 when the index is past the last part.
     */
    private static int versionPart(String[] parts, int i) {
        int n = 0;
        if (i < parts.length) {
            // Only leading digits are read: "15b" gives 15, and a part starting with a non-digit
            // gives 0.
            for (char c : parts[i].toCharArray()) {
                if (c < '0' || c > '9') {
                    break;
                }
                n = n * 10 + (c - '0');
            }
        }
        return n;
    }

    /**
     * 根据设备信息得到设备默认固件版本
     */
    public static String getDefaultFirmware() {
        String firmwareVersion = getFirmwareVersion();
        String majorVersion = firmwareVersion;
        // The part before the first dot is the major version, so "2.4.15" becomes "2". An empty
        // version stays empty.
        if (majorVersion.length() > 0) {
            majorVersion = majorVersion.split("\\.")[0];
        }

        // The lookup key joins device id, hardware version and major firmware version with colons;
        // for example device 199 with firmware "2.4.15" gives "199:<hardware>:2".
        String key = StringUtils.formatUS("%d:%s:%s", getDevice(), getHardwareVersion(), majorVersion);
        String defaultFirmware = Constants.FIRMWARE_MAP.get(key);
        // With no entry for this exact combination, the map's "default" entry is returned instead.
        if (defaultFirmware == null) {
            defaultFirmware = Constants.FIRMWARE_MAP.get("default");
        }

        return defaultFirmware;
    }

    /**
     * 固件版本
     */
    public static String getFirmwareVersion() {
        return getConfig().getString(KEY_FIRMWARE, "");
    }

    public static void saveFirmwareVersion(String firmwareVersion) {
        getConfig().edit().putString(KEY_FIRMWARE, firmwareVersion).apply();
    }

    /**
     * 型号名称
     */
    public static String getModel() {
        return getConfig().getString(KEY_MODEL, "");
    }

    public static void saveModel(String model) {
        getConfig().edit().putString(KEY_MODEL, model).apply();
    }

    /**
     * 硬件版本号
     */
    public static String getHardwareVersion() {
        return getConfig().getString(KEY_HARDWARE, "");
    }

    public static void saveHardwareVersion(String hardware) {
        getConfig().edit().putString(KEY_HARDWARE, hardware).apply();
    }

    public static boolean isModelF7922() {
        return getModel().equalsIgnoreCase("F7922");
    }

    /**
     * DFT_DEVICE is 199, so isDevice199 returns true until another device id is saved.
     */
    public static boolean isDevice198() {
        return getDevice() == 198;
    }

    public static boolean isDevice199() {
        return getDevice() == 199;
    }

    public static boolean isDevice353() {
        return getDevice() == 353;
    }

    public static String getPairedDeviceName() {
        // Defaults to null, not an empty string, while no device has been paired.
        return getConfig().getString(KEY_PAIRED_DEVICE_NAME, null);
    }

    public static void savePairedDeviceName(String name) {
        getConfig().edit().putString(KEY_PAIRED_DEVICE_NAME, name).apply();
    }

    public static String getPairedDeviceAddress() {
        return getConfig().getString(KEY_PAIRED_DEVICE_ADDRESS, null);
    }

    public static void savePairedDeviceAddress(String address) {
        getConfig().edit().putString(KEY_PAIRED_DEVICE_ADDRESS, address).apply();
    }

    /**
     * 是否已绑定设备
     */
    public static boolean isBondDevice() {
        // Bonding is judged by the address alone; the name is not checked.
        return getPairedDeviceAddress() != null;
    }

    /**
     * 单次运动目标，Metric单位保存基础单位，为km
     */

    public static void saveTargetOnce(int type, int pace, int kcal, int minute,
                                      int distance) {
        // Mirrors the five-argument saveTarget but writes the single-session keys and sets no sync
        // flag.
        int distanceMetric, distanceImperial;
        if (isMetric()) {
            distanceMetric = distance;
            distanceImperial = UnitConverter.kmToMileNoRound(distance);
        } else {
            distanceMetric = UnitConverter.mileToKmNoRound(distance);
            distanceImperial = distance;
        }
        getConfig().edit()
                .putInt(KEY_TARGET_TYPE_ONCE, type)
                .putInt(KEY_DISTANCE_ONCE, distanceMetric)
                .putInt(KEY_DISTANCE_IMPERIAL_ONCE, distanceImperial)
                .putInt(KEY_PACE_ONCE, pace)
                .putInt(KEY_MINUTE_ONCE, minute)
                .putInt(KEY_CALORIES_ONCE, kcal)
                .apply();
    }

    //Metric单位保存基础单位，为km
    public static void saveTargetOnce(int targetType, int value) {
        // Same split as saveTarget(int, int): distance writes both unit keys, every other type
        // writes "targetValueOnce" + type; for example type 4 writes the minute key.
        if (targetType == TARGET_TYPE_DISTANCE) {
            int distanceMetric, distanceImperial;
            if (isMetric()) {
                distanceMetric = value;
                distanceImperial = UnitConverter.kmToMileNoRound(value);
            } else {
                distanceMetric = UnitConverter.mileToKmNoRound(value);
                distanceImperial = value;
            }
            getConfig().edit()
                    .putInt(KEY_TARGET_TYPE_ONCE, targetType)
                    .putInt(KEY_DISTANCE_ONCE, distanceMetric)
                    .putInt(KEY_DISTANCE_IMPERIAL_ONCE, distanceImperial)
                    .apply();
        } else {
            String targetValueOnceKey = KEY_TARGET_VALUE_ONCE + targetType;
            getConfig().edit()
                    .putInt(KEY_TARGET_TYPE_ONCE, targetType)
                    .putInt(targetValueOnceKey, value)
                    .apply();
        }

    }

    /**
     * Defaults to TARGET_TYPE_PACE, so getTargetValueOnce returns 5000 until a single-session
     * target is saved.
     */
    public static int getTargetTypeOnce() {
        return getConfig().getInt(KEY_TARGET_TYPE_ONCE, DFT_TARGET_TYPE_ONCE);
    }

    public static int getTargetKcalOnce() {
        return getConfig().getInt(KEY_CALORIES_ONCE, DFT_CALORIES_ONCE);
    }

    public static int getTargetDistanceOnce() {
        return isMetric() ? getTargetDistanceMetricOnce() : getTargetDistanceImperialOnce();
    }

    public static int getTargetDistanceMetricOnce() {
        return getConfig().getInt(KEY_DISTANCE_ONCE, DFT_DISTANCE_ONCE);
    }

    public static int getTargetMinuteOnce() {
        return getConfig().getInt(KEY_MINUTE_ONCE, DFT_MINUTE_ONCE);
    }

    public static int getTargetPaceOnce() {
        return getConfig().getInt(KEY_PACE_ONCE, DFT_PACE_ONCE);
    }

    public static int getTargetDistanceImperialOnce() {
        return getConfig().getInt(KEY_DISTANCE_IMPERIAL_ONCE, DFT_DISTANCE_IMPERIAL_ONCE);
    }

    public static int getTargetValueOnce() {
        int value = 0;
        // An unknown type matches no case and yields 0, as in getTargetValue.
        switch (getTargetTypeOnce()) {
            case TARGET_TYPE_CALORIES:
                value = getTargetKcalOnce();
                break;
            case TARGET_TYPE_DISTANCE:
                value = isMetric() ? getTargetDistanceMetricOnce() : getTargetDistanceImperialOnce();
                break;
            case TARGET_TYPE_PACE:
                value = getTargetPaceOnce();
                break;
            case TARGET_TYPE_MINUTE:
                value = getTargetMinuteOnce();
                break;
        }
        return value;
    }

    /**
     * 使用默认设置
     */
    public static void saveDefaultSetting() {
        // The unit is reset first so the defaults that follow are taken as cm and kg; saving the
        // default unit also flags profile and target for sync if the unit was imperial, and
        // saveHeight and saveWeight flag the profile in any case.
        saveUnit(DFT_UNIT);
        saveHeight(DFT_HEIGHT);    //cm or inch
        saveWeight(DFT_WEIGHT);
        saveStride(DFT_STRIDE);
        saveGender(DFT_GENDER);
        saveBirthday(DFT_BIRTHDAY);
        // Also resets the stored nickname held by the login settings.
        LoginConfig.setNickName("Android");
    }

    /**
     * Tests the given unit rather than the stored one, so callers can check a unit before it is
     * saved.
     */
    public static boolean isMetric(int unit) {
        return unit == SettingConfig.UNIT_METRIC;
    }

    public enum TargetType {DAILY, ONCE}

}
