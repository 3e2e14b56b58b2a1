/*
 * Keeps one day of interval readings as a row of hrm_interval, with the guid key and sync columns
 * inherited from SyncEntity.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The heart rates (and blood pressures) the band measured at its interval on one day, as "h:m:bpm[:sbp:dbp],".
 */
@DatabaseTable(tableName = "hrm_interval")
public class HrmIntervalEntity extends SyncEntity {
    @DatabaseField
    private String date;
    @DatabaseField
    private int count;
    /**
     * The whole day's readings live in this single string, so adding a reading means rewriting the
     * string and its count together.
     */
    @DatabaseField
    private String bpm_array;
    /**
     * A plain int whose values are not defined in this class.
     */
    @DatabaseField
    private int type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBpm_array() {
        return bpm_array;
    }

    public void setBpm_array(String bpm_array) {
        this.bpm_array = bpm_array;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
