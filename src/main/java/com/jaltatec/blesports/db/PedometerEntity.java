/*
 * Keeps one day's step totals as a row of pedometer. The guid key and sync columns come from
 * SyncEntity, and the other fields are plain columns named after them.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Steps of one day (date yyyyMMdd).
 */
@DatabaseTable(tableName = "pedometer")
public class PedometerEntity extends SyncEntity {
    /**
     * The key is the guid, not the date, so two rows can share a date; the class does not enforce
     * one row per day.
     */
    @DatabaseField
    private String date;
    @DatabaseField
    private int step;
    @DatabaseField
    private int meter;
    /**
     * A double, unlike TrackEntity's int kcal.
     */
    @DatabaseField
    private double kcal;
    @DatabaseField
    private int second;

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

    public int getMeter() {
        return meter;
    }

    public void setMeter(int meter) {
        this.meter = meter;
    }

    public double getKcal() {
        return kcal;
    }

    public void setKcal(double kcal) {
        this.kcal = kcal;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
