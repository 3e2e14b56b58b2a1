/*
 * Keeps one row of the day's activity summary per date and moves between dates that have a row.
 * Lookups, next and previous queries, and the date list all filter on the date column only, not on
 * a user id. The next and previous queries compare the formatted date strings and parse results
 * with the yyyyMMdd pattern.
 */
package com.jaltatec.blesports.pedometer;

import com.jaltatec.blesports.db.DatabaseHelper;
import com.jaltatec.blesports.db.TrackTodayEntity;
import com.jaltatec.blesports.sync.SyncBiz;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.zhy.L;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 当日运动数据 业务逻辑类
 */
public class TrackTodayBiz extends SyncBiz<TrackTodayEntity> {

    private static final String TAG = "TrackTodayBiz";

    /**
     * Lazily created singleton; the constructor takes the DAO from DatabaseHelper.
     */
    private static TrackTodayBiz instance;

    private TrackTodayBiz() {
        dao = DatabaseHelper.getHelper().getTrackTodayDao();
    }

    public static TrackTodayBiz getInstance() {
        if (instance == null) {
            instance = new TrackTodayBiz();
        }
        return instance;
    }

    /**
     * Inserts data when no row exists for its date string. When a row exists, it overwrites that
     * row with data only if the step count differs, so changes to other fields alone are not
     * saved.
     */
    public void saveTrackTodayData(TrackTodayEntity data) {
        TrackTodayEntity etd = getTrackTodayEntity(data.getDate());
        if (etd == null) {
            // 没有数据
            dao.create(data);
            if (L.isDebug)
                L.i("insert TrackTodayData: date=%s", data.getDate());
        } else {
            // 已存在同一天的数据
            if (etd.getStep() != data.getStep()) {
                // 当前运动步数有更新
                data.setGuid(etd.getGuid());
                // The stored row's guid has already been copied onto data, so the guid stays the
                // same when data replaces the row's other fields.
                dao.update(data);
                if (L.isDebug)
                    L.i("update TrackTodayData: date=%s", data.getDate());
            }
        }
    }

    public TrackTodayEntity getTrackTodayDataByDate(Date dateTime) {
        String dbDate = DateUtil.formatCompatDateString(dateTime);
        return getTrackTodayEntity(dbDate);
    }

    /*
     * 按日期取得对应的数据库实体
     */
    private TrackTodayEntity getTrackTodayEntity(String dbDate) {
        // Matches on the raw date string and returns the first row if there are several. Returns
        // null when the list is null or empty.
        List<TrackTodayEntity> list = dao.queryForEq(
                "date", dbDate);
        TrackTodayEntity etd = null;
        if (list != null && list.size() > 0) {
            etd = list.get(0);
        }
        return etd;
    }

	/**
	 * Uses gt with ascending order to get the nearest later date, or null if there is none or the
	 * query fails.
	 */
	public TrackTodayEntity getNextTrackTodayData(Date date) {
		QueryBuilder<TrackTodayEntity, String> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().gt("date",
					DateUtil.formatCompatDateString(date));
			queryBuilder.orderBy("date",
					true);
			return dao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Date getNextDataDate(Date date) {
		TrackTodayEntity next = getNextTrackTodayData(date);
		if (next != null) {
			return DateUtil.parse(next.getDate(), "yyyyMMdd");
		}
		return null;
	}

	public Date getPreviousDataDate(Date date) {
		TrackTodayEntity prev = getPriviousTrackTodayData(date);
		if (prev != null) {
			return DateUtil.parse(prev.getDate(), "yyyyMMdd");
		}
		return null;
	}

	/**
	 * Uses lt with descending order to get the nearest earlier date, or null if there is none or
	 * the query fails.
	 */
	public TrackTodayEntity getPriviousTrackTodayData(Date date) {
		QueryBuilder<TrackTodayEntity, String> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().lt("date",
					DateUtil.formatCompatDateString(date));
			queryBuilder.orderBy("date",
					false);
			return dao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the date column of every row, newest first, with each row as a one-element String
	 * array. The list is empty on SQLException.
	 */
	public List<String[]> getAllTrackDate() {
		QueryBuilder<TrackTodayEntity, String> queryBuilder = dao.queryBuilder();
		List<String[]> dateList = new ArrayList<String[]>();
		try {
			queryBuilder.selectRaw("date");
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

}
