/*
 * Keeps sleep records in step with the server through the SyncTemplate flow. sync() posts what
 * getUpData builds to the "/sync/sleep" path: the user's credentials, SleepBiz's newest
 * last-modified value and every record SleepBiz reports as needing sync. Only when the reply's
 * result is 0 does saveDownData run. It turns each returned "sleep" item into a SleepEntity and
 * passes it, with a lookup key, to SleepBiz. One shared instance comes from getInstance.
 */
package com.jaltatec.blesports.sync;

import com.jaltatec.blesports.db.SleepEntity;
import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.sleep.SleepBiz;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SyncSleep extends SyncTemplate
{
    private static SyncSleep instance;

    private SyncSleep()
    {

    }

    /**
     * Creates the instance on the first call; each later call returns that same object.
     */
    public static SyncSleep getInstance()
    {
        if (instance == null)
        {
            instance = new SyncSleep();
        }

        return instance;
    }

    @Override
    protected void saveDownData(JSONObject downData) throws JSONException
    {
        JSONArray array = downData.getJSONArray("sleep");

        for (int i=0; i<array.length(); i++)
        {
            JSONObject obj = array.getJSONObject(i);

            SleepEntity entity = new SleepEntity();
            entity.setGuid(obj.getString("guid"));
            // org.json's getInt and getString throw JSONException when a key is absent or cannot
            // be converted, which ends the loop. Items before the failing one have already gone to
            // SleepBiz.
            entity.setDeleted(obj.getInt(DELETED));
            // Every downloaded record is stored with sync status 0, whatever the item held.
            entity.setSync_status(0);
            entity.setLast_modified(obj.getString(LAST_MODIFIED));
            entity.setUser_id(obj.getString(USER_ID));

            entity.setStart(obj.getInt("start"));
            entity.setEnd(obj.getInt("end"));
            entity.setDate(obj.getString("date"));
            entity.setWake(obj.getInt("wake"));
            entity.setBad(obj.getInt("bad"));
            entity.setGood(obj.getInt("good"));

            // lookup key for the existing record
            SleepEntity key = new SleepEntity();
            // Only start and user id form the key, so the item's guid plays no part in matching;
            // two items with the same start for the same user share one key.
            key.setStart(entity.getStart());
            key.setUser_id(entity.getUser_id());
            SleepBiz.getInstance().saveSyncData(entity, key);
        }
    }

    @Override
    protected JSONObject getUpData() throws JSONException
    {
        JSONObject upData = new JSONObject();
        upData.put(USER_ID, LoginConfig.getUserId());
        upData.put(USER_PWD, LoginConfig.getUserPwd());
        upData.put(MAX_LAST_MODIFIED, SleepBiz.getInstance().getSyncMaxLastModified());

        JSONArray array = new JSONArray();
        List<SleepEntity> list = SleepBiz.getInstance().getSyncNeededData();
        // An empty list still sends credentials and the last-modified value, with an empty "sleep"
        // array. Each pending record becomes one object of eight keys; sync status, last-modified
        // and user id are not sent per item.
        for (SleepEntity entity : list)
        {
            JSONObject obj = new JSONObject();
            obj.put(GUID, entity.getGuid());
            obj.put(DELETED, entity.getDeleted());
            obj.put("start", entity.getStart());
            obj.put("end", entity.getEnd());
            obj.put("date", entity.getDate());
            obj.put("wake", entity.getWake());
            obj.put("bad", entity.getBad());
            obj.put("good", entity.getGood());
            array.put(obj);
        }
        upData.put("sleep", array);

        return upData;
    }

    @Override
    protected String getSyncUri()
    {
        return "/sync/sleep";
    }
}
