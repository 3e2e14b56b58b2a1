/*
 * Stores and reads per-day interval heart-rate rows for the logged-in user, one row per date
 * string, through the ORMLite DAO inherited from SyncBiz and bound in the private constructor.
 * Days from the band listener and from the debug generators all pass through saveHrmData. That
 * method creates a row for a new date, but it overwrites an existing row only when its date is
 * today. Every query filters on the current user id from LoginConfig and moves along the date
 * column: exact match, nearest later, nearest earlier, newest, or the full list newest first.
 * Query failures are printed and turned into null or an empty list.
 */
package com.jaltatec.blesports.hrm;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.HrmIntervalEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.Guid;
import com.jaltatec.library.utils.zhy.L;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class HrmIntervalBiz extends SyncBiz<HrmIntervalEntity> {
    private static final String TAG = HrmIntervalBiz.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards, so the DAO is fetched from
     * DatabaseHelper only once.
     */
    private static HrmIntervalBiz instance;

    /**
     * Row type values: TYPE_HRM rows hold hour:minute:bpm points, and TYPE_HRM_BP rows add
     * systolic and diastolic values, as written by the interval listener and the debug generators.
     */
    public static final int TYPE_HRM = 0;//低端
    public static final int TYPE_HRM_BP = 1;//高端 血压

    public static HrmIntervalBiz getInstance() {
        if (instance == null) {
            instance = new HrmIntervalBiz();
        }
        return instance;
    }

    private HrmIntervalBiz() {
        dao = DatabaseHelper.getHelper().getHrmIntervalDao();

    }

    /**
     * 保存一天的心率数据，已有数据时只更新今天的
     *
     * @param hrmData
     */
    public void saveHrmData(HrmIntervalEntity hrmData) {
        // A null here, including one from a swallowed SQLException, is treated as no row yet, so
        // the day is inserted.
        HrmIntervalEntity oldData = getHrmDataByDate(hrmData.getDate());
        // New rows get the current user, a fresh guid, deleted 0 and sync_status 1. The caller's
        // date, count, bpm_array and type are kept as given.
        if (oldData == null) {
            hrmData.setUser_id(LoginConfig.getUserId());
            hrmData.setGuid(Guid.genCompatGuid());
            hrmData.setDeleted(0);
            hrmData.setSync_status(1);
            dao.create(hrmData);
            if (L.isDebug) {
                L.i("saveHrmData: create date=" + hrmData.getDate());
            }
        } else {
            // An existing row is replaced only for today, whose readings keep growing during the
            // day; a re-sent past day stays as first stored. Only count and bpm_array are copied,
            // so the stored guid and type are kept.
            if (DateUtil.isTodayCompat(hrmData.getDate())) {
                oldData.setCount(hrmData.getCount());
                oldData.setBpm_array(hrmData.getBpm_array());
                oldData.setSync_status(1);
                dao.update(oldData);
                if (L.isDebug) {
                    L.i("saveHrmData: update date=" + hrmData.getDate());
                }
            }
        }
    }

    /**
     * Returns the first row for the current user whose date equals the given string exactly, or
     * null when there is none or the query fails.
     */
    public HrmIntervalEntity getHrmDataByDate(String date_time) {
        QueryBuilder<HrmIntervalEntity, String> queryBuilder = dao.queryBuilder();
        try {
            Where<HrmIntervalEntity, String> where = queryBuilder.where();
            where.eq("user_id", LoginConfig.getUserId()).and();
            where.eq("date", date_time);
            return dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Nearest later day: rows whose date is greater than the argument, sorted ascending, first one
     * taken. The comparison uses the stored date column, so it follows that column's ordering of
     * the date strings.
     */
    public HrmIntervalEntity getNextHrmData(String date_time) {
        QueryBuilder<HrmIntervalEntity, String> queryBuilder = dao.queryBuilder();
        try {
            Where<HrmIntervalEntity, String> where = queryBuilder.where();
            where.eq("user_id", LoginConfig.getUserId()).and();
            where.gt("date", date_time);
            queryBuilder.orderBy("date", true);

            return dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mirror of getNextHrmData: dates below the argument are sorted descending, so the first row
     * is the closest earlier day.
     */
    public HrmIntervalEntity getPreviousHrmData(String date_time) {
        QueryBuilder<HrmIntervalEntity, String> queryBuilder = dao.queryBuilder();
        try {
            Where<HrmIntervalEntity, String> where = queryBuilder.where();
            where.eq("user_id", LoginConfig.getUserId()).and();
            where.lt("date", date_time);
            queryBuilder.orderBy("date", false);
            return dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Newest day for the current user by the date column, or null when the user has no rows.
     */
    public HrmIntervalEntity getLatestHrmData() {

        QueryBuilder<HrmIntervalEntity, String> queryBuilder = dao.queryBuilder();
        try {
            Where<HrmIntervalEntity, String> where = queryBuilder.where();
            where.eq("user_id", LoginConfig.getUserId());
            queryBuilder.orderBy("date", false);
            HrmIntervalEntity hrmIntervalEntity = dao.queryForFirst(queryBuilder.prepare());
            return hrmIntervalEntity;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得全部数据的时间
     *
     * @return
     */
    public List<String> getAllStartDate() {
        QueryBuilder<HrmIntervalEntity, String> queryBuilder = dao.queryBuilder();
        List<String> allDate = new ArrayList<>();
        try {
            // selectRaw limits the result to the date column, so each raw row is a one-element
            // array whose index 0 is the date.
            queryBuilder.selectRaw("date");
            Where<HrmIntervalEntity, String> where = queryBuilder.where();
            where.eq("user_id", LoginConfig.getUserId());
            queryBuilder.orderBy("date", false);
            List<String[]> results = queryBuilder.queryRaw().getResults();


            for (String[] resultArray : results) {
                allDate.add(resultArray[0]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Empty when nothing matched or the query failed.
        return allDate;
    }

    /**
     * 添加调试数据 包括心率和血压
     */
    public void insertDebugBpData(int count) {
        // Days are centred on today. A count of 10 starts 5 days back and runs to 4 days ahead. A
        // count of 7 starts 3 days back through integer division and ends 3 days ahead.
        Date date = DateUtil.addDay(DateUtil.getCurrentDate(), -count / 2);

        for (int i = 0; i < count; i++) {
            String strDate = DateUtil.formatCompatDateString(date);

            HrmIntervalEntity hrmData = new HrmIntervalEntity();
            hrmData.setGuid(Guid.genCompatGuid());
            hrmData.setDeleted(0);
            hrmData.setSync_status(1);
            hrmData.setDate(strDate);
            StringBuilder builder = new StringBuilder();
            Random random = new Random();
            // A 60-minute step leaves one point per hour. Each day therefore gets 24 entries of
            // the form hour:0:bpm:systolic:diastolic and a count of 24.
            int add = 60;
            int hrmAmount = 0;
            for (int j = 0; j < 24; j++) {
                for (int k = 0; k < 60; k += add) {
                    int hrm = random.nextInt(240);
                    int bp_s = random.nextInt(150);
                    int bp_d = random.nextInt(150);
                    builder.append(String.format(Locale.US, "%d%s%d%s%d%s%d%s%d%s", j, ":", k, ":", hrm, ":", bp_s, ":", bp_d, ","));
                    hrmAmount++;
                }
            }
            hrmData.setCount(hrmAmount);
            hrmData.setType(TYPE_HRM_BP);
            hrmData.setBpm_array(builder.toString());

            // Goes through saveHrmData, so a date that already has a row is left alone unless it
            // is today.
            saveHrmData(hrmData);

            date = DateUtil.addDay(date, 1);
        }

    }

    /**
     * 添加调试数据 只有心率
     */
    public void insertDebugHrmData() {
        // Seven days starting 14 days ago and ending 8 days ago. None of them is today, so a row
        // that already exists for one of those dates is never overwritten.
        Date date = DateUtil.addDay(DateUtil.getCurrentDate(), -14);


        for (int i = 0; i < 7; i++) {
            String strDate = DateUtil.formatCompatDateString(date);

            HrmIntervalEntity hrmData = new HrmIntervalEntity();
            hrmData.setGuid(Guid.genCompatGuid());
            hrmData.setDeleted(0);
            hrmData.setSync_status(1);
            hrmData.setDate(strDate);
            StringBuilder builder = new StringBuilder();
            Random random = new Random();
            // A 5-minute step gives 12 points per hour and 288 per day, each hour:minute:bpm with
            // bpm in 0..239.
            int add = 5;
            int hrmAmount = 0;
            for (int j = 0; j < 24; j++) {
                for (int k = 0; k < 60; k += add) {
                    int hrm = random.nextInt(240);
                    builder.append(String.format(Locale.US, "%d%s%d%s%d%s", j, ":", k, ":", hrm, ","));
                    hrmAmount++;
                }
            }
            hrmData.setCount(hrmAmount);
            hrmData.setType(TYPE_HRM);
            hrmData.setBpm_array(builder.toString());

            saveHrmData(hrmData);

            date = DateUtil.addDay(date, 1);
        }

    }


    /**
     * Same query as getAllStartDate, but returns the raw one-column rows unchanged, newest first.
     */
    public List<String[]> getAllDate() {
        QueryBuilder<HrmIntervalEntity, String> queryBuilder = dao.queryBuilder();
        List<String[]> allDate = new ArrayList<>();
        try {
            queryBuilder.selectRaw("date");
            Where<HrmIntervalEntity, String> where = queryBuilder.where();
            where.eq("user_id", LoginConfig.getUserId());
            queryBuilder.orderBy("date", false);
            List<String[]> results = queryBuilder.queryRaw().getResults();

            for (String[] resultArray : results) {
                allDate.add(resultArray);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return allDate;
    }
}
