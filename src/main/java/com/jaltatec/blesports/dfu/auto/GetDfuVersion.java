/*
 * Requests the newest firmware version and its path, supplying the hooks that SyncTemplate's
 * sync() uses when GetVersionTask calls it. Those hooks are a URI path, a request JSON carrying
 * the device model, and saveDownData for the reply JSON. saveDownData does not return the result;
 * it re-sends the version and path as a local broadcast, which DfuAutoActivity's receiver listens
 * for. Subclasses change only the URI and the request body and inherit the broadcast.
 */
package com.jaltatec.blesports.dfu.auto;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.sync.SyncTemplate;
import com.jaltatec.library.utils.zhy.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task to get the newest firmware version from server.
 */
public class GetDfuVersion extends SyncTemplate {

    private static final String TAG = "GetDfuVersion";

    public static final String VERSION = "version";

    public static final String PATH = "path";

    public static final String BROADCAST_DFU_VERSION = "com.jaltatec.blesports.dfu.version";
    
    private static final String DEVICE_MODEL = "device_model";

    private final Context mContext;

    /**
     * A lazily created static instance that keeps the context from its first caller for every
     * later broadcast. Each subclass keeps its own separate instance.
     */
    private static GetDfuVersion instance;

    protected GetDfuVersion(Context context) {
        this.mContext = context;
    }

    public static GetDfuVersion getInstance(Context context){
        if (instance == null) {
            instance = new GetDfuVersion(context);
        }

        return instance;
    }


    @Override
    protected void saveDownData(JSONObject json) throws JSONException {

        // getString throws JSONException when either key is missing, so an incomplete reply sends
        // no broadcast.
        String version = json.getString(VERSION);
        String path = json.getString(PATH);

        sendDfuVersionBroadcast(version, path);

        if (L.isDebug) {
            L.i("get firmware version=%s, path=%s", version, path);
        }
    }

    private void sendDfuVersionBroadcast(String version, String path) {
        Intent intent = new Intent(BROADCAST_DFU_VERSION);
        intent.putExtra(VERSION, version);
        intent.putExtra(PATH, path);

        // A local broadcast reaches only receivers in this process that are registered at the
        // moment it is sent.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    protected JSONObject getUpData() throws JSONException {
        JSONObject json = new JSONObject();
        
        String deviceModel = BleSportsApplication.getInstance().getDeviceModel();
        
        json.put(DEVICE_MODEL, deviceModel);

        return json;
    }

    @Override
    protected String getSyncUri() {
        return "/dfu/version";
    }
}
