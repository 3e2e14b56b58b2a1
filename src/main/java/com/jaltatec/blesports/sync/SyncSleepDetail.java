/*
 * Synchronises sleep detail records with the server's "/sync/sleepDetail" path through the
 * SyncTemplate flow. getUpData gathers the credentials, SleepDetailBiz's newest last-modified
 * value and its pending records. On result 0, saveDownData rebuilds each returned "sleep_detail"
 * item as a SleepDetailEntity and stores it through SleepDetailBiz with a lookup key.
 */
package com.jaltatec.blesports.sync;

import com.jaltatec.blesports.db.SleepDetailEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.sleep.SleepDetailBiz;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SyncSleepDetail extends SyncTemplate
{
    private static SyncSleepDetail instance;

    private SyncSleepDetail()
    {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SyncSleepDetail getInstance()
    {
        if (instance == null)
        {
            instance = new SyncSleepDetail();
        }

        return instance;
    }

    @Override
    protected void saveDownData(JSONObject downData) throws JSONException
    {
        JSONArray array = downData.getJSONArray("sleep_detail");

        for (int i=0; i<array.length(); i++)
        {
            JSONObject obj = array.getJSONObject(i);

            SleepDetailEntity entity = new SleepDetailEntity();
            entity.setGuid(obj.getString("guid"));
            // A missing or unconvertible key makes org.json throw JSONException, stopping the loop
            // after earlier items were already saved.
            entity.setDeleted(obj.getInt(DELETED));
            // Downloaded records are stored with sync status 0 regardless of the item.
            entity.setSync_status(0);
            entity.setLast_modified(obj.getString(LAST_MODIFIED));
            entity.setUser_id(obj.getString(USER_ID));

            entity.setStart(obj.getInt("start"));
            entity.setStep(obj.getInt("step"));
            entity.setHour(obj.getInt("hour"));

            // lookup key for the existing record
            SleepDetailEntity key = new SleepDetailEntity();
            // The key holds start, hour and user id. Two items with the same start but hours 3 and
            // 4 get different keys; a repeat of all three values gets the same key.
            key.setStart(entity.getStart());
            key.setHour(entity.getHour());
            key.setUser_id(entity.getUser_id());
            SleepDetailBiz.getInstance().saveSyncData(entity, key);
        }
    }

    @Override
    protected JSONObject getUpData() throws JSONException
    {
        JSONObject upData = new JSONObject();
        upData.put(USER_ID, LoginConfig.getUserId());
        upData.put(USER_PWD, LoginConfig.getUserPwd());
        upData.put(MAX_LAST_MODIFIED, SleepDetailBiz.getInstance().getSyncMaxLastModified());

        JSONArray array = new JSONArray();
        List<SleepDetailEntity> list = SleepDetailBiz.getInstance().getSyncNeededData();
        // Each pending record is sent as five keys: guid, deleted, start, step and hour. An empty
        // list yields an empty "sleep_detail" array.
        for (SleepDetailEntity entity : list)
        {
            JSONObject obj = new JSONObject();
            obj.put(GUID, entity.getGuid());
            obj.put(DELETED, entity.getDeleted());
            obj.put("start", entity.getStart());
            obj.put("step", entity.getStep());
            obj.put("hour", entity.getHour());
            array.put(obj);
        }
        upData.put("sleep_detail", array);

        return upData;
    }

    @Override
    protected String getSyncUri()
    {
        return "/sync/sleepDetail";
    }
}
