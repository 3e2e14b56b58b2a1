/*
 * The request variant GetVersionTask actually uses. It sends the model, hardware version and
 * current firmware version to its own URI. GetDfuVersion.saveDownData still parses the reply and
 * broadcasts it.
 */
package com.jaltatec.blesports.dfu.auto;

import android.content.Context;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.library.utils.zhy.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task to get the newest firmware version from server.
 */
public class GetFirmwareVersion extends GetDfuVersion {

    private static final String MODEL = "model";

    private static final String HARDWARE_VERSION = "hw_version";

    private static final String SOFTWARE_VERSION = "fw_version";
    
    /**
     * This static field hides the parent's, so GetDfuVersion.getInstance and this getInstance
     * return different objects.
     */
    private static GetFirmwareVersion instance;

    private GetFirmwareVersion(Context context) {
        super(context);
    }

    public static GetFirmwareVersion getInstance(Context context){
        if (instance == null) {
            instance = new GetFirmwareVersion(context);
        }

        return instance;
    }

    @Override
    protected JSONObject getUpData() throws JSONException {
        JSONObject json = new JSONObject();
        
        String model = BleSportsApplication.getInstance().getDeviceModel();
        String hardware = BleSportsApplication.getInstance().getDeviceHardware();
        String software = BleSportsApplication.getInstance().getDeviceSoftwareVersion();
        
        if (L.isDebug) {
            L.d("GetFirmwareVersion: model=%s, hardware=%s, software=%s", model, hardware, software);
        }

        // org.json's put with a null value removes the key, so any value the application returns
        // as null is left out of the request.
        json.put(MODEL, model);
        json.put(HARDWARE_VERSION, hardware);
        json.put(SOFTWARE_VERSION, software);

        return json;
    }

    @Override
    protected String getSyncUri() {
        return "/dfu/firmware";
    }
}
