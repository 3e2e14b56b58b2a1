/*
 * Stores, looks up and formats the current user's workout tracks through the DAO held by SyncBiz,
 * and turns a track's raw fields into display text. Every query filters on
 * LoginConfig.getUserId(), so results change with the logged-in user. saveTrackData and
 * deleteTrack set sync_status to 1 and flip the deleted flag rather than removing rows. Most
 * lookups skip rows with deleted = 1, while the start-time lookup does not, which lets
 * saveTrackData bring a deleted track back. The formatting methods read SettingConfig.isMetric()
 * on each call and convert kilometres to miles or metres to yards when it is false.
 */
package com.jaltatec.blesports.gps.track;

import android.content.Context;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.TrackEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.Guid;
import com.jaltatec.library.utils.UnitConverter;
import com.jaltatec.library.utils.trinea.RandomUtils;
import com.jaltatec.library.utils.zhy.L;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * This class is to handle the track data of the user, e.g. pedometer, GPS and HRM records.
 */
public class TrackBiz extends SyncBiz<TrackEntity> {
    /**
     * Single shared instance, created on the first getInstance() call and kept for the life of the
     * process.
     */
    private static TrackBiz instance;
    /**
     * Bit flags that are ORed together in a track's mode field; getType, isTriathlon and
     * getModeName test them with a bitwise AND.
     */
    public static final int FLAG_MODE_PEDOMETER = 1;
    public static final int FLAG_MODE_GPS = 2;
    public static final int FLAG_MODE_HRM = 4;
    public static final int FLAG_MODE_CYCLING = 8;
    public static final int FLAG_MODE_SWIMMING = 16;
    public static final int FLAG_MODE_TRIATHLON = 32;
    public static final String SPACE = " ";
    public static final String COMMA = ",";

    private TrackBiz() {
        // dao is inherited from SyncBiz; every query and write below goes through this track DAO.
        dao = DatabaseHelper.getHelper().getTrackDao();
    }

    public static TrackBiz getInstance() {
        if (instance == null) {
            instance = new TrackBiz();
        }

        return instance;
    }

    /**
     * Maps a mode bit set to a type number equal to TrackConfig's TYPE_RUNNING, TYPE_CYCLING,
     * TYPE_SWIMMING or TYPE_TRIATHLON. Triathlon is tested first, so a mode of 32|8 gives 4, not
     * 2. A mode with only pedometer, GPS or HRM bits gives 0.
     */
    public static int getType(int flagMode) {
        int type = 0;
        if ((flagMode & TrackBiz.FLAG_MODE_TRIATHLON) > 0) {
            type = 4;
        } else if ((flagMode & TrackBiz.FLAG_MODE_CYCLING) > 0) {
            type = 2;
        } else if ((flagMode & TrackBiz.FLAG_MODE_SWIMMING) > 0) {
            type = 3;
        }

        return type; // 0 for run, 4 for triathlon
    }

    /**
     * check if the mode includes triathlon
     */
    public static boolean isTriathlon(int flagMode) {
        return (flagMode & TrackBiz.FLAG_MODE_TRIATHLON) > 0;
    }

    public static int getTrackColor(int flagMode) {
        int type = getType(flagMode);
        int colorId = 0;

        // Triathlon (type 4) has no case of its own and falls to the default colour.
        switch (type) {
            case 2:
                colorId = R.color.green;
                break;
            case 3:
                colorId = R.color.blue;
                break;
            case 0:
                colorId = R.color.red;
                break;
            default:
                colorId = R.color.orangered;
        }

        // Resolves the colour resource through the application's Resources into a packed ARGB int.
        int color = BleSportsApplication.getInstance().getResources().getColor(colorId);
        return color;
    }

