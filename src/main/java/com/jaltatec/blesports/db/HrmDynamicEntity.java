/*
 * Stores one stretch of band heart rate as a row of hrm_dynamic, keyed and synced through the
 * fields it inherits from SyncEntity. Each field is a plain column named after it, and the class
 * never parses bpm_array.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stretch of continuous heart rate from the band: its start (yyyyMMddHHmmss), minutes, steps and "bpm," list.
 */
@DatabaseTable(tableName = "hrm_dynamic")
public class HrmDynamicEntity extends SyncEntity {
    @DatabaseField
    private String start;
    /**
     * Set on its own; nothing checks it against bpm_array, so readers should not assume it equals
     * the list length.
     */
    @DatabaseField
    private int count;
    @DatabaseField
    private String bpm_array;
    @DatabaseField
    private int minute;
    @DatabaseField
    private int step;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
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

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
