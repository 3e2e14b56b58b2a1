/*
 * Keeps a day's phone step count as a row of track_today. The key is the inherited guid, not the
 * date, so one date can appear in several rows.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Steps counted on a day by the phone.
 */
@DatabaseTable(tableName = "track_today")
public class TrackTodayEntity extends SyncEntity {
    @DatabaseField
    private String date;
    @DatabaseField
    private int step;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
