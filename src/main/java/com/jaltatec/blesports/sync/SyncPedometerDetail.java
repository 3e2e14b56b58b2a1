/*
 * Syncs hourly step counts, one row per user, date and hour. getUpData sends credentials, the
 * newest local last_modified and the pending rows under "pedometer_detail". saveDownData stores
 * each record from the server's "pedometer_detail" array through PedometerDetailBiz, matching an
 * existing local row on date, hour and user.
 */
package com.jaltatec.blesports.sync;

import com.jaltatec.blesports.db.PedometerDetailEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.pedometer.PedometerDetailBiz;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SyncPedometerDetail extends SyncTemplate {

	private static SyncPedometerDetail instance;

	private SyncPedometerDetail() {
		super();
	}

	/**
	 * Created on first call and reused afterwards; the constructor is private.
	 */
	public static SyncPedometerDetail getInstance() {
		if (instance == null) {
			instance = new SyncPedometerDetail();
		}
		return instance;
	}

	@Override
	protected void saveDownData(JSONObject jsonResult) throws JSONException {
		// A missing key makes org.json throw, stopping after the records already saved.
		JSONArray array = jsonResult.getJSONArray("pedometer_detail");
		for (int i = 0; i < array.length(); i++) {
			JSONObject one = array.getJSONObject(i);
			PedometerDetailEntity entity = new PedometerDetailEntity();
			entity.setGuid(one.getString("guid"));
			entity.setDeleted(one.getInt("deleted"));
			// Status 0 marks the row as in sync; only status 1 rows are uploaded.
			entity.setSync_status(0);
			entity.setLast_modified(one.getString("last_modified"));
			entity.setUser_id(one.getString("user_id"));
			entity.setStep(one.getInt("step"));
			entity.setDate(one.getString("date"));
			entity.setHour(one.getInt("hour"));

			// Hour is part of the match, so the hours of one date stay separate rows. Matching
			// ignores fields left at their default, so hour 0 does not narrow the match and can
			// hit any hour of that date.
			PedometerDetailEntity matchEntity = new PedometerDetailEntity();
			matchEntity.setDate(entity.getDate());
			matchEntity.setHour(entity.getHour());
			matchEntity.setUser_id(entity.getUser_id());
			PedometerDetailBiz.getInstance()
					.saveSyncData(entity, matchEntity);
		}
	}

	@Override
	protected JSONObject getUpData() throws JSONException {
		// 先封装一个 JSON 对象
		JSONObject all = new JSONObject();

		all.put("user_id", LoginConfig.getUserId());
		all.put("user_pwd", LoginConfig.getUserPwd());
		all.put("max_last_modified",
				PedometerDetailBiz.getInstance().getSyncMaxLastModified());

		JSONArray array = new JSONArray();
		List<PedometerDetailEntity> list = PedometerDetailBiz.getInstance()
				.getSyncNeededData();
		// Only rows pending upload are sent, each with its date and hour so the server can key
		// them the same way.
		for (PedometerDetailEntity data : list) {
			JSONObject one = new JSONObject();
			one.put("guid", data.getGuid());
			one.put("deleted", data.getDeleted());
			one.put("step", data.getStep());
			one.put("date", data.getDate());
			one.put("hour", data.getHour());
			array.put(one);
		}

		all.put("pedometer_detail", array);
		return all;
	}

	@Override
	protected String getSyncUri() {
		return "/sync/pedometerDetail";
	}

}
