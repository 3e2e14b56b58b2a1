/*
 * Runs one request-and-response round of syncing for a subclass, and holds the JSON keys and
 * result codes that subclasses and callers share. sync() asks the subclass for its path and
 * request body and posts the body as JSON to a fixed server base address plus that path. It then
 * reads the reply's "result" field and, only when that is 0, hands the whole reply to
 * saveDownData. Subclasses supply the three abstract methods; the base class keeps no state.
 */
package com.jaltatec.blesports.sync;

import com.jaltatec.library.utils.HttpUtil;
import com.jaltatec.library.utils.zhy.L;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyncTemplate
{
    public static final String USER_INFO = "user_info";
    public static final String BIRTHDAY = "birthday";
    public static final String HEIGHT = "height";
    public static final String WEIGHT = "weight";
    public static final String STRIDE = "stride";
    public static final String GENDER = "gender";
    public static final String TARGET = "target";
    public static final String UNIT = "unit";
    public static final String TYPE = "type";
    public static final String METER = "meter";
    public static final String MINUTE = "minute";
    public static final String STEP = "step";
    public static final String KCAL = "kcal";
    public static final String USER_ID = "user_id";
    public static final String USER_PWD = "user_pwd";
    public static final String MAX_LAST_MODIFIED = "max_last_modified";
    public static final String RESULT = "result";
    /**
     * Negative values are failure codes to compare with what sync() returns; SYNC_SUCCESS is 0,
     * the only value sync() acts on.
     */
    public static final int SYNC_EMPTY_USER_ID = -1;
    public static final int SYNC_EMPTY_USER_PWD = -2;
    public static final int SYNC_USER_ID_DUPLICATED = -3;
    public static final int SYNC_USER_ID_NOT_EXIST = -4;
    public static final int SYNC_USER_PWD_WRONG = -5;
    public static final int SYNC_MAIL_SEND_FAILED = -6;
    public static final int SYNC_EMPTY_NEW_PWD = -7;
    public static final int SYNC_FAILED = -8;
    public static final int SYNC_NICKNAME_DUPLICATED = -13;
    public static final int SYNC_WEATHER_FAILED = -14;

    public static final int SYNC_SUCCESS = 0;
    public static final int ALREADY_FRIEND = -16;
    public static final int FRIEND_ID_NOT_EXIST = -17;
    public static final String GUID = "guid";
    public static final String DELETED = "deleted";
    public static final String LAST_MODIFIED = "last_modified";
    public static final String SCORE_STEP_WEEK = "score_step_week";
    public static final String NICKNAME = "nick_name";

    /**
     * Returns the reply's result code. Exceptions from building the body, posting, parsing the
     * reply or saving it all reach the caller.
     */
    public int sync() throws Exception
    {
        String url = "http://www.sync-server.example:8080/app_web" + getSyncUri();
        JSONObject jsonObject = getUpData();

        if (L.isDebug)
        {
            // log a copy without the password
            JSONObject logData = new JSONObject(jsonObject.toString());
            // The copy is parsed from the request's text, so it is a separate object, and removing
            // the password from it leaves the posted body unchanged.
            logData.remove(USER_PWD);
            L.d("sync: upData=" + logData.toString(4));
        }

        String strResult = HttpUtil.postJson(url, jsonObject.toString());
        // Only parsing and saving sit inside the try; a failure in getUpData or postJson
        // propagates without the raw-response log below.
        try
        {
            JSONObject jsonResult = new JSONObject(strResult);

            if (L.isDebug)
            {
                L.d("sync: jsonResult=" + jsonResult.toString(4));
            }

            // getInt throws if "result" is absent, which lands in the catch and is rethrown.
            int result = jsonResult.getInt(RESULT);

            if (L.isDebug)
            {
                L.i("sync %s: result = %d", getClass().getName(), result);
            }

            // A non-zero result, for example -5, skips saving and is simply returned, leaving
            // local data as it was.
            if (result == 0)
            {
                saveDownData(jsonResult);
            }

            return result;
        }
        catch (Exception e)
        {
            if (L.isDebug)
            {
                if (strResult != null)
                {
                    L.e("sync: strResult=" + strResult);
                }
            }
            // Rethrown unchanged after logging, so callers still see the failure.
            throw e;
        }

    }

    /**
     * Path appended to the base address, such as "/sync/track".
     */
    protected abstract String getSyncUri();

    /**
     * Receives the whole parsed reply, only after its result was found to be 0.
     */
    protected abstract void saveDownData(JSONObject jsonObject) throws JSONException;

    /**
     * Builds the request body; called once at the start of each sync().
     */
    protected abstract JSONObject getUpData() throws JSONException;

}
