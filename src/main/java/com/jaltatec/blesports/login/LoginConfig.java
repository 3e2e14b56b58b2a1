/*
 * Stores and reads the current user's login identity and profile details from shared preferences.
 * The user id and password share one cached SharedPreferences instance taken from the application.
 * The nickname goes through SPUtils instead. The stored user id also names the avatar image file
 * and fills the JSON login parameters, so both depend on what saveLoginConfig last wrote.
 */
package com.jaltatec.blesports.login;

import android.content.SharedPreferences;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.util.Constants;
import com.jaltatec.library.utils.SDCardUtil;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.SPUtils;

import java.io.File;

import org.json.JSONObject;

public class LoginConfig {

    public static final String USER_ID = "user_id";
    public static final String USER_PWD = "user_pwd";
    public static final String NICK_NAME = "nick_name";
    /**
     * Placeholder user id; isUserLogined treats an id equal to this value as not logged in.
     */
    public static final String DEF_USER_ID = "default";
    public static final String DFT_NICKNAME = "Android";

    /**
     * Filled on first use by getConfig and then reused by every read and write of the id and
     * password.
     */
    private static SharedPreferences config;

    private static SharedPreferences getConfig() {
        if (config == null) {
            config = BleSportsApplication.getConfig();
        }
        return config;
    }

    /**
     * 该用户是否已经登录
     */
    public static boolean isUserLogined() {
        // Returns false when no id has been saved (null) or when the saved id is exactly
        // "default".
        String userId = getUserId();
        return userId != null && !userId.equals(LoginConfig.DEF_USER_ID);
    }

    public static String getUserId() {
        return getConfig().getString(USER_ID, null);
    }

    public static String getUserPwd() {
        return getConfig().getString(USER_PWD, null);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * getUserId sees the new value straight away.
     */
    public static void saveLoginConfig(String userId, String userPwd) {
        getConfig().edit().putString(USER_ID, userId)
                .putString(USER_PWD, userPwd).apply();
    }

    public static String getAvatarPath() {
        String path = SDCardUtil.getPath(Constants.AVATA_DIR, getAvatarName());
        return path;
    }

    /**
     * Built by string concatenation, so user id "42" gives "42.png", and no stored id gives
     * "null.png".
     */
    public static String getAvatarName() {
        return getUserId() + ".png";
    }

    /**
     * Any exception from creating the file is printed and swallowed, and the method then returns
     * null, so callers must check for null.
     */
    public static File newAvatarFile() {
        try {
            return SDCardUtil.newFile(Constants.AVATA_DIR, getAvatarName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getNickName() {
        // Falls back to DFT_NICKNAME ("Android") when no nickname has been stored.
        return SPUtils.getString(BleSportsApplication.getInstance(),NICK_NAME, DFT_NICKNAME);
    }

    public static void setNickName(String nickName) {
        SPUtils.put(BleSportsApplication.getInstance(), NICK_NAME, nickName);
    }

    /*
     * 取得登录信息（包括用户ID与用户密码）的json对象
     */
    public static JSONObject getJSONParams() {
        JSONObject json = new JSONObject();
        // When no id or password is stored, putting a null value leaves that key out of the
        // object. A failure is logged, and the method still returns whatever was added so far.
        try {
            json.put(LoginConfig.USER_ID, getUserId());
            json.put(LoginConfig.USER_PWD, getUserPwd());
        } catch (Exception e) {
            L.e(e);
        }
        return json;
    }
    
}
