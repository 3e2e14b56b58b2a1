/*
 * Stores and reads heart-rate test records for the logged-in user through an ORMLite DAO taken
 * from the database helper. A single lazily created instance holds that DAO. Saving first looks
 * for a row with the same user and time string and inserts only when none exists, so the time
 * string works as a per-user duplicate key. Every read filters by the current login user id, and a
 * debug helper fills the table with one random reading per day.
 */
package com.jaltatec.blesports.hband.dashboard;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.HrmTestEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.Guid;
import com.jaltatec.library.utils.zhy.L;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class HrmTestBiz extends SyncBiz<HrmTestEntity> {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static HrmTestBiz instance;


    private HrmTestBiz() {
        // Sets the dao field inherited from SyncBiz, which every query in this class uses.
        dao = DatabaseHelper.getHelper().getHrmTestDao();
    }

    public static HrmTestBiz getInstance() {
        if (instance == null) {
            instance = new HrmTestBiz();
        }
        return instance;
    }

    /**
     * A time that already has a row for this user is skipped without any error, and the stored row
     * stays as it was. Before a new row is created, it gets the user id, a new guid, deleted = 0
     * and sync status 1.
     */
    public void saveHrmData(HrmTestEntity entity) {
        HrmTestEntity existObj = getHrmDataByTime(entity.getTime());
        if (existObj == null) {
            entity.setUser_id(LoginConfig.getUserId());
            entity.setGuid(Guid.genCompatGuid());
            entity.setDeleted(0);
            entity.setSync_status(1);
            dao.create(entity);
            if (L.isDebug) {
               L.i("saveHrmTestData: create date="+entity.getTime());
            }
        }
    }

    /**
     * Matches both the user id and the exact time string. Returns the first match, or null when
     * nothing matches or the query throws SQLException, in which case the stack trace is printed.
     */
    public HrmTestEntity getHrmDataByTime(String time) {
        QueryBuilder<HrmTestEntity, String> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where().eq("user_id", LoginConfig.getUserId()).and().eq("time", time);
            return dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns at most 10 rows for the current user, sorted by the time column in descending order.
     * Returns null on SQLException.
     */
    public List<HrmTestEntity> getLatest10HrmData() {
        QueryBuilder<HrmTestEntity, String> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where().eq("user_id", LoginConfig.getUserId());
            queryBuilder.orderBy("time", false);
            queryBuilder.limit(10l);
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts (-days)/2 days before today and steps forward one day at a time, so days=10 covers
     * five days back to four days ahead. The random ranges are bpm 40..239, sbp 101..200, dbp
     * 30..99 and spo2 60..99. Each reading goes through saveHrmData, so a day that already has a
     * row is skipped.
     */
    public void insertDebugBpData(int days) {
        Random random=new Random();
        Date now = DateUtil.addDay(DateUtil.getCurrentDate(),-days /2);
        for (int d=0;d<days;d++){
            String atime=DateUtil.formatCompatDateTimeString(now);
            HrmTestEntity entity=new HrmTestEntity();
            entity.setTime(atime);
            entity.setBpm(40+random.nextInt(200));
            entity.setSbp(101+random.nextInt(100));
            entity.setDbp(30+random.nextInt(70));
            entity.setSpo2(60+random.nextInt(40));
            saveHrmData(entity);
            now=DateUtil.addDay(now,1);
        }
    }

}