    public TrackEntity saveTrackData(TrackEntity trackData) {
        // The match is on the current user and start time only, so a soft-deleted row with the
        // same start is found as well.
        TrackEntity trackOld = getTrackDataByStartTime(trackData.getStart());

        if (trackOld == null) {
            // For a new track, user id, a fresh GUID, deleted = 0 and sync_status = 1 replace
            // whatever the caller set.
            trackData.setUser_id(LoginConfig.getUserId());
            trackData.setGuid(Guid.genCompatGuid());

            trackData.setDeleted(0);
            trackData.setSync_status(1);

            dao.create(trackData);
            if (L.isDebug) {
                L.i("insert Track Data: one track saved, start=" + trackData.getStart());
            }
            return trackData;
        }

        // reuse existing data when there is delete
        if (trackOld.getDeleted() == 1 || (trackOld.getName() == null || trackOld.getName().equals("null"))
                || !trackOld.getName().equals(trackData.getName())) {
            // An existing row is reused when it was deleted, has no name (null or the text
            // "null"), or has a different name: it takes the new name, is undeleted and is marked
            // with sync_status 1.
            trackOld.setName(trackData.getName());
            trackOld.setSync_status(1);
            trackOld.setDeleted(0);

            dao.update(trackOld);

            if (L.isDebug) {
                L.i("update Track Data: start time=%s, old name=%s, new name=%s", trackData.getStart(), trackOld.getName(), trackData.getName());
            }

            return trackOld;
        }

        // Same start and same name on a live row: nothing is written and null tells the caller the
        // track already existed.
        return null;
    }

    public boolean isStartTimeExist(String start) {
        TrackEntity track = getTrackDataByStartTime(start);

        return track != null;
    }

    /**
     * Parses both stamps as yyyyMMddHHmmss and returns the difference in whole seconds; two stamps
     * ten minutes apart give 600.
     */
    private int getSecond(String compatStart, String compatEnd) {
        if (L.isDebug) {
            L.d("getSecond: start=" + compatStart + ", end=" + compatEnd);
        }
        Date dateStart = DateUtil.parse(compatStart, "yyyyMMddHHmmss");
        Date dateEnd = DateUtil.parse(compatEnd, "yyyyMMddHHmmss");

        // An unparseable start or end gives 0 instead of throwing.
        if (dateStart == null || dateEnd == null) {
            return 0;
        }

        int second = (int) (dateEnd.getTime() - dateStart.getTime()) / 1000;
        return second;
    }

    private String getTime(String compatStart, String compatEnd) {
        int second = getSecond(compatStart, compatEnd);
        String time = DateUtil.formatTimeFromSecond(second);

        return time;
    }

    public String getTime(TrackEntity trackData) {
        String compatStart = trackData.getStart();
        String compatEnd = trackData.getEnd();

        return getTime(compatStart, compatEnd);
    }

    /**
     * Metres to kilometres as a float, e.g. 1500 m gives 1.5, then converted to miles when the
     * unit setting is imperial.
     */
    public float getKmOrMile(TrackEntity trackData) {
        int meter = trackData.getMeter();
        float kmOrMile = meter / 1000f;

        // for mile
        if (!SettingConfig.isMetric()) {
            kmOrMile = (float) UnitConverter.kmToMileDouble(kmOrMile);
        }

        return kmOrMile;
    }

    /**
     * Returns the raw metre count, or the value from metre2YardNoRound when imperial.
     */
    public static int getDistance(TrackEntity trackData) {
        int distance = trackData.getMeter();

        // for yard
        if (!SettingConfig.isMetric()) {
            distance = UnitConverter.metre2YardNoRound(distance);
        }

        return distance;
    }

    /**
     * Integer division by 100 first truncates to 0.1 km: 1234 m gives 12, then 1.2. The imperial
     * branch multiplies that result by 0.62137 directly.
     */
    public float getDistance(int meter) {
        float distance = (float) ((meter / 100) / 10f);

        // for mile
        if (!SettingConfig.isMetric()) {
            if (L.isDebug) {
                L.d("getDistance: unit is imperial");
            }
            distance = (float) (distance * 0.62137);
        }

        return distance;
    }

    public static int getCalories(TrackEntity trackData) {
        return trackData.getKcal();
    }

