/*
 * Stores sleep summaries for the logged-in user and answers date-based queries over them.
 * saveSleepData turns one sleep span, given as start and end seconds in the form DateUtil's
 * SecondOverY2k helpers use, into a row with derived good minutes. It skips spans whose start
 * second is already stored. The reads sum bad, good and wake over a one-day window, list distinct
 * date strings, or step to the nearest earlier or later date. Every query filters on
 * LoginConfig.getUserId().
 */
package com.jaltatec.blesports.sleep;

import android.util.SparseIntArray;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.SleepEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.Guid;
import com.jaltatec.library.utils.zhy.L;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SleepBiz extends SyncBiz<SleepEntity>{
    private static SleepBiz instance;

    private SleepBiz() {
        DatabaseHelper helper = DatabaseHelper.getHelper();
        dao = helper.getSleepDao();
    }

    public static SleepBiz getInstance() {
        if (instance == null) {
            instance = new SleepBiz();
        }
        return instance;
    }

    /**
     * Good minutes are the span in whole minutes, minus bad minutes, minus one minute per wake.
     * Example: start 0 and end 28800 give 480, and with 60 bad minutes and 3 wakes the result is
     * 417.
     */
    private int getGoodMinute(int start, int end, int wakeCount, int badMinute){
        return (end - start)/60 - badMinute - wakeCount;
    }

    public void saveSleepData(int start, int end, int wakeCount, int badMinute) {
        String dateString = DateUtil.getCompatDateStringFromSecondOverY2k(start);
        if(L.isDebug)
            L.e("get sleep data, date=%s", dateString);
        // Saving the same start again for this user does nothing, and an existing row is not
        // updated with the new values.
        SleepEntity existEntity = getByStartSecond(start);
        if(existEntity == null){
            SleepEntity entity = new SleepEntity();
            entity.setUser_id(LoginConfig.getUserId());
            entity.setBad(badMinute);
            entity.setDate(dateString);
            entity.setDeleted(0);
            entity.setEnd(end);
            entity.setGood(getGoodMinute(start, end, wakeCount, badMinute));
            entity.setGuid(Guid.genCompatGuid());
            entity.setStart(start);
            entity.setSync_status(1);
            entity.setWake(wakeCount);
            dao.create(entity);
            if(L.isDebug)
                L.e("saved sleep data, date=%s", dateString);
        }
    }

    /**
     * Returns the first row for this user with exactly this start second. It returns null when
     * none exists or the query fails.
     */
    private SleepEntity getByStartSecond(int start){
        QueryBuilder<SleepEntity, String> qb = dao.queryBuilder();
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

    /**
     * get summed sleep minutes of records starting within one day from date
     */
    public SleepEntity getSleepDataByDate(Date date) {
        QueryBuilder<SleepEntity, String> qb = dao.queryBuilder();
        qb.selectRaw(getSelectColumns());
        SleepEntity result = new SleepEntity();
        try {
            // The window runs from this second to one day (86400 seconds) later. SQL between is
            // inclusive at both ends, so a record starting exactly at the upper bound also counts.
            int endSecondY2k = (int)DateUtil.getSecondOverY2k(date, -4);
            qb.where().eq("user_id", LoginConfig.getUserId())
                    .and().between("start", endSecondY2k, endSecondY2k + 60*60*24);
            String[] data = qb.queryRawFirst();
            // With no matching rows, SQL sum yields null, so data[0] is null and the entity keeps
            // its default values. Errors are caught too, so this method never returns null.
            if(data != null && data[0] != null){
                result.setBad(Integer.parseInt(data[0]));
                result.setGood(Integer.parseInt(data[1]));
                result.setWake(Integer.parseInt(data[2]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns, as {from, to}, the same inclusive window that getSleepDataByDate and
     * SleepDetailBiz.getHourStepMapByDate query.
     */
    public int[] getStartEndSecond(Date date){
        int endSecondY2k = (int)DateUtil.getSecondOverY2k(date, -4);
        return new int[]{endSecondY2k, endSecondY2k + 60*60*24};
    }

    private String[] getSelectColumns() {
        return new String[]{
                "sum(bad)",
                "sum(good)",
                "sum(wake)"
        };
    }


    public void insertDebugData() {
        if(L.isDebug)
            L.w("insert debug data...");
        insertDebugData(6);
    }

    /**
     * Creates count days of random sample data, one span per day, starting count/2 days before
     * today (3 days back for 6). Each span lasts under ten hours. Wake count and bad minutes are
     * random values below half the span in seconds, divided by 60. Detail rows for the same start
     * go through SleepDetailBiz.
     */
    private void insertDebugData(int count){
        Random random = new Random();
        Date date = DateUtil.addDay(DateUtil.getCurrentDate(), -count/2);
        for(int i=0; i<count; i++){
            int start = (int)DateUtil.getSecondOverY2k(date);
            int end = start + random.nextInt(10*60*60);
            int maxBad = (end - start)/2;
            saveSleepData(start, end,
                    random.nextInt(maxBad)/60, random.nextInt(maxBad)/60);
            int detailCount = random.nextInt(10);
            SparseIntArray details = new SparseIntArray();
            for(int j=0; j<detailCount; j++){
                // A repeated random hour overwrites the earlier entry, so a day can get fewer than
                // detailCount hours.
                details.put(random.nextInt(24), random.nextInt(20));
            }
            SleepDetailBiz.getInstance().saveSleepDetail(start, details);
            date = DateUtil.addDay(date, 1);
        }
    }

    /**
     * Each element is a one-column row holding a distinct date string, newest first. On
     * SQLException the list is returned as filled so far.
     */
    public List<String[]> getAllSleepDate() {
        QueryBuilder<SleepEntity, String> qb = dao.queryBuilder();
        List<String[]> list = new ArrayList<String[]>();
        try{
            qb.selectRaw(" distinct date");
            qb.where().eq("user_id", LoginConfig.getUserId());
            qb.orderBy("date", false);
            GenericRawResults<String[]> results = qb.queryRaw();
            for(String[] str : results){
                list.add(str);
            }
        }catch(SQLException ex){
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * find first record after date
     */
    public Date getNextDataDate(Date date) {
        SleepEntity entity = getNextSleepData(date);
        return entity != null ?
                DateUtil.parse(entity.getDate(), "yyyyMMdd") : null;
    }

    /**
     * find first record before date
     */
    public Date getPreviousDataDate(Date date) {
        SleepEntity entity = getPriviousSleepData(date);
        return entity != null ?
                DateUtil.parse(entity.getDate(), "yyyyMMdd") : null;
    }

    /**
     * The date strings are compared as text, which follows calendar order for fixed-width yyyyMMdd
     * values. Ascending order makes the first row the nearest later date.
     */
    public SleepEntity getNextSleepData(Date date){
        QueryBuilder<SleepEntity, String> qb = dao.queryBuilder();
        try {
            qb.where().eq("user_id", LoginConfig.getUserId())
                    .and().gt("date", DateUtil.formatCompatDateString(date));
            qb.orderBy("date", true);
            return dao.queryForFirst(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mirror of getNextSleepData that keeps only strictly earlier dates, sorted descending, so the
     * first row is the nearest earlier date.
     */
    public SleepEntity getPriviousSleepData(Date date){
        QueryBuilder<SleepEntity, String> qb = dao.queryBuilder();
        try {
            qb.where().eq("user_id", LoginConfig.getUserId())
                    .and().lt("date", DateUtil.formatCompatDateString(date));
            qb.orderBy("date", false);
            return dao.queryForFirst(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
