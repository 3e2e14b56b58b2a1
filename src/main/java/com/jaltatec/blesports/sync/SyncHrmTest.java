/*
 * Syncs single health test results (bpm, sbp, dbp, spo2) stamped with a time. getUpData sends
 * credentials, the newest local last_modified and the rows pending upload under "hrm_test".
 * saveDownData stores each record from the server's "hrm_test" array through HrmTestBiz, keyed by
 * time and user. This is the class CodeGenerator is configured to emit.
 */
package com.jaltatec.blesports.sync;

import com.jaltatec.blesports.db.HrmTestEntity;
import com.jaltatec.blesports.hband.dashboard.HrmTestBiz;
import com.jaltatec.blesports.login.LoginConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SyncHrmTest extends SyncTemplate {

	private static SyncHrmTest instance;

	private SyncHrmTest() {
		super();
	}

	/**
	 * Lazily created on first call; the constructor is private.
	 */
	public static SyncHrmTest getInstance() {
		if (instance == null) {
			instance = new SyncHrmTest();
		}
		return instance;
	}

	@Override
	protected void saveDownData(JSONObject jsonResult) throws JSONException {
		// A missing array or field key makes org.json throw, ending the loop after the records
		// already saved.
		JSONArray array = jsonResult.getJSONArray("hrm_test");
		for (int i = 0; i < array.length(); i++) {
			JSONObject one = array.getJSONObject(i);
			HrmTestEntity entity = new HrmTestEntity();
			entity.setGuid(one.getString("guid"));
			entity.setDeleted(one.getInt("deleted"));
			// Downloaded rows get status 0 so they are not picked up again for upload, which
			// selects status 1.
			entity.setSync_status(0);
			entity.setLast_modified(one.getString("last_modified"));
			entity.setUser_id(one.getString("user_id"));
			entity.setBpm(one.getInt("bpm"));
			entity.setSbp(one.getInt("sbp"));
			entity.setDbp(one.getInt("dbp"));
			entity.setSpo2(one.getInt("spo2"));
			entity.setTime(one.getString("time"));

			// time plus user_id identifies a test. A second download of the same time updates the
			// existing row, keeping its local guid, instead of adding a duplicate.
			HrmTestEntity matchEntity = new HrmTestEntity();
			matchEntity.setTime(entity.getTime());
			matchEntity.setUser_id(entity.getUser_id());
			HrmTestBiz.getInstance()
					.saveSyncData(entity,matchEntity);
		}
	}

	@Override
	protected JSONObject getUpData() throws JSONException {
		// 先封装一个 JSON 对象
		JSONObject all = new JSONObject();

		all.put("user_id", LoginConfig.getUserId());
		all.put("user_pwd", LoginConfig.getUserPwd());
		all.put("max_last_modified",
				HrmTestBiz.getInstance().getSyncMaxLastModified());

		JSONArray array = new JSONArray();
		// Empty when nothing is pending or the query failed, giving an empty "hrm_test" array.
		List<HrmTestEntity> list = HrmTestBiz.getInstance().getSyncNeededData();
		for (HrmTestEntity data : list) {
			JSONObject one = new JSONObject();
			one.put("guid", data.getGuid());
			one.put("deleted", data.getDeleted());
			one.put("bpm", data.getBpm());
			one.put("sbp", data.getSbp());
			one.put("dbp", data.getDbp());
			one.put("spo2", data.getSpo2());
			one.put("time", data.getTime());
			array.put(one);
		}

		all.put("hrm_test", array);
		return all;
	}

	@Override
	protected String getSyncUri() {
		return "/sync/hrmTest";
	}

}
