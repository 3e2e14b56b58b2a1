/*
 * Records a single test result as a row of hrm_test, one column per field, keyed and synced
 * through the fields inherited from SyncEntity.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One heart rate / blood pressure test (time yyyyMMddHHmmss).
 */
@DatabaseTable(tableName = "hrm_test")
public class HrmTestEntity extends SyncEntity {
    /**
     * Text rather than a date column; SQL sorts it by characters, which follows time order only
     * while every value uses the same fixed-width digits.
     */
    @DatabaseField
    private String time;
    @DatabaseField
    private int bpm;
    @DatabaseField
    private int sbp;
    @DatabaseField
    private int dbp;
    /**
     * A primitive int, so a test that never set it is stored as 0 rather than null.
     */
    @DatabaseField
    private int spo2;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public int getSpo2() {
        return spo2;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }
}