    public String getPace(TrackEntity trackData) {
        // Despite the name, this holds the distance in km, or in miles when imperial.
        double totalHours = trackData.getMeter() / 1000.0;
        // for mile
        if (!SettingConfig.isMetric()) {
            totalHours = UnitConverter.kmToMileDouble(totalHours);
        }

        // With zero distance there is no pace, so "--" is shown instead of dividing by zero.
        if (totalHours == 0) {
            return "--";
        }

        // Seconds per distance unit, truncated: 5000 m with 1500 active seconds gives 5 km and 300
        // seconds per km, then formatted as minutes and seconds.
        int pace = (int) (trackData.getActive_sec() / (totalHours));
        return DateUtil.formatMMssFromSecond(pace);
    }


    /**
     * Averages the comma-separated heart-rate samples, skipping entries that are not integers; the
     * divisor counts only parsed entries.
     */
    public int getAverageBpm(TrackEntity trackData) {
        String bpmList = trackData.getBpm_array();
        // String.split drops trailing empty strings, so a stored "80,90," yields two samples and
        // averages to 85.
        String[] bpmArray = bpmList.split(COMMA);
        int total = 0;
        int currArrayPosition = 0;
        for (int i = 0; bpmArray != null && i < bpmArray.length; i++) {
            try {
                total += Integer.parseInt(bpmArray[i]);
                currArrayPosition++;
            } catch (Exception e) {
                L.e("getAverageBpm: bpmArray[" + i + "]=" + bpmArray[i] + ", not a number!!!!!!!!!");
                continue;
            }
        }

        // No parsable sample gives 0, which avoids dividing by zero.
        if (currArrayPosition == 0) {
            return 0;
        }
        // Integer division truncates the average, e.g. 80, 90 and 88 sum to 258 and give 86.
        return total / currArrayPosition;
    }

    /**
     * Averages the comma-separated altitude samples in metres, skipping unparsable entries, and
     * converts the mean to yards when imperial.
     */
    public float getAverageAltitude(TrackEntity trackData) {
        String altitudeList = trackData.getAltitude_array();
        String[] altitudeArray = altitudeList.split(COMMA);

        if (altitudeArray == null || altitudeArray.length == 0) {
            return 0f;
        }

        float total = 0f;
        int currArrayPosition = 0;
        for (int i = 0; altitudeArray != null && i < altitudeArray.length; i++) {
            try {
                total += Float.parseFloat(altitudeArray[i]);
                currArrayPosition++;
            } catch (Exception e) {
                if (L.isDebug) {
                    L.e("getAverageAltitude: altitudeArray[" + i + "]=" + altitudeArray[i] + ", not a number!!!!!!!!!");
                }
                continue;
            }
        }

        if (currArrayPosition == 0) {
            return 0f;
        }

        float result = total / currArrayPosition;
        // for yard
        if (!SettingConfig.isMetric()) {
            result = (float) UnitConverter.metre2Yard(result);
        }

        return result;
    }

    public static String getWorkoutTime(TrackEntity trackData) {
        int second = trackData.getActive_sec();
        // Formats only the active seconds, not the span between start and end, as hours and
        // minutes.
        return DateUtil.formatHHmmFromSecond(second);
    }

    public String getWorkoutTimeHHMMSS(TrackEntity trackData) {
        int second = trackData.getActive_sec();
        return DateUtil.formatTimeFromSecond(second);
    }


    public String getMaxSpeed(TrackEntity trackData) {
        double maxSpeed = trackData.getSpeed_max();

        // for mile
        if (!SettingConfig.isMetric()) {
            maxSpeed = UnitConverter.kmToMileDouble(maxSpeed);
        }

        // Locale.US keeps a dot as the decimal separator whatever the device locale; speed is
        // converted from km to mile units when imperial.
        return String.format(Locale.US, "%.1f", maxSpeed);
    }

    public String getMinSpeed(TrackEntity trackData) {
        double minSpeed = trackData.getSpeed_min();
        // for mile
        if (!SettingConfig.isMetric()) {
            minSpeed = UnitConverter.kmToMileDouble(minSpeed);
        }

        return String.format(Locale.US, "%.1f", minSpeed);
    }

