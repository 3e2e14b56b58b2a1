/*
 * Stores per-hour step counts for a user and day, one row per hour, and reads them back as an
 * hour-to-step map. savePedometerDetail loads the day's existing rows once, updates the hours it
 * finds and inserts the hours it lacks. Every changed or new row gets sync_status 1. Queries
 * filter on the logged-in user id and the formatted date string.
 */
package com.jaltatec.blesports.pedometer;

import android.util.SparseIntArray;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.PedometerDetailEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.Guid;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PedometerDetailBiz extends SyncBiz<PedometerDetailEntity> {

    /**
     * Lazily created singleton that holds the detail DAO.
     */
    private static PedometerDetailBiz instance;

    private PedometerDetailBiz() {
        dao = DatabaseHelper.getHelper().getPedometerDetailDao();
    }

    public static PedometerDetailBiz getInstance() {
        if (instance == null) {
            instance = new PedometerDetailBiz();
        }
        return instance;
    }

    public void savePedometerDetail(Date dateTime, SparseIntArray hourStep) {
        String date = DateUtil.formatCompatDateString(dateTime);
        // Loaded once before the loop; rows inserted below are not added to this list. This does
        // no harm because the keys of a SparseIntArray are distinct.
        List<PedometerDetailEntity> pedos = getPedometerDetailByDate(dateTime);
        int hour, step;
        for (int i = 0; i < hourStep.size(); ++i) {
            hour = hourStep.keyAt(i);
            step = hourStep.get(hour);
            // Counts the existing rows scanned before a matching hour is found. It reaches
            // pedos.size() only when the loop ends without a break, meaning no row has this hour.
            int mismatchCount = 0;
            for (PedometerDetailEntity pd : pedos) {
                if (hour == pd.getHour()) {
                    if (step != pd.getStep()) {
                        pd.setStep(step);
                        pd.setSync_status(1);
                        dao.update(pd);
                    }
                    break;
                } else {
                    ++mismatchCount;
                }
            }
            // Example: with stored hours 8 and 9, incoming hour 9 stops after 1 mismatch, so
            // nothing is inserted; incoming hour 10 counts 2 mismatches out of 2 and is inserted.
            // With no stored rows, 0 equals 0 and every hour is inserted.
            if (mismatchCount == pedos.size()) {
                PedometerDetailEntity entity = new PedometerDetailEntity();
                entity.setUser_id(LoginConfig.getUserId());
                entity.setDate(date);
                entity.setDeleted(0);
                entity.setGuid(Guid.genCompatGuid());
                entity.setHour(hour);
                entity.setStep(step);
                entity.setSync_status(1);
                dao.create(entity);
            }
        }
    }

    /**
     * If two rows share an hour, the one read later overwrites the earlier in the map.
     */
    public SparseIntArray getHourStepMapByDate(Date dateTime) {
        List<PedometerDetailEntity> list = getPedometerDetailByDate(dateTime);
        SparseIntArray map = new SparseIntArray();
        for (PedometerDetailEntity detail : list) {
            map.put(detail.getHour(), detail.getStep());
        }
        return map;
    }

    public List<PedometerDetailEntity> getPedometerDetailByDate(Date dateTime) {
        String dbDate = DateUtil.formatCompatDateString(dateTime);
        QueryBuilder<PedometerDetailEntity, String> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where().eq("user_id", LoginConfig.getUserId())
                    .and().eq("date", dbDate);
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // On SQLException an empty list is returned rather than null, so callers can iterate
        // without a check.
        return new ArrayList<PedometerDetailEntity>();
    }

}
