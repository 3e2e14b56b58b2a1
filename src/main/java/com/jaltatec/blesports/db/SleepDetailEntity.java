/*
 * Stores one hour of movement for a night as a row of sleep_detail, keyed and synced through the
 * fields inherited from SyncEntity.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Movement of one hour of a night.
 */
@DatabaseTable(tableName = "sleep_detail")
public class SleepDetailEntity extends SyncEntity {
    /**
     * An int here, while HeartRateEntity, HrmDynamicEntity and TrackEntity keep start as a String,
     * so it needs no text parsing to compare.
     */
    @DatabaseField
    private int start;
    @DatabaseField
    private int hour;
    @DatabaseField
    private int step;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