    public String getAvgSpeed(TrackEntity trackData) {
        double speedAvg = trackData.getSpeed_avg();

        // for mile
        if (!SettingConfig.isMetric()) {
            speedAvg = UnitConverter.kmToMileDouble(speedAvg);
        }

        return String.format(Locale.US, "%.1f", speedAvg);
    }

    public String getVerticalMaxSpeed(TrackEntity trackData) {
        // Vertical speeds are formatted as stored, with no unit conversion.
        return String.format(Locale.US, "%.1f", trackData.getV_speed_max());
    }

    public String getVerticalMinSpeed(TrackEntity trackData) {
        return String.format(Locale.US, "%.1f", trackData.getV_speed_min());
    }

    public String getVerticalAvgSpeed(TrackEntity trackData) {
        return String.format(Locale.US, "%.1f", trackData.getV_speed_avg());
    }


    public String getModeName(TrackEntity trackData) {
        int mode = trackData.getMode();


        return getModeName(mode);
    }

    /**
     * Only the GPS and HRM bits add text: both give the GPS label, a space and the HRM label, GPS
     * alone leaves a trailing space, and a pedometer-only mode gives an empty string.
     */
    public String getModeName(int mode) {
        if (L.isDebug) {
            L.d("getModeName: mode=" + mode);
        }

        Context context = BleSportsApplication.getInstance();
        StringBuilder modeName = new StringBuilder();
        if ((mode & (TrackBiz.FLAG_MODE_GPS)) > 0) {
            modeName.append(context.getString(R.string.mode_gps));
            modeName.append(SPACE);
        }
        if ((mode & (TrackBiz.FLAG_MODE_HRM)) > 0) {
            modeName.append(context.getString(R.string.mode_hrm));
        }

        return modeName.toString();
    }


    /**
     * Builds text from the today_target string resource with the target value and unit name,
     * followed by the achieved percentage in parentheses.
     */
    public String getTarget(TrackEntity trackData) {
        String name = "";
        int shareValue = 0;

        // 1: calorie, 2: kilometer, 3: step, 4: minute
        int status;
        // Only one target is shown, chosen in the order kcal, km, minute, step; with all four at
        // zero the result is "N/A".
        if (trackData.getTarget_kcal() != 0) {
            status = 1;
        } else if (trackData.getTarget_km() != 0) {
            status = 2;
        } else if (trackData.getTarget_minute() != 0) {
            status = 4;
        } else if (trackData.getTarget_step() != 0) {
            status = 3;
        } else {
            return "N/A";
        }

        BleSportsApplication app = BleSportsApplication.getInstance();
        double percent = 0.0;

        switch (status) {
            case 1:
                shareValue = trackData.getTarget_kcal();
                name = app.getString(R.string.kcal);
                if (shareValue != 0) {
                    percent = (double) trackData.getKcal() / shareValue;
                }
                break;
            case 2:
                shareValue = trackData.getTarget_km();
                if (SettingConfig.isMetric()) {
                    name = app.getString(R.string.km);
                } else {
                    // Only the displayed target value is converted to miles for the imperial
                    // setting.
                    shareValue = UnitConverter.kmToMile(shareValue);
                    name = app.getString(R.string.mi);
                }
                if (shareValue != 0) {
                    // The percentage compares kilometres walked with the target in kilometres,
                    // whatever the unit setting.
                    percent = (double) (trackData.getMeter() / 1000.0) / (double) trackData.getTarget_km();
                }
                break;
            case 3:
                shareValue = trackData.getTarget_step();
                name = app.getString(R.string.pace);
                if (shareValue != 0) {
                    percent = (double) trackData.getStep() / shareValue;
                }
                break;
            case 4: {
                shareValue = trackData.getTarget_minute();
                name = app.getString(R.string.minute);
                if (shareValue != 0) {
                    percent = (double) (trackData.getActive_sec() / 60.0) / (double) shareValue;
                }
                break;
            }
        }
        String result = app.getString(R.string.today_target, shareValue, name);
        // The percentage is truncated, not rounded: 250 kcal of a 500 kcal target gives "(50%)",
        // and 0.999 gives 99%.
        result += "(" + (int) (percent * 100) + "%)";

        return result;
    }

