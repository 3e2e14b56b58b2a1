/*
 * Sends prepared login JSON to the server's login endpoint as a SyncTemplate and stores the user
 * profile that comes back. saveDownData reads the user_info object of the response and writes
 * unit, body measures, birthday, gender and last-modified time into SettingConfig, and the
 * nickname into LoginConfig.
 */
package com.jaltatec.blesports.hband.login;

import com.jaltatec.blesports.login.LoginConfig;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.blesports.sync.SyncTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncLogin extends SyncTemplate {

    private JSONObject upData;

    public SyncLogin(JSONObject upData) {
        this.upData = upData;
    }

    @Override
    public String getSyncUri() {
        return "/login/loginKoomii";
    }

    @Override
    public JSONObject getUpData() throws JSONException {
        return upData;
    }

    @Override
    public void saveDownData(JSONObject downData) throws JSONException {
        // org.json throws JSONException if user_info or any key below it is missing. Settings
        // saved before that key stay written, and the rest are skipped.
        JSONObject user_info = downData.getJSONObject("user_info");

        SettingConfig.saveUnitNoSync(user_info.getInt("unit"));
        SettingConfig.savePhisical(5,
                user_info.getInt("height"),
                user_info.getInt("weight"),
                user_info.getInt("stride"));
        SettingConfig.saveBirthday(user_info.getString("birthday"));
        SettingConfig.saveGender(user_info.getInt("gender"));
        SettingConfig.saveUserInfoLastModified(user_info.getString("last_modified"));
        // Runs only after every server value has been stored, clearing the flag that local user
        // info needs syncing.
        SettingConfig.saveUserInfoSyncNeeded(false);
        LoginConfig.setNickName(user_info.getString("nick_name"));
    }
}
