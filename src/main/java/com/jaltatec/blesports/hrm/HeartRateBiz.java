/*
 * Stores and navigates heart-rate session records in the database through the dao inherited from
 * SyncBiz. saveHrmData refuses a record whose start already exists, and the lookup methods find a
 * record by start, its neighbours in start order, the greatest start, or every start value newest
 * first. Query errors are printed and turn into null or an empty list.
 */
package com.jaltatec.blesports.hrm;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.HeartRateEntity;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.Guid;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HeartRateBiz extends SyncBiz<HeartRateEntity> {

    private static HeartRateBiz instance;

    private HeartRateBiz() {
        dao = DatabaseHelper.getHelper().getHeartRateDao();
    }

    /**
     * Creates the single instance on the first call, which also fetches the dao from
     * DatabaseHelper.
     */
    public static HeartRateBiz getInstance() {
        if (instance == null) {
            instance = new HeartRateBiz();
        }
        return instance;
    }

    /**
     * Silently skips a record whose start already exists, so saving the same session twice keeps
     * the first copy.
     */
    public void saveHrmData(HeartRateEntity hrm) {
        List<HeartRateEntity> list = dao.queryForEq("start", hrm.getStart());
        if (list == null || list.size() == 0) {
            dao.create(hrm);
        }
    }

    /**
     * When duplicates exist, returns whichever matching row the dao lists first; returns null when
     * there is none.
     */
    public HeartRateEntity getHrmDataByStartTime(String startTimeStr) {
        List<HeartRateEntity> list = dao.queryForEq("start", startTimeStr);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns the row with the smallest start greater than currentStartTime, by the database's
     * ordering of the column; null at the newest record or on error.
     */
    public HeartRateEntity getNextHrmData(String currentStartTime) {
        QueryBuilder<HeartRateEntity, String> queryBuilder = dao.queryBuilder();
        try {
            Where<HeartRateEntity, String> where = queryBuilder.where();
            where.gt("start", currentStartTime);
            queryBuilder.orderBy("start", true);
            PreparedQuery<HeartRateEntity> preparedQuery = queryBuilder.prepare();
            return dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mirror of getNextHrmData: the largest start below currentStartTime.
     */
    public HeartRateEntity getPreviousHrmData(String currentStartTime) {
        QueryBuilder<HeartRateEntity, String> queryBuilder = dao.queryBuilder();
        try {
            Where<HeartRateEntity, String> where = queryBuilder.where();
            where.lt("start", currentStartTime);
            queryBuilder.orderBy("start", false);
            PreparedQuery<HeartRateEntity> preparedQuery = queryBuilder.prepare();
            return dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Row with the greatest start value; null when the table is empty.
     */
    public HeartRateEntity getLatestHrmData() {
        QueryBuilder<HeartRateEntity, String> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.orderBy("start", false);
            PreparedQuery<HeartRateEntity> preparedQuery = queryBuilder.prepare();
            return dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Raw select of the single start column, newest first, so result[0] is that column; an error
     * partway through returns whatever was read so far.
     */
    public List<String> getAllStartTime() {
        QueryBuilder<HeartRateEntity, String> queryBuilder = dao.queryBuilder();
        queryBuilder.selectRaw("start");
        queryBuilder.orderBy("start", false);

        List<String> list = new ArrayList<String>();
        try {
            GenericRawResults<String[]> results = queryBuilder.queryRaw();
            for (String[] result : results) {
                list.add(result[0]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Writes one fixed sample session starting now by calling dao.create directly, so unlike
     * saveHrmData it does not check for an existing start.
     */
    public void insertDebugData() {
        HeartRateEntity entity = new HeartRateEntity();
        entity.setAerobic(600);
        entity.setAthletic(120);
        entity.setAvg_bpm(88);
        entity.setBpm_array("66,77,88,99,");
        entity.setDeleted(0);
        entity.setGuid(Guid.genCompatGuid());
        entity.setKcal(1001.25);
        entity.setMax_bpm(129);
        entity.setStart(DateUtil.formatCompatDateTimeString(DateUtil.getCurrentDate()));
        entity.setSync_status(1);
        entity.setTotal_sec(1800);
        entity.setWarmup(300);
        entity.setWeightloss(780);

        dao.create(entity);
    }



}
