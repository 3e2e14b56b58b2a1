/*
 * Syncs heart-rate interval records. getUpData packs credentials, the newest local last_modified
 * and the rows still marked for upload under "hrm_interval". saveDownData reads the server's
 * "hrm_interval" array and stores each record, updating the local row with the same date and user
 * when one exists. The singleton instance is created on first request.
 */
package com.jaltatec.blesports.sync;

import com.jaltatec.blesports.db.HrmIntervalEntity;
import com.jaltatec.blesports.hrm.HrmIntervalBiz;
import com.jaltatec.blesports.login.LoginConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SyncHrmInterval extends SyncTemplate {

	private static SyncHrmInterval instance;

	private SyncHrmInterval() {
		super();
	}

	/**
	 * Private constructor makes this the only way to obtain an instance; the first call creates
	 * it.
	 */
	public static SyncHrmInterval getInstance() {
		if (instance == null) {
			instance = new SyncHrmInterval();
		}
		return instance;
	}

	@Override
	protected void saveDownData(JSONObject jsonResult) throws JSONException {
		// org.json throws JSONException when the key or any field below is missing, stopping the
		// loop; records already saved stay saved.
		JSONArray array = jsonResult.getJSONArray("hrm_interval");
		for (int i = 0; i < array.length(); i++) {
			JSONObject one = array.getJSONObject(i);
			HrmIntervalEntity entity = new HrmIntervalEntity();
			entity.setGuid(one.getString("guid"));
			entity.setDeleted(one.getInt("deleted"));
			// 0 marks a downloaded row as already in sync, since getSyncNeededData only selects 1.
			entity.setSync_status(0);
			entity.setLast_modified(one.getString("last_modified"));
			entity.setUser_id(one.getString("user_id"));
			entity.setType(one.getInt("type"));
			entity.setBpm_array(one.getString("bpm_array"));
			entity.setCount(one.getInt("count"));
			entity.setDate(one.getString("date"));

			// Only date and user_id are set, so they alone decide the match. A record for an
			// existing date overwrites that local row but keeps its guid.
			HrmIntervalEntity matchEntity = new HrmIntervalEntity();
			matchEntity.setDate(entity.getDate());
			matchEntity.setUser_id(entity.getUser_id());
			HrmIntervalBiz.getInstance()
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
				HrmIntervalBiz.getInstance().getSyncMaxLastModified());

		JSONArray array = new JSONArray();
		List<HrmIntervalEntity> list = HrmIntervalBiz.getInstance()
				.getSyncNeededData();
		// Per-record user_id and last_modified are not sent; the top-level user_id covers the
		// whole batch.
		for (HrmIntervalEntity data : list) {
			JSONObject one = new JSONObject();
			one.put("guid", data.getGuid());
			one.put("deleted", data.getDeleted());
			one.put("type", data.getType());
			one.put("bpm_array", data.getBpm_array());
			one.put("count", data.getCount());
			one.put("date", data.getDate());
			array.put(one);
		}

		all.put("hrm_interval", array);
		return all;
	}

	@Override
	protected String getSyncUri() {
		return "/sync/hrmInterval";
	}

}
