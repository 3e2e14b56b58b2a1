package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A row that is synced with the server: its guid, whose user it is, whether it is deleted or
 * waits for upload (sync_status 1), and when the server last changed it.
 */
public class SyncEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int SYNC_STATUS_NONE = 0;

    @DatabaseField(id = true)
    private String guid;
    @DatabaseField
    private int deleted;
    @DatabaseField
    private int sync_status;
    @DatabaseField
    private String last_modified;
    @DatabaseField
    private String user_id;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getSync_status() {
        return sync_status;
    }

    public void setSync_status(int sync_status) {
        this.sync_status = sync_status;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
