/*
 * Opens the app's SQLite database through ORMLite, creates its tables on a fresh install and
 * migrates older schemas step by step up to version 10. getHelper hands out one shared helper, and
 * each table's DAO is built on first request and cached until close clears it. The DAOs are
 * RuntimeExceptionDao wrappers, so their failures surface as unchecked exceptions, and create and
 * upgrade errors are rethrown the same way.
 */
package com.jaltatec.blesports.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.library.utils.zhy.L;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "sports.db";
    /**
     * SQLite compares this with the stored version and calls onUpgrade when it is higher, passing
     * the stored one as i.
     */
    private static final int DATABASE_VERSION = 10;

    /**
     * These cached DAOs are filled lazily by the getters below and cleared by close.
     */
    private RuntimeExceptionDao<PedometerEntity, String> PedometerDao = null;
    private RuntimeExceptionDao<PedometerDetailEntity, String> PedometerDetailDao = null;
    private RuntimeExceptionDao<SleepEntity, String> sleepDao = null;
    private RuntimeExceptionDao<SleepDetailEntity, String> sleepDetailDao = null;
    private RuntimeExceptionDao<HeartRateEntity, String> heartRateDao = null;
    private RuntimeExceptionDao<RankEntity, Void> rankDao = null;
    private RuntimeExceptionDao<TrackEntity, String> trackDao = null;
    private RuntimeExceptionDao<RouteEntity, String> routeDao = null;
    private RuntimeExceptionDao<PoiEntity, String> poiDao = null;
    private RuntimeExceptionDao<TrackTodayEntity, String> trackTodayDao = null;
    private RuntimeExceptionDao<HrmIntervalEntity, String> hrmIntervalDao = null;
    private RuntimeExceptionDao<HrmDynamicEntity, String> hrmDynamicDao = null;
    private RuntimeExceptionDao<TriathlonEntity, String> triathlonDao = null;
    private RuntimeExceptionDao<LapEntity, String> lapDao = null;
    private RuntimeExceptionDao<UserEntity, String> userDao = null;
    private RuntimeExceptionDao<HrmTestEntity, String> hrmTestDao = null;

    /**
     * Shared helper for the process, created on the first getHelper call.
     */
    private static DatabaseHelper databaseHelper;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Uses the application instance as context, so the helper is not tied to any Activity. Later
     * calls return the cached object without going through OpenHelperManager.
     */
    public static DatabaseHelper getHelper() {
        if (null==databaseHelper){
            databaseHelper = OpenHelperManager.getHelper(BleSportsApplication.getInstance(), DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, PedometerEntity.class);
            TableUtils.createTable(connectionSource, PedometerDetailEntity.class);
            TableUtils.createTable(connectionSource, SleepEntity.class);
            TableUtils.createTable(connectionSource, SleepDetailEntity.class);
            TableUtils.createTable(connectionSource, HeartRateEntity.class);
            TableUtils.createTable(connectionSource, RankEntity.class);
            TableUtils.createTable(connectionSource, TrackEntity.class);
            TableUtils.createTable(connectionSource, RouteEntity.class);
            TableUtils.createTable(connectionSource, PoiEntity.class);
            TableUtils.createTable(connectionSource, TrackTodayEntity.class);
            TableUtils.createTable(connectionSource, HrmIntervalEntity.class);
            TableUtils.createTable(connectionSource, HrmDynamicEntity.class);
            TableUtils.createTable(connectionSource, TriathlonEntity.class);
            TableUtils.createTable(connectionSource, LapEntity.class);
            TableUtils.createTable(connectionSource, UserEntity.class);
            TableUtils.createTable(connectionSource, HrmTestEntity.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            // Rethrowing aborts the open; SQLiteOpenHelper runs onCreate in a transaction, so
            // tables already created are rolled back.
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i2) {
        try {
            if (L.isDebug)L.i(DatabaseHelper.class.getName(), "onUpgrade");
            // A version-1 database gets every later table and the user_id columns here and skips
            // the whole else chain. The tables created here take their columns from the entity
            // classes, so they need no ALTER steps.
            if (i==1){
                TableUtils.createTable(connectionSource, TrackEntity.class);
                TableUtils.createTable(connectionSource, RouteEntity.class);
                TableUtils.createTable(connectionSource, PoiEntity.class);
                TableUtils.createTable(connectionSource, TrackTodayEntity.class);
                TableUtils.createTable(connectionSource, HrmIntervalEntity.class);
                TableUtils.createTable(connectionSource, HrmDynamicEntity.class);
                TableUtils.createTable(connectionSource, TriathlonEntity.class);
                TableUtils.createTable(connectionSource, LapEntity.class);
                TableUtils.createTable(connectionSource, UserEntity.class);
                TableUtils.createTable(connectionSource, HrmTestEntity.class);
                // executeRaw runs the SQL as given, so the DAO that issues it only supplies the
                // connection; the target table is named in each statement.
                getHrmIntervalDao().executeRaw("ALTER TABLE `pedometer_detail` ADD COLUMN user_id TEXT;");
                getHrmIntervalDao().executeRaw("ALTER TABLE `pedometer` ADD COLUMN user_id TEXT;");
                getHrmIntervalDao().executeRaw("ALTER TABLE `sleep_detail` ADD COLUMN user_id TEXT;");
                getHrmIntervalDao().executeRaw("ALTER TABLE `sleep` ADD COLUMN user_id TEXT;");
            } else {
                // The steps are cumulative: each block runs when the stored version is below its
                // number. From version 5, the blocks for 6 through 10 run in order: the triathlon
                // table, the lap table, the hrm_interval type column plus the user table, user_id
                // on six tables, then the hrm_test table.
                if (i<3){
                    // SQLite's ALTER TABLE adds one column per statement, so each new column gets
                    // its own executeRaw call.
                    getTrackDao().executeRaw("ALTER TABLE `track` ADD COLUMN name TEXT;");
                    getTrackDao().executeRaw("ALTER TABLE `track` ADD COLUMN total_point INT;");
                }
                if (i<4){
                    TableUtils.createTable(connectionSource, HrmDynamicEntity.class);
                }
                if (i<5){
                    getTrackDao().executeRaw("ALTER TABLE `track` ADD COLUMN cadence_max INT;");
                    getTrackDao().executeRaw("ALTER TABLE `track` ADD COLUMN cadence_min INT;");
                    getTrackDao().executeRaw("ALTER TABLE `track` ADD COLUMN cadence_avg INT;");
                }
                if (i<6){
                    TableUtils.createTable(connectionSource, TriathlonEntity.class);
                }
                if (i<7){
                    TableUtils.createTable(connectionSource, LapEntity.class);
                }
                if (i<8){
                    getHrmIntervalDao().executeRaw("ALTER TABLE `hrm_interval` ADD COLUMN type INT;");
                    TableUtils.createTable(connectionSource, UserEntity.class);
                }
                if (i<9){
                    getHrmIntervalDao().executeRaw("ALTER TABLE `hrm_interval` ADD COLUMN user_id TEXT;");
                    getHrmIntervalDao().executeRaw("ALTER TABLE `pedometer_detail` ADD COLUMN user_id TEXT;");
                    getHrmIntervalDao().executeRaw("ALTER TABLE `pedometer` ADD COLUMN user_id TEXT;");
                    getHrmIntervalDao().executeRaw("ALTER TABLE `sleep_detail` ADD COLUMN user_id TEXT;");
                    getHrmIntervalDao().executeRaw("ALTER TABLE `sleep` ADD COLUMN user_id TEXT;");
                    getHrmIntervalDao().executeRaw("ALTER TABLE `track` ADD COLUMN user_id TEXT;");
                }
                // From version 9 only this block runs. The version-1 branch above runs none of
                // these blocks, so a step added only here does not reach databases upgraded from
                // version 1.
                if (i<10){
                    TableUtils.createTable(connectionSource, HrmTestEntity.class);
                }
            }
        } catch (SQLException e) {
            // Only TableUtils throws SQLException here. executeRaw on a RuntimeExceptionDao
            // already throws an unchecked exception, which passes this catch and aborts the
            // upgrade all the same.
            L.e(DatabaseHelper.class.getName(), "Can't upgrade databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Each getter builds its DAO once and then returns the cached one. getRuntimeExceptionDao
     * wraps the checked DAO, so calls throw RuntimeException instead of SQLException.
     */
    public RuntimeExceptionDao<PedometerEntity, String> getPedometerDao() {
        if (null == PedometerDao) {
            PedometerDao = getRuntimeExceptionDao(PedometerEntity.class);
        }

        return PedometerDao;
    }
    public RuntimeExceptionDao<PedometerDetailEntity, String> getPedometerDetailDao() {
        if (null == PedometerDetailDao) {
            PedometerDetailDao = getRuntimeExceptionDao(PedometerDetailEntity.class);
        }

        return PedometerDetailDao;
    }
    public RuntimeExceptionDao<SleepEntity, String> getSleepDao() {
        if (null == sleepDao) {
            sleepDao = getRuntimeExceptionDao(SleepEntity.class);
        }

        return sleepDao;
    }
    public RuntimeExceptionDao<SleepDetailEntity, String> getSleepDetailDao() {
        if (null == sleepDetailDao) {
            sleepDetailDao = getRuntimeExceptionDao(SleepDetailEntity.class);
        }

        return sleepDetailDao;
    }
    public RuntimeExceptionDao<HeartRateEntity, String> getHeartRateDao() {
        if (null == heartRateDao) {
            heartRateDao = getRuntimeExceptionDao(HeartRateEntity.class);
        }

        return heartRateDao;
    }
    public RuntimeExceptionDao<RankEntity, Void> getRankDao() {
        if (null == rankDao) {
            rankDao = getRuntimeExceptionDao(RankEntity.class);
        }

        return rankDao;
    }
    public RuntimeExceptionDao<TrackEntity, String> getTrackDao() {
        if (null == trackDao) {
            trackDao = getRuntimeExceptionDao(TrackEntity.class);
        }

        return trackDao;
    }
    public RuntimeExceptionDao<RouteEntity, String> getRouteDao() {
        if (null == routeDao) {
            routeDao = getRuntimeExceptionDao(RouteEntity.class);
        }

        return routeDao;
    }
    public RuntimeExceptionDao<PoiEntity, String> getPoiDao() {
        if (null == poiDao) {
            poiDao = getRuntimeExceptionDao(PoiEntity.class);
        }

        return poiDao;
    }
    public RuntimeExceptionDao<TrackTodayEntity, String> getTrackTodayDao() {
        if (null == trackTodayDao) {
            trackTodayDao = getRuntimeExceptionDao(TrackTodayEntity.class);
        }

        return trackTodayDao;
    }
    /**
     * onUpgrade calls this getter and getTrackDao for raw SQL, so these two DAOs can be created
     * while the upgrade is still running.
     */
    public RuntimeExceptionDao<HrmIntervalEntity, String> getHrmIntervalDao() {
        if (null == hrmIntervalDao) {
            hrmIntervalDao = getRuntimeExceptionDao(HrmIntervalEntity.class);
        }

        return hrmIntervalDao;
    }
    public RuntimeExceptionDao<HrmDynamicEntity, String> getHrmDynamicDao() {
        if (null == hrmDynamicDao) {
            hrmDynamicDao = getRuntimeExceptionDao(HrmDynamicEntity.class);
        }

        return hrmDynamicDao;
    }
    public RuntimeExceptionDao<TriathlonEntity, String> getTriathlonDao() {
        if (null == triathlonDao) {
            triathlonDao = getRuntimeExceptionDao(TriathlonEntity.class);
        }

        return triathlonDao;
    }
    public RuntimeExceptionDao<LapEntity, String> getLapDao() {
        if (null == lapDao) {
            lapDao = getRuntimeExceptionDao(LapEntity.class);
        }

        return lapDao;
    }
    public RuntimeExceptionDao<UserEntity, String> getUserDao() {
        if (null == userDao) {
            userDao = getRuntimeExceptionDao(UserEntity.class);
        }

        return userDao;
    }
    public RuntimeExceptionDao<HrmTestEntity, String> getHrmTestDao() {
        if (null == hrmTestDao) {
            hrmTestDao = getRuntimeExceptionDao(HrmTestEntity.class);
        }

        return hrmTestDao;
    }

    @Override
    public void close() {
        super.close();

        PedometerDao = null;
        PedometerDetailDao = null;
        sleepDao = null;
        sleepDetailDao = null;
        heartRateDao = null;
        rankDao = null;
        trackDao = null;
        routeDao = null;
        poiDao = null;
        trackTodayDao = null;
        hrmIntervalDao = null;
        hrmDynamicDao = null;
        triathlonDao = null;
        lapDao = null;
        userDao = null;
        hrmTestDao = null;
    }
}