    /**
     * get ascent in meter, or in yard for imperial units
     */
    public String getAscent(TrackEntity trackData) {
        if (L.isDebug) {
            L.d("getAscent: ascent=" + trackData.getArea());
        }
        // The ascent value is read from the entity's area field.
        double ascent = trackData.getArea();

        // for yard
        if (!SettingConfig.isMetric()) {
            ascent = UnitConverter.metre2Yard(ascent);
        }

        // Casting to int truncates the metres or yards before formatting.
        return String.format(Locale.US, "%d", (int) ascent);
    }

    /**
     * get descent in meter, or in yard for imperial units
     */
    public String getDescent(TrackEntity trackData) {
        // The descent value is read from the entity's perimeter field.
        double descent = trackData.getPerimeter();

        // for yard
        if (!SettingConfig.isMetric()) {
            descent = UnitConverter.metre2Yard(descent);
        }

        return String.format(Locale.US, "%d", (int) descent);
    }

    /**
     * Returns the first row matching the user and start time, deleted or not, or null when none
     * matches or the query throws SQLException.
     */
    public TrackEntity getTrackDataByStartTime(String compatStart) {
        TrackEntity trackData = null;
        QueryBuilder<TrackEntity, String> builder = dao.queryBuilder();
        try {
            builder.where().eq("user_id", LoginConfig.getUserId()).and().eq("start", compatStart);

            trackData = dao.queryForFirst(builder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return trackData;
    }

    /**
     * Start stamps are fixed-width yyyyMMddHHmmss strings, so the string comparison on start also
     * orders them by time; this returns the earliest live track starting after compatStart.
     */
    public TrackEntity getNextGpsData(String compatStart) {
        TrackEntity trackData = null;
        QueryBuilder<TrackEntity, String> builder = dao.queryBuilder();
        try {
            builder.where().eq("user_id", LoginConfig.getUserId()).and()
                    .gt("start", compatStart).and().eq("deleted", 0);
            builder.orderBy("start", true); // earliest first
            trackData = dao.queryForFirst(builder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return trackData;
    }

    /**
     * Same as getNextGpsData but limited to one stored type value; a lap-marked type from
     * buildLapType is a different value and is not matched.
     */
    public TrackEntity getNextGpsDataByType(String compatStart, int type) {
        TrackEntity trackData = null;
        QueryBuilder<TrackEntity, String> builder = dao.queryBuilder();
        try {
            builder.where().eq("user_id", LoginConfig.getUserId()).and()
                    .gt("start", compatStart).and().eq("type", type).and().eq("deleted", 0);
            builder.orderBy("start", true); // earliest first
            trackData = dao.queryForFirst(builder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return trackData;
    }

    /**
     * Mirror of getNextGpsData: the latest live track starting before compatStart, or null.
     */
    public TrackEntity getPreviousGpsData(String compatStart) {
        TrackEntity trackData = null;
        QueryBuilder<TrackEntity, String> builder = dao.queryBuilder();
        try {
            builder.where().eq("user_id", LoginConfig.getUserId()).and()
                    .lt("start", compatStart).and().eq("deleted", 0);
            builder.orderBy("start", false); // lastest first
            trackData = dao.queryForFirst(builder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return trackData;
    }

    public TrackEntity getPreviousGpsDataByType(String compatStart, int type) {
        TrackEntity trackData = null;
        QueryBuilder<TrackEntity, String> builder = dao.queryBuilder();
        try {
            builder.where().eq("user_id", LoginConfig.getUserId()).and()
                    .lt("start", compatStart).and().eq("type", type).and().eq("deleted", 0);
            builder.orderBy("start", false); // lastest first
            trackData = dao.queryForFirst(builder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return trackData;
    }

    /**
     * Most recently started live track of the user, or null when there is none or the query fails.
     */
    public TrackEntity getLatestTrackData() {
        TrackEntity trackData = null;
        QueryBuilder<TrackEntity, String> builder = dao.queryBuilder();
        try {
            builder.where().eq("user_id", LoginConfig.getUserId()).and().eq("deleted", 0);
            builder.orderBy("start", false); // lastest first
            trackData = dao.queryForFirst(builder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return trackData;
    }

    public TrackEntity getLatestTrackDataByType(int type) {
        TrackEntity trackData = null;
        QueryBuilder<TrackEntity, String> builder = dao.queryBuilder();
        try {
            builder.where().eq("user_id", LoginConfig.getUserId()).and().eq("type", type).and().eq("deleted", 0);
            builder.orderBy("start", false); // lastest first
            trackData = dao.queryForFirst(builder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return trackData;
    }

    /**
     * On SQLException the empty list created here is returned, so callers never get null.
     */
    public List<TrackEntity> findAll() {
        List<TrackEntity> dataList = new ArrayList<>();

        QueryBuilder<TrackEntity, String> builder = dao.queryBuilder();
        try {
            builder.where().eq("user_id", LoginConfig.getUserId()).and().eq("deleted", 0);
            builder.orderBy("start", false); // lastest first

            dataList = builder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dataList;
    }


    /**
     * Fetches only four columns instead of whole entities; each row is a String array in the order
     * start, type, mode, name, newest first.
     */
    public List<String[]> getAllStartTime() {
        List<String[]> dataList = new ArrayList<>();

        QueryBuilder<TrackEntity, String> builder = dao.queryBuilder();
        try {
            builder.selectRaw("start", "type", "mode", "name");
            builder.where().eq("user_id", LoginConfig.getUserId()).and().eq("deleted", 0);
            builder.orderBy("start", false); // lastest first

            GenericRawResults<String[]> rawResults = builder.queryRaw();
            for (String[] args : rawResults) {
                dataList.add(args);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dataList;
    }




    /**
     * Builds a track with random values and stores it through saveTrackData; mode is a bit
     * position, so 1 gives FLAG_MODE_GPS and 5 gives FLAG_MODE_TRIATHLON.
     */
    public void insertRandomDebugData(int mode) {
        Random random = new Random();
        StringBuilder collection = new StringBuilder();

        // Start falls up to 59 seconds after now, and end up to 7199 seconds after start.
        int secondStart = (int) DateUtil.getCurrentSecondOverY2k() + random.nextInt(60);
        String compatStart = DateUtil.getCompatDateTimeStringFromSecondOverY2k(secondStart);
        String compatEnd = DateUtil.getCompatDateTimeStringFromSecondOverY2k(secondStart + random.nextInt(7200));

        TrackEntity trackData = new TrackEntity();

        for (int i=0; i<10; i++) {
            collection.append(random.nextInt(2000));
            collection.append(COMMA);
        }

        trackData.setAltitude_array(collection.toString());

        collection.setLength(0);
        for (int i=0; i<10; i++) {
            collection.append(random.nextInt(160));
            collection.append(COMMA);
        }

        trackData.setBpm_array(collection.toString());

        collection.setLength(0);
        for (int i=0; i<10; i++) {
            // Ten random coordinates inside a 0.05-degree square, written as "lat lon" pairs
            // separated by commas.
            double latitude = 29.89923 + 0.05 * random.nextDouble();
            double longitude = 116.327428 + 0.05 * random.nextDouble();
            collection.append(String.format(Locale.US, "%.6f", latitude));
            collection.append(" ");
            collection.append(String.format(Locale.US, "%.6f", longitude));
            collection.append(",");
        }

        trackData.setCoordinate_array(collection.toString());

        trackData.setDeleted(0);
        trackData.setGuid(Guid.genCompatGuid());
        trackData.setSync_status(1);
        trackData.setEnd(compatEnd);
        trackData.setStart(compatStart);
        trackData.setStep(random.nextInt(10000));
        trackData.setMode(1<<mode);
        trackData.setCadence_avg(random.nextInt(3));
        trackData.setCadence_max(random.nextInt(10));
        trackData.setName(RandomUtils.getRandomLetters(5));
        trackData.setMeter(random.nextInt(2000));
        trackData.setActive_sec(random.nextInt(4000));
        trackData.setSpeed_avg(random.nextDouble());
        trackData.setSpeed_max(random.nextDouble());
        trackData.setKcal(random.nextInt(3000));

        // A new start time is stored as a new row; if an existing row shares the start, the
        // name-based rules of saveTrackData decide the outcome.
        saveTrackData(trackData);
    }

    public void insertDebugData() {
        // A fixed sample track that starts now and ends one hour later, with running type 0.
        String compatStart = DateUtil.formatCompatDateTimeString(DateUtil.getCurrentDate());
        String compatEnd = DateUtil.getCompatDateTimeStringFromSecondOverY2k(
                (int)DateUtil.getCurrentSecondOverY2k() + 3600);

        TrackEntity trackData = new TrackEntity();
        trackData.setAltitude_array("100,101,102,103");
        trackData.setBpm_array("80,90,88,87");
        trackData.setCoordinate_array("39.93923 116.357428,39.91923 116.327428,39.89923 116.347428,39.89923 116.367428,39.91923 116.387428");
        trackData.setDeleted(0);
        trackData.setGuid(Guid.genCompatGuid());
        trackData.setSync_status(1);
        trackData.setEnd(compatEnd);
        trackData.setStart(compatStart);
        trackData.setType(0);

        saveTrackData(trackData);
    }

    public void updateTrack(TrackEntity trackEntity) {
        // Writes the entity as given, without touching sync_status or the deleted flag.
        dao.update(trackEntity);
    }

    public void deleteTrack(TrackEntity trackEntity) {
        // Soft delete: the row stays in the table with deleted = 1 and is marked with sync_status
        // 1, so the live-only queries stop returning it.
        trackEntity.setDeleted(1);
        trackEntity.setSync_status(1);

        dao.update(trackEntity);
    }

    /**
     * Counts the user's live tracks with this exact name; if the count query throws, count stays 0
     * and the result is false.
     */
    public boolean isTrackNameExist(String name) {
        boolean result = true;

        int count = 0;
        QueryBuilder<TrackEntity, String> builder = dao.queryBuilder();
        try {

            builder.setCountOf(true);
            builder.where().eq("user_id", LoginConfig.getUserId()).and().eq("name", name).and().eq("deleted", 0);

            count = (int) dao.countOf(builder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (count == 0) {
            result = false;
        }

        return result;
    }

    /**
     * Marks a type as carrying lap data by adding TYPE_THRESHOLD (100); cycling 2 becomes 102, and
     * a type already at 100 or more is returned unchanged, so calling it twice is harmless.
     */
    public static int buildLapType(int type) {
        if (type >= TrackConfig.TYPE_THRESHOLD) {
            return type;
        } else {
            return type + TrackConfig.TYPE_THRESHOLD;
        }
    }

    /**
     * Inverse of buildLapType: 102 gives 2, and a type below 100 passes through.
     */
    public static int parseType(int type) {
        if (type >= TrackConfig.TYPE_THRESHOLD) {
            return type - TrackConfig.TYPE_THRESHOLD;
        } else {
            return type;
        }
    }

    /**
     * check if the type marks data with lap data
     */
    public static boolean hasLapData(int type) {
        if (type >= TrackConfig.TYPE_THRESHOLD) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With no title (null or the text "null") the name comes from the start stamp; a title that
     * parses as "yy/MM/dd HH:mm:ss" is reformatted as a date-time, and any other title is used as
     * it is.
     */
    public static String getTrackName(String title, String compatStartTime) {
        String name;
        if (title == null || title.equals("null")) {
            name = DateUtil.toDateTimeString(compatStartTime);
        } else {
            Date startTime = DateUtil.parse(title, "yy/MM/dd HH:mm:ss");
            if (startTime == null) {
                name = title;
            } else {
                name = DateUtil.formatDateTimeString(startTime);
            }
        }

        if (L.isDebug) {
            L.d("getTrackName: title=%s, compatStartTime=%s, name=%s", title, compatStartTime, name);
        }

        return name;
    }

    public static String getTrackName(TrackEntity trackData) {
        if (trackData == null) {
            // A null track gives an empty name instead of throwing.
            return "";
        }

        return getTrackName(trackData.getName(), trackData.getStart());
    }

}
