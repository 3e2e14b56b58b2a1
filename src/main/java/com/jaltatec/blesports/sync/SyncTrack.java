/*
 * Syncs recorded tracks, read and written through TrackBiz, with the server's "/sync/track" path
 * using the SyncTemplate flow. getUpData sends the credentials, TrackBiz's newest last-modified
 * value and each pending track as a flat object of 34 keys. On result 0, saveDownData maps each
 * returned "track" item back into a TrackEntity field by field. It hands each entity to TrackBiz
 * with a key of start and user id. Both directions list their key names by hand, so a field added
 * on one side has to be added on the other to round-trip.
 */
package com.jaltatec.blesports.sync;

import com.jaltatec.blesports.db.TrackEntity;
import com.jaltatec.blesports.gps.track.TrackBiz;
import com.jaltatec.blesports.login.LoginConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SyncTrack extends SyncTemplate
{
    private static SyncTrack instance;

    private SyncTrack()
    {

    }

    /**
     * Creates the instance on the first call; each later call returns that same object.
     */
    public static SyncTrack getInstance()
    {
        if (instance == null)
        {
            instance = new SyncTrack();
        }

        return instance;
    }

    @Override
    protected void saveDownData(JSONObject downData) throws JSONException
    {
        JSONArray array = downData.getJSONArray("track");

        // Each item needs 36 keys: the 34 that are uploaded plus last_modified and user_id.
        // Missing any one makes org.json throw JSONException, stopping the loop with earlier items
        // already handed to TrackBiz.
        for (int i=0; i<array.length(); i++)
        {
            JSONObject obj = array.getJSONObject(i);

            TrackEntity entity = new TrackEntity();
            entity.setGuid(obj.getString("guid"));
            entity.setDeleted(obj.getInt(DELETED));
            // Downloaded tracks are stored with sync status 0, whatever the item held.
            entity.setSync_status(0);
            entity.setLast_modified(obj.getString(LAST_MODIFIED));
            entity.setUser_id(obj.getString(USER_ID));

            entity.setName(obj.getString("name"));
            // Here start and end are read as strings, unlike the sleep records, whose start is an
            // int.
            entity.setStart(obj.getString("start"));

            // The altitude, coordinate, speed and bpm arrays are read with getString, kept as
            // strings on the entity, and sent back the same way by getUpData.
            entity.setAltitude_array(obj.getString("altitude_array"));
            entity.setCoordinate_array(obj.getString("coordinate_array"));

            entity.setCadence_max(obj.getInt("cadence_max"));
            entity.setCadence_min(obj.getInt("cadence_min"));
            entity.setCadence_avg(obj.getInt("cadence_avg"));
            entity.setTotal_point(obj.getInt("total_point"));

            // Speeds, vertical speeds, perimeter and area are read as doubles. Cadence, heart
            // rate, active seconds, mode, step, targets, meter, kcal and type are read as ints.
            entity.setSpeed_max(obj.getDouble("speed_max"));
            entity.setSpeed_avg(obj.getDouble("speed_avg"));
            entity.setSpeed_min(obj.getDouble("speed_min"));

            entity.setV_speed_max(obj.getDouble("v_speed_max"));
            entity.setV_speed_avg(obj.getDouble("v_speed_avg"));
            entity.setV_speed_min(obj.getDouble("v_speed_min"));

            entity.setPerimeter(obj.getDouble("perimeter"));
            entity.setActive_sec(obj.getInt("active_sec"));

            entity.setHrm_max(obj.getInt("hrm_max"));
            entity.setHrm_avg(obj.getInt("hrm_avg"));
            entity.setHrm_min(obj.getInt("hrm_min"));

            entity.setMode(obj.getInt("mode"));
            entity.setStep(obj.getInt(STEP));
            entity.setTarget_km(obj.getInt("target_km"));
            entity.setTarget_kcal(obj.getInt("target_kcal"));
            entity.setTarget_minute(obj.getInt("target_minute"));
            entity.setTarget_step(obj.getInt("target_step"));
            entity.setSpeed_array(obj.getString("speed_array"));

            entity.setMeter(obj.getInt(METER));
            entity.setKcal(obj.getInt(KCAL));
            entity.setArea(obj.getDouble("area"));
            entity.setType(obj.getInt(TYPE));
            entity.setEnd(obj.getString("end"));
            entity.setBpm_array(obj.getString("bpm_array"));

            // lookup key for the existing record
            TrackEntity key = new TrackEntity();
            // Matching uses start and user id only; guid and name play no part. Two downloaded
            // items with equal start strings for the same user therefore share one key.
            key.setStart(entity.getStart());
            key.setUser_id(entity.getUser_id());
            TrackBiz.getInstance().saveSyncData(entity, key);
        }
    }

    @Override
    protected JSONObject getUpData() throws JSONException
    {
        JSONObject upData = new JSONObject();
        upData.put(USER_ID, LoginConfig.getUserId());
        upData.put(USER_PWD, LoginConfig.getUserPwd());
        upData.put(MAX_LAST_MODIFIED, TrackBiz.getInstance().getSyncMaxLastModified());

        JSONArray array = new JSONArray();
        List<TrackEntity> list = TrackBiz.getInstance().getSyncNeededData();
        // An empty pending list still produces a request, with an empty "track" array.
        for (TrackEntity entity : list)
        {
            JSONObject obj = new JSONObject();
            // Sync status, last-modified and user id are left out of each item; the user id
            // travels once at the top level.
            obj.put(GUID, entity.getGuid());
            obj.put(DELETED, entity.getDeleted());
            obj.put("name", entity.getName());
            obj.put("start", entity.getStart());
            obj.put("altitude_array", entity.getAltitude_array());
            obj.put("coordinate_array", entity.getCoordinate_array());
            obj.put("cadence_max", entity.getCadence_max());
            obj.put("cadence_min", entity.getCadence_min());
            obj.put("cadence_avg", entity.getCadence_avg());
            obj.put("total_point", entity.getTotal_point());
            obj.put("speed_max", entity.getSpeed_max());
            obj.put("speed_avg", entity.getSpeed_avg());
            obj.put("speed_min", entity.getSpeed_min());
            obj.put("v_speed_max", entity.getV_speed_max());
            obj.put("v_speed_avg", entity.getV_speed_avg());
            obj.put("v_speed_min", entity.getV_speed_min());
            obj.put("perimeter", entity.getPerimeter());
            obj.put("active_sec", entity.getActive_sec());
            obj.put("hrm_max", entity.getHrm_max());
            obj.put("hrm_avg", entity.getHrm_avg());
            obj.put("hrm_min", entity.getHrm_min());
            obj.put("mode", entity.getMode());
            obj.put(STEP, entity.getStep());
            obj.put("target_km", entity.getTarget_km());
            obj.put("target_kcal", entity.getTarget_kcal());
            obj.put("target_minute", entity.getTarget_minute());
            obj.put("target_step", entity.getTarget_step());
            obj.put("speed_array", entity.getSpeed_array());
            obj.put(METER, entity.getMeter());
            obj.put(KCAL, entity.getKcal());
            obj.put("area", entity.getArea());
            obj.put(TYPE, entity.getType());
            obj.put("end", entity.getEnd());
            obj.put("bpm_array", entity.getBpm_array());
            array.put(obj);
        }
        upData.put("track", array);

        return upData;
    }

    @Override
    protected String getSyncUri()
    {
        return "/sync/track";
    }
}
