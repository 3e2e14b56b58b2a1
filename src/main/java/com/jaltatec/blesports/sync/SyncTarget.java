/*
 * Syncs the user's target settings, held in SettingConfig rather than in an entity table, with the
 * server's "/sync/target" path. getUpData sends at most one target object, and only while
 * SettingConfig's target sync flag is set. saveDownData writes each returned target straight into
 * SettingConfig and then clears that flag.
 */
package com.jaltatec.blesports.sync;

import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncTarget extends SyncTemplate
{
    private static SyncTarget instance;

    private SyncTarget()
    {

    }

    public static SyncTarget getInstance()
    {
        if (instance == null)
        {
            instance = new SyncTarget();
        }

        return instance;
    }

    /**
     * Each item overwrites the same settings, so with several items the last one's values remain.
     * This override and the others here are public, wider than SyncTemplate's protected
     * declarations.
     */
    @Override
    public void saveDownData(JSONObject jsonObject) throws JSONException
    {
        JSONArray array = jsonObject.getJSONArray(TARGET);

        for (int i=0; i<array.length(); i++)
        {
            JSONObject obj = array.getJSONObject(i);

            SettingConfig.saveUnitNoSync(obj.getInt(UNIT));
            // The reply's STEP value goes in as saveTarget's second argument and METER as its
            // fifth.
            SettingConfig.saveTarget(obj.getInt(TYPE), obj.getInt(STEP), obj.getInt(KCAL)
                    , obj.getInt(MINUTE), obj.getInt(METER));
            SettingConfig.saveTargetLastModified(obj.getString(LAST_MODIFIED));
            // Clearing the flag after storing means getUpData sends an empty target array until
            // the flag is set again.
            SettingConfig.saveTargetSyncNeeded(false);
        }
    }

    @Override
    public JSONObject getUpData() throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(USER_ID, LoginConfig.getUserId());
        jsonObject.put(USER_PWD, LoginConfig.getUserPwd());
        jsonObject.put(MAX_LAST_MODIFIED, SettingConfig.getTargetLastModified());

        JSONArray array = new JSONArray();
        if (SettingConfig.isTargetSyncNeeded())
        {
            // The STEP key is filled from getTargetPace and the METER key from getTargetDistance,
            // the same keys saveDownData reads back.
            JSONObject obj = new JSONObject();
            obj.put(UNIT, SettingConfig.getUnit());
            obj.put(TYPE, SettingConfig.getTargetType());
            obj.put(METER, SettingConfig.getTargetDistance());
            obj.put(MINUTE, SettingConfig.getTargetMinute());
            obj.put(STEP, SettingConfig.getTargetPace());
            obj.put(KCAL, SettingConfig.getTargetKcal());
            array.put(obj);
        }
        jsonObject.put(TARGET, array);

        return jsonObject;
    }

    @Override
    public String getSyncUri()
    {
        return "/sync/target";
    }
}
