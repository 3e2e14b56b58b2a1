/*
 * Syncs the user's profile settings (unit, height, weight, stride, birthday and gender) between
 * SettingConfig and the server's "/sync/userInfo" path. getUpData sends at most one profile
 * object, only while the user-info sync flag is set, and adds the nickname from LoginConfig.
 * saveDownData writes each returned profile into SettingConfig and clears the flag; it reads no
 * nickname.
 */
package com.jaltatec.blesports.sync;

import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncUserInfo extends SyncTemplate
{
    private static SyncUserInfo instance;

    private SyncUserInfo()
    {

    }

    public static SyncUserInfo getInstance()
    {
        if (instance == null)
        {
            instance = new SyncUserInfo();
        }

        return instance;
    }

    /**
     * Every item writes to the same settings, so with several items the last one's values are the
     * ones left.
     */
    @Override
    public void saveDownData(JSONObject jsonObject) throws JSONException
    {
        JSONArray array = jsonObject.getJSONArray(USER_INFO);

        for (int i=0; i<array.length(); i++)
        {
            JSONObject obj = array.getJSONObject(i);

            SettingConfig.saveUnitNoSync(obj.getInt(UNIT));
            // Height, weight and stride are read as ints and passed after the constant first
            // argument.
            SettingConfig.savePhisical(5,
                    obj.getInt(HEIGHT), obj.getInt(WEIGHT), obj.getInt(STRIDE));
            SettingConfig.saveBirthday(obj.getString(BIRTHDAY));
            SettingConfig.saveGender(obj.getInt(GENDER));
            SettingConfig.saveUserInfoLastModified(obj.getString(LAST_MODIFIED));
            // With the flag cleared, getUpData sends an empty "user_info" array until the flag is
            // set again.
            SettingConfig.saveUserInfoSyncNeeded(false);
        }
    }

    @Override
    public JSONObject getUpData() throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(USER_ID, LoginConfig.getUserId());
        jsonObject.put(USER_PWD, LoginConfig.getUserPwd());
        // The stored last-modified value is sent whether or not a profile object goes along.
        jsonObject.put(MAX_LAST_MODIFIED, SettingConfig.getUserInfoLastModified());

        JSONArray array = new JSONArray();
        if (SettingConfig.isUserInfoSyncNeeded())
        {
            JSONObject obj = new JSONObject();
            obj.put(UNIT, SettingConfig.getUnit());
            obj.put(HEIGHT, SettingConfig.getHeight());
            obj.put(WEIGHT, SettingConfig.getWeight());
            obj.put(STRIDE, SettingConfig.getStride());
            obj.put(BIRTHDAY, SettingConfig.getBirthday());
            obj.put(GENDER, SettingConfig.getGender());
            obj.put(NICKNAME, LoginConfig.getNickName());
            array.put(obj);
        }
        jsonObject.put(USER_INFO, array);

        return jsonObject;
    }

    @Override
    public String getSyncUri()
    {
        return "/sync/userInfo";
    }
}
