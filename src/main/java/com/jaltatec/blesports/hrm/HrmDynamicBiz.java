/*
 * Stores and navigates dynamic heart-rate records, each holding a comma-separated bpm_array and
 * its count, through the dao inherited from SyncBiz. saveHrmData inserts a record only when its
 * start is new, first stamping it with a fresh guid, deleted 0 and sync_status 1. The lookups find
 * records by start, by neighbouring start or by greatest start, or list every start newest first;
 * query errors are printed and yield null or an empty list. insertDebugData builds sample records
 * and saves them through saveHrmData, so the same duplicate rule applies to them.
 */
package com.jaltatec.blesports.hrm;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.HrmDynamicEntity;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.Guid;
import com.jaltatec.library.utils.zhy.L;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class HrmDynamicBiz extends SyncBiz<HrmDynamicEntity> {

    private static final String TAG = "HrmDynamicBiz";
    private static HrmDynamicBiz instance;

    private HrmDynamicBiz() {
        dao = DatabaseHelper.getHelper().getHrmDynamicDao();
    }

    /**
     * Creates the single instance on the first call, which also fetches the dao from
     * DatabaseHelper.
     */
    public static HrmDynamicBiz getInstance() {
        if (instance == null) {
            instance = new HrmDynamicBiz();
        }
        return instance;
    }

    /**
     * Any guid, deleted or sync_status set by the caller is overwritten, and only when the start
     * is new; a duplicate start leaves the caller's object untouched and writes nothing.
     */
    public void saveHrmData(HrmDynamicEntity hrm) {
        List<HrmDynamicEntity> list = dao.queryForEq("start", hrm.getStart());
        if (list == null || list.size() == 0) {
            hrm.setGuid(Guid.genCompatGuid());
            hrm.setDeleted(0);
            hrm.setSync_status(1);
            dao.create(hrm);
            if (L.isDebug) {
                L.i("saveHrmData: create start=" + hrm.getStart());
            }
        }
    }

    /**
     * When duplicates exist, returns whichever matching row the dao lists first; returns null when
     * there is none.
     */
    public HrmDynamicEntity getHrmDataByStartTime(String startTimeStr) {
        List<HrmDynamicEntity> list = dao.queryForEq("start", startTimeStr);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns the row with the smallest start greater than currentStartTime, by the database's
     * ordering of the column; null at the newest record or on error.
     */
    public HrmDynamicEntity getNextHrmData(String currentStartTime) {
        QueryBuilder<HrmDynamicEntity, String> queryBuilder = dao.queryBuilder();
        try {
            Where<HrmDynamicEntity, String> where = queryBuilder.where();
            where.gt("start", currentStartTime);
            queryBuilder.orderBy("start", true);
            PreparedQuery<HrmDynamicEntity> preparedQuery = queryBuilder.prepare();
            return dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Mirror of getNextHrmData: the largest start below currentStartTime.
     */
    public HrmDynamicEntity getPreviousHrmData(String currentStartTime) {
        QueryBuilder<HrmDynamicEntity, String> queryBuilder = dao.queryBuilder();
        try {
            Where<HrmDynamicEntity, String> where = queryBuilder.where();
            where.lt("start", currentStartTime);
            queryBuilder.orderBy("start", false);
            PreparedQuery<HrmDynamicEntity> preparedQuery = queryBuilder.prepare();
            return dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Row with the greatest start value; null when the table is empty.
     */
    public HrmDynamicEntity getLatestHrmData() {
        QueryBuilder<HrmDynamicEntity, String> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.orderBy("start", false);
            PreparedQuery<HrmDynamicEntity> preparedQuery = queryBuilder.prepare();
            return dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Seven records start 7 days before now and step forward 2 days each, at offsets -7, -5, -3,
     * -1, +1, +3 and +5 days, so the last three lie in the future; each holds 1800 random values
     * from 0 to 239, each followed by a comma, and saveHrmData replaces the guid set here.
     */
    public void insertDebugData() {
        Date start = DateUtil.addDay(DateUtil.getCurrentDate(), -7);
        for (int i = 0; i < 7; i++) {
            String strStart = DateUtil.formatCompatDateTimeString(start);
            HrmDynamicEntity entity = new HrmDynamicEntity();
            entity.setGuid(Guid.genCompatGuid());
            entity.setDeleted(0);
            entity.setSync_status(1);
            entity.setStart(strStart);

            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            for (int j = 0; j < 1800; j++) {
                sb.append(random.nextInt(240)).append(",");
            }

            entity.setCount(1800);
            entity.setBpm_array(sb.toString());

            saveHrmData(entity);
            start = DateUtil.addDay(start, 2);
        }

    }

    /**
     * Unlike HeartRateBiz.getAllStartTime, returns each raw row; every array holds only the start
     * column, newest first, and an error partway through returns whatever was read so far.
     */
    public List<String[]> getAllStartTime() {
        QueryBuilder<HrmDynamicEntity, String> queryBuilder = dao.queryBuilder();
        List<String[]> list = new ArrayList<String[]>();
        try {
            queryBuilder.selectRaw("start");
            queryBuilder.orderBy("start", false);

            GenericRawResults<String[]> results = queryBuilder.queryRaw();
            for (String[] result : results) {
                list.add(result);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

}
