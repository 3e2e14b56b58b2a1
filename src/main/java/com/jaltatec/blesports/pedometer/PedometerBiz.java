/*
 * Keeps one daily pedometer row per user and date, and navigates between days that have data.
 * saveSportsData inserts or updates that row and marks it for sync. The lookup, next, previous and
 * date-list queries all filter on the logged-in user id from LoginConfig. Dates are compared as
 * the strings made by DateUtil.formatCompatDateString and parsed back with the yyyyMMdd pattern.
 * The debug inserters write synthetic days through the same save path, plus hourly detail rows
 * through PedometerDetailBiz.
 */
package com.jaltatec.blesports.pedometer;

import android.util.SparseIntArray;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.PedometerEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.Guid;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PedometerBiz extends SyncBiz<PedometerEntity> {

    /**
     * Created lazily by getInstance and reused for all later calls; the constructor takes the
     * pedometer DAO from DatabaseHelper.
     */
    private static PedometerBiz pedoBiz;

    private PedometerBiz() {
        dao = DatabaseHelper.getHelper().getPedometerDao();
    }

    public static PedometerBiz getInstance() {
        if (pedoBiz == null) {
            pedoBiz = new PedometerBiz();
        }
        return pedoBiz;
    }

    /**
     * Looks up the user's row for that day first. A new row gets a fresh guid, zero kcal and
     * meter, and sync_status 1. An existing row is written only when second or step actually
     * changed, and it is then re-flagged with sync_status 1, so resending identical data causes no
     * write.
     */
    public void saveSportsData(Date dateTime, int second, int step) {
        PedometerEntity pe = getPedometerDataByDate(dateTime);
        if (pe == null) {
            PedometerEntity entity = new PedometerEntity();
            entity.setUser_id(LoginConfig.getUserId());
            entity.setDate(DateUtil.formatCompatDateString(dateTime));
            entity.setDeleted(0);
            entity.setGuid(Guid.genCompatGuid());
            entity.setKcal(0.0);
            entity.setMeter(0);
            entity.setSecond(second);
            entity.setStep(step);
            entity.setSync_status(1);
            dao.create(entity);
        } else {
            if (second != pe.getSecond() || step != pe.getStep()) {
                pe.setSecond(second);
                pe.setStep(step);
                pe.setSync_status(1);
                dao.update(pe);
            }
        }
    }

    /**
     * Returns the first row matching the current user and formatted date. Returns null when there
     * is none or when building the query throws SQLException.
     */
    public PedometerEntity getPedometerDataByDate(Date dateTime) {
        String dbDate = DateUtil.formatCompatDateString(dateTime);
        QueryBuilder<PedometerEntity, String> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where().eq("user_id", LoginConfig.getUserId())
                    .and().eq("date", dbDate);
            return dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes one synthetic day per iteration, starting days/2 days before today. For days = 7 that
     * covers today minus 3 through today plus 3. Each day gets a random second value below 7200
     * and a random step total below 20000.
     */
    public void insertDebugData(int days) {
        Date date = DateUtil.addDay(DateUtil.getCurrentDate(), -days / 2);
        Random random = new Random();
        int minute, step;
        for (int i = 0; i < days; ++i) {
            minute = random.nextInt(2 * 60 * 60);
            step = random.nextInt(20000);
            saveSportsData(date, minute, step);

            // Between zero and nine random hours get a step count below 500. A repeated hour
            // overwrites the earlier value in the SparseIntArray, and a count of zero saves no
            // detail rows.
            int count = random.nextInt(10);
            SparseIntArray hourStep = new SparseIntArray();
            int hour;
            for (int j = 0; j < count; ++j) {
                hour = random.nextInt(24);
                step = random.nextInt(500);
                hourStep.put(hour, step);
            }
            PedometerDetailBiz.getInstance().savePedometerDetail(date, hourStep);

            date = DateUtil.addDay(date, 1);
        }
    }

    /**
     * Saves today's total as 600 for both second and step, plus fixed hourly counts of 50, 100,
     * 200 and 250 for hours 8 to 11.
     */
    public void insertDebugData() {
        Date date = new Date();
        int minute = 10 * 60;
        int step = minute;
        saveSportsData(date, minute, step);

        SparseIntArray hourStep = new SparseIntArray();
        int hour;
        hour = 8;
        step = 50;
        hourStep.put(hour, step);
        hour = 9;
        step = 100;
        hourStep.put(hour, step);
        hour = 10;
        step = 200;
        hourStep.put(hour, step);
        hour = 11;
        step = 250;
        hourStep.put(hour, step);
        PedometerDetailBiz.getInstance().savePedometerDetail(date, hourStep);
    }

    /**
     * Returns only the raw date column of the user's rows, newest first. Each list entry is a
     * one-element String array, and the list is empty if the query fails.
     */
    public List<String[]> getAllPedometerDate() {
        QueryBuilder<PedometerEntity, String> queryBuilder = dao.queryBuilder();
        List<String[]> dateList = new ArrayList<String[]>();
        try {
            queryBuilder.selectRaw("date");
            queryBuilder.where().eq("user_id", LoginConfig.getUserId());
            queryBuilder.orderBy("date", false);
            GenericRawResults<String[]> results = queryBuilder.queryRaw();
            for (String[] row : results) {
                dateList.add(row);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dateList;
    }

    /**
     * Returns null when no later row exists. Otherwise it parses the stored date string with
     * yyyyMMdd.
     */
    public Date getNextDataDate(Date date) {
        PedometerEntity next = getNextPedometerData(date);
        if (next != null) {
            return DateUtil.parse(next.getDate(), "yyyyMMdd");
        }
        return null;
    }

    public Date getPreviousDataDate(Date date) {
        PedometerEntity prev = getPriviousPedometerData(date);
        if (prev != null) {
            return DateUtil.parse(prev.getDate(), "yyyyMMdd");
        }
        return null;
    }

    /**
     * Finds the nearest later day by comparing date strings with gt and taking the first in
     * ascending order. This string comparison follows the calendar only while stored dates stay
     * fixed-width year-month-day strings.
     */
    public PedometerEntity getNextPedometerData(Date date) {
        QueryBuilder<PedometerEntity, String> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where().eq("user_id", LoginConfig.getUserId())
                    .and().gt("date", DateUtil.formatCompatDateString(date));
            queryBuilder.orderBy("date", true);
            return dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mirror of getNextPedometerData: lt with descending order gives the nearest earlier day for
     * the current user, or null.
     */
    public PedometerEntity getPriviousPedometerData(Date date) {
        QueryBuilder<PedometerEntity, String> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where().eq("user_id", LoginConfig.getUserId())
                    .and().lt("date", DateUtil.formatCompatDateString(date));
            queryBuilder.orderBy("date", false);
            return dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
