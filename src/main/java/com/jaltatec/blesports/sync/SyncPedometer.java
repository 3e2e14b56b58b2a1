/*
 * Syncs daily pedometer totals of steps, meters, kcal and seconds, one row per user and date.
 * getUpData sends credentials, the newest local last_modified and the pending rows under
 * "pedometer". saveDownData stores each record from the server's "pedometer" array through
 * PedometerBiz, updating the local row for the same date when present.
 */
package com.jaltatec.blesports.sync;

import com.jaltatec.blesports.db.PedometerEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.pedometer.PedometerBiz;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SyncPedometer extends SyncTemplate {

	private static SyncPedometer instance;

	private SyncPedometer() {
		super();
	}

	/**
	 * Lazy singleton; the private constructor leaves this as the only entry point.
	 */
	public static SyncPedometer getInstance() {
		if (instance == null) {
			instance = new SyncPedometer();
		}
		return instance;
	}

	@Override
	protected void saveDownData(JSONObject jsonResult) throws JSONException {
		// A missing key throws JSONException; records processed before it remain stored.
		JSONArray array = jsonResult.getJSONArray("pedometer");
		for (int i = 0; i < array.length(); i++) {
			JSONObject one = array.getJSONObject(i);
			PedometerEntity entity = new PedometerEntity();
			entity.setGuid(one.getString("guid"));
			entity.setDeleted(one.getInt("deleted"));
			// 0 keeps downloaded totals out of getSyncNeededData, which returns status 1 rows.
			entity.setSync_status(0);
			entity.setLast_modified(one.getString("last_modified"));
			entity.setUser_id(one.getString("user_id"));
			entity.setStep(one.getInt("step"));
			entity.setMeter(one.getInt("meter"));
			// kcal is the one fractional field, read with getDouble.
			entity.setKcal(one.getDouble("kcal"));
			entity.setSecond(one.getInt("second"));
			entity.setDate(one.getString("date"));

			// For example, a server record for a date already held locally under guid G1 updates
			// that row with the server totals and keeps guid G1.
			PedometerEntity matchEntity = new PedometerEntity();
			matchEntity.setDate(entity.getDate());
			matchEntity.setUser_id(entity.getUser_id());
			PedometerBiz.getInstance()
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
				PedometerBiz.getInstance().getSyncMaxLastModified());

		JSONArray array = new JSONArray();
		List<PedometerEntity> list = PedometerBiz.getInstance()
				.getSyncNeededData();
		// Only rows flagged for upload are sent; their last_modified and user_id are omitted per
		// record.
		for (PedometerEntity data : list) {
			JSONObject one = new JSONObject();
			one.put("guid", data.getGuid());
			one.put("deleted", data.getDeleted());
			one.put("step", data.getStep());
			one.put("meter", data.getMeter());
			one.put("kcal", data.getKcal());
			one.put("second", data.getSecond());
			one.put("date", data.getDate());
			array.put(one);
		}

		all.put("pedometer", array);
		return all;
	}

	@Override
	protected String getSyncUri() {
		return "/sync/pedometer";
	}

}
