/*
 * Stores one hour's step count as a row of pedometer_detail, with the guid key and sync columns
 * inherited from SyncEntity.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Steps of one hour of a day.
 */
@DatabaseTable(tableName = "pedometer_detail")
public class PedometerDetailEntity extends SyncEntity {
    @DatabaseField
    private String date;
    /**
     * Nothing here limits the range or makes date and hour unique together, so two rows can hold
     * the same hour.
     */
    @DatabaseField
    private int hour;
    @DatabaseField
    private int step;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
