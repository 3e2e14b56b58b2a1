/*
 * Reads and writes rank rows through one ORMLite DAO taken from the shared database helper. Rows
 * are inserted one by one, cleared by type, and type 0 rows are read back with the highest value
 * first. A single lazily created instance holds the DAO, so every caller shares it.
 */
package com.jaltatec.blesports.rank;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.RankEntity;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class RankBiz {
    private static RankBiz instance;
    private final RuntimeExceptionDao<RankEntity, Void> dao;

    private RankBiz() {
        DatabaseHelper helper = DatabaseHelper.getHelper();
        dao = helper.getRankDao();
    }

    /**
     * The instance is built on the first call, and that is when the DAO is fetched from the
     * helper.
     */
    public static RankBiz getInstance() {
        if (instance == null) {
            instance = new RankBiz();
        }
        return instance;
    }

    public void saveRankData(RankEntity entity) {
        dao.create(entity);
    }

    /**
     * Removes every row whose type column equals type. An SQLException is printed and swallowed,
     * so the caller cannot tell a failed delete from one that matched nothing.
     */
    public void deleteAllByType(int type) {
        DeleteBuilder<RankEntity, Void> db = dao.deleteBuilder();
        try {
            db.where().eq("type", type);
            PreparedDelete<RankEntity> pd = db.prepare();
            dao.delete(pd);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns type 0 rows sorted by value descending, so index 0 is the top entry. On SQLException
     * it returns null rather than an empty list.
     */
    public List<RankEntity> getRankOfStepWeek() {
        QueryBuilder<RankEntity, Void> qb = dao.queryBuilder();
        try {
            qb.where().eq("type", 0);
            qb.orderBy("value", false);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds two type 0 rows with values 10000 and 120000, each on a fresh entity. getRankOfStepWeek
     * then lists the 120000 row first.
     */
    public void insertDebugData() {
        RankEntity re = new RankEntity();
        re.setType(0);
        re.setUser_id("alice@demo.example");
        re.setValue(10000);
        saveRankData(re);

        re = new RankEntity();
        re.setType(0);
        re.setUser_id("bob@demo.example");
        re.setValue(120000);
        saveRankData(re);
    }
}
