/*
 * Keeps one night's sleep summary as a row of sleep, with the guid key and sync columns inherited
 * from SyncEntity.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One night: start and end in seconds since 2000, minutes of deep (good), light (bad) and awake sleep.
 */
@DatabaseTable(tableName = "sleep")
public class SleepEntity extends SyncEntity {
    /**
     * start and end are ints in the same unit, so end minus start gives the night's length;
     * nothing here checks that end is after start.
     */
    @DatabaseField
    private int start;
    @DatabaseField
    private int end;
    /**
     * Stored apart from start and end; the class derives neither from the other.
     */
    @DatabaseField
    private String date;
    /**
     * The three minute counts are set independently of start and end.
     */
    @DatabaseField
    private int wake;
    @DatabaseField
    private int bad;
    @DatabaseField
    private int good;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getWake() {
        return wake;
    }

    public void setWake(int wake) {
        this.wake = wake;
    }

    public int getBad() {
        return bad;
    }

    public void setBad(int bad) {
        this.bad = bad;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }
}
