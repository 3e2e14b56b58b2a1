/*
 * Stores per-hour step counts recorded during a sleep span for the logged-in user, keyed by the
 * span's start second. It also sums them per hour over a one-day window. Rows are written as one
 * batch per span and read back grouped by hour.
 */
package com.jaltatec.blesports.sleep;

import android.util.SparseIntArray;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.SleepDetailEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.Guid;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;

public class SleepDetailBiz extends SyncBiz<SleepDetailEntity> {
    private static SleepDetailBiz instance;

    private SleepDetailBiz() {
        DatabaseHelper helper = DatabaseHelper.getHelper();
        dao = helper.getSleepDetailDao();
    }

    public static SleepDetailBiz getInstance() {
        if (instance == null) {
            instance = new SleepDetailBiz();
        }
        return instance;
    }

    /**
     * Writes one row per hour key in details. If any row for this user and start already exists,
     * the whole batch is skipped, so a second call with new hours adds nothing. An empty array
     * writes nothing.
     */
    public void saveSleepDetail(int start, SparseIntArray details) {
        SleepDetailEntity existEntity = getByStartSecond(start);
        if(existEntity == null){
            for (int i = 0; i < details.size(); i++) {
                int hour = details.keyAt(i);
                // get(hour) returns the value at index i, because keys in a SparseIntArray are
                // unique.
                int step = details.get(hour);

                SleepDetailEntity entity = new SleepDetailEntity();
                entity.setUser_id(LoginConfig.getUserId());
                entity.setDeleted(0);
                entity.setGuid(Guid.genCompatGuid());
                entity.setHour(hour);
                entity.setStart(start);
                entity.setStep(step);
                entity.setSync_status(1);
                dao.create(entity);
            }
        }
    }

    private SleepDetailEntity getByStartSecond(int start){
        QueryBuilder<SleepDetailEntity, String> qb = dao.queryBuilder();
        try {
            qb.where()
                    .eq("user_id", LoginConfig.getUserId())
                    .and().eq("start", start);
            return dao.queryForFirst(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public SparseIntArray getHourStepMapByDate(Date date) {
        QueryBuilder<SleepDetailEntity, String> qb = dao.queryBuilder();
        qb.selectRaw(getSelectColumns());
        SparseIntArray map = new SparseIntArray();
        try {
            // Uses the same inclusive one-day window as SleepBiz.getSleepDataByDate. Steps for the
            // same hour are summed across all spans in the window. Example: two spans with 5 and 7
            // steps in hour 2 give hour 2 a total of 12.
            int endSecondY2k = (int)DateUtil.getSecondOverY2k(date, -4);
            qb.where().eq("user_id", LoginConfig.getUserId())
                    .and().between("start", endSecondY2k, endSecondY2k + 60*60*24);
            qb.groupBy("hour");
            GenericRawResults<String[]> results = qb.queryRaw();
            for(String[] array : results){
                map.put(Integer.parseInt(array[0]), Integer.parseInt(array[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  map;
    }

    private String[] getSelectColumns() {
        return new String[]{
                "hour",
                "sum(step)"};
    }
}
