/*
 * Holds one heart rate session as an ORMLite row of the heart_rate table, with one column per
 * field, named after it. The guid key, owner and sync columns come from SyncEntity. The class only
 * stores and returns values: it computes none of the averages, the summary integers or kcal, so
 * code that fills a row must keep them consistent with bpm_array.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A heart rate session with its zones.
 */
@DatabaseTable(tableName = "heart_rate")
public class HeartRateEntity extends SyncEntity {
    /**
     * Kept as text, not a date type, so SQL ordering on this column compares characters.
     */
    @DatabaseField
    private String start;
    @DatabaseField
    private int aerobic;
    @DatabaseField
    private int athletic;
    /**
     * avg_bpm and max_bpm are set on their own; nothing here derives them from bpm_array.
     */
    @DatabaseField
    private int avg_bpm;
    @DatabaseField
    private int max_bpm;
    @DatabaseField
    private int total_sec;
    @DatabaseField
    private int warmup;
    @DatabaseField
    private int weightloss;
    /**
     * The whole series sits in this one string; nothing here parses or checks it.
     */
    @DatabaseField
    private String bpm_array;
    /**
     * A double here, while TrackEntity keeps its kcal as an int.
     */
    @DatabaseField
    private double kcal;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getAerobic() {
        return aerobic;
    }

    public void setAerobic(int aerobic) {
        this.aerobic = aerobic;
    }

    public int getAthletic() {
        return athletic;
    }

    public void setAthletic(int athletic) {
        this.athletic = athletic;
    }

    public int getAvg_bpm() {
        return avg_bpm;
    }

    public void setAvg_bpm(int avg_bpm) {
        this.avg_bpm = avg_bpm;
    }

    public int getMax_bpm() {
        return max_bpm;
    }

    public void setMax_bpm(int max_bpm) {
        this.max_bpm = max_bpm;
    }

    public int getTotal_sec() {
        return total_sec;
    }

    public void setTotal_sec(int total_sec) {
        this.total_sec = total_sec;
    }

    public int getWarmup() {
        return warmup;
    }

    public void setWarmup(int warmup) {
        this.warmup = warmup;
    }

    public int getWeightloss() {
        return weightloss;
    }

    public void setWeightloss(int weightloss) {
        this.weightloss = weightloss;
    }

    public String getBpm_array() {
        return bpm_array;
    }

    public void setBpm_array(String bpm_array) {
        this.bpm_array = bpm_array;
    }

    public double getKcal() {
        return kcal;
    }

    public void setKcal(double kcal) {
        this.kcal = kcal;
    }
}
