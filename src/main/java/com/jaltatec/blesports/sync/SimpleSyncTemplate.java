/*
 * Sync template whose URI and upload payload are fixed at construction; the server's reply is
 * ignored.
 */
package com.jaltatec.blesports.sync;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleSyncTemplate extends SyncTemplate {

    private final String syncUri;
    private final JSONObject upData;
    public SimpleSyncTemplate(String syncUri, JSONObject upData) {
        super();
        this.syncUri = syncUri;
        this.upData = upData;
    }

    @Override
    protected String getSyncUri() {
        return syncUri;
    }

    @Override
    protected JSONObject getUpData() throws JSONException {
        return upData;
    }

    /**
     * No local storage happens, so any data returned for this URI is discarded.
     */
    @Override
    protected void saveDownData(JSONObject jsonResult) throws JSONException {
        //do nothing
    }
}
