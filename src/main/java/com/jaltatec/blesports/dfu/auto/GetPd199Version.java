/*
 * A request variant that sends only the device's current software version to its own URI and
 * inherits reply handling and the broadcast from GetDfuVersion. It keeps its own lazily created
 * static instance, separate from the parent's.
 */
package com.jaltatec.blesports.dfu.auto;

import android.content.Context;

import com.jaltatec.blesports.BleSportsApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task to get the newest firmware version from server.
 */
public class GetPd199Version extends GetDfuVersion {

    private static final String SOFTWARE_VERSION = "software_version";
    
    private static GetPd199Version instance;

    private GetPd199Version(Context context) {
        super(context);
    }

    public static GetPd199Version getInstance(Context context){
        if (instance == null) {
            instance = new GetPd199Version(context);
        }

        return instance;
    }

    @Override
    protected JSONObject getUpData() throws JSONException {
        JSONObject json = new JSONObject();
        
        String sv = BleSportsApplication.getInstance().getDeviceSoftwareVersion();

        // Sent under a different key than GetFirmwareVersion uses for the same value.
        json.put(SOFTWARE_VERSION, sv);

        return json;
    }

    @Override
    protected String getSyncUri() {
        return "/dfu/pd199Version";
    }
}
