/*
 * Stores one recorded workout as a row of track, with its guid key, owner and sync state inherited
 * from SyncEntity and one column per field here, named after it. The sample series are kept as
 * strings, and the summaries beside them are separate numeric columns. The class only stores and
 * returns values, so code that records or imports a track has to fill each string and its matching
 * summary columns together.
 */
package com.jaltatec.blesports.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A recorded workout: its name, times, figures and the "lat lon," points of its route.
 */
@DatabaseTable(tableName = "track")
public class TrackEntity extends SyncEntity {
    @DatabaseField
    private String name;
    /**
     * start and end are text, so SQL compares them by characters; that follows time order only
     * when both use one fixed-width digit format.
     */
    @DatabaseField
    private String start;
    @DatabaseField
    private String end;
    /**
     * Each *_array string holds a whole series in one column; nothing here parses, splits or
     * checks them, and they stay null when never set.
     */
    @DatabaseField
    private String altitude_array;
    @DatabaseField
    private String coordinate_array;
    @DatabaseField
    private String speed_array;
    @DatabaseField
    private String bpm_array;
    /**
     * Cadence, hrm and speed each come as max, min and avg columns that this class does not
     * compute from any series.
     */
    @DatabaseField
    private int cadence_max;
    @DatabaseField
    private int cadence_min;
    @DatabaseField
    private int cadence_avg;
    /**
     * Stored on its own; nothing ties it to the length of coordinate_array, so a reader that must
     * be sure should count the series itself.
     */
    @DatabaseField
    private int total_point;
    /**
     * Held apart from start and end; the class does not derive it from their span, so the two can
     * differ.
     */
    @DatabaseField
    private int active_sec;
    @DatabaseField
    private int hrm_max;
    @DatabaseField
    private int hrm_avg;
    @DatabaseField
    private int hrm_min;
    /**
     * mode and type are plain ints whose allowed values are not defined in this class.
     */
    @DatabaseField
    private int mode;
    @DatabaseField
    private int step;
    /**
     * The target_* ints are stored as given; a row where one was never set holds 0.
     */
    @DatabaseField
    private int target_km;
    @DatabaseField
    private int target_kcal;
    @DatabaseField
    private int target_minute;
    @DatabaseField
    private int target_step;
    /**
     * Takes an int, so a caller holding a fractional distance must round or cast it first.
     */
    @DatabaseField
    private int meter;
    /**
     * An int here, while HeartRateEntity and PedometerEntity keep kcal as a double; copying one in
     * with an (int) cast drops the fraction, so 12.8 becomes 12.
     */
    @DatabaseField
    private int kcal;
    @DatabaseField
    private int type;
    /**
     * The speed triple and the v_speed triple are doubles, each set independently.
     */
    @DatabaseField
    private double speed_max;
    @DatabaseField
    private double speed_avg;
    @DatabaseField
    private double speed_min;
    @DatabaseField
    private double v_speed_max;
    @DatabaseField
    private double v_speed_avg;
    @DatabaseField
    private double v_speed_min;
    /**
     * perimeter and area are stored as given, not computed from coordinate_array here.
     */
    @DatabaseField
    private double perimeter;
    @DatabaseField
    private double area;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getAltitude_array() {
        return altitude_array;
    }

    public void setAltitude_array(String altitude_array) {
        this.altitude_array = altitude_array;
    }

    public String getCoordinate_array() {
        return coordinate_array;
    }

    public void setCoordinate_array(String coordinate_array) {
        this.coordinate_array = coordinate_array;
    }

    public String getSpeed_array() {
        return speed_array;
    }

    public void setSpeed_array(String speed_array) {
        this.speed_array = speed_array;
    }

    public String getBpm_array() {
        return bpm_array;
    }

    public void setBpm_array(String bpm_array) {
        this.bpm_array = bpm_array;
    }

    public int getCadence_max() {
        return cadence_max;
    }

    public void setCadence_max(int cadence_max) {
        this.cadence_max = cadence_max;
    }

    public int getCadence_min() {
        return cadence_min;
    }

    public void setCadence_min(int cadence_min) {
        this.cadence_min = cadence_min;
    }

    public int getCadence_avg() {
        return cadence_avg;
    }

    public void setCadence_avg(int cadence_avg) {
        this.cadence_avg = cadence_avg;
    }

    public int getTotal_point() {
        return total_point;
    }

    public void setTotal_point(int total_point) {
        this.total_point = total_point;
    }

    public int getActive_sec() {
        return active_sec;
    }

    public void setActive_sec(int active_sec) {
        this.active_sec = active_sec;
    }

    public int getHrm_max() {
        return hrm_max;
    }

    public void setHrm_max(int hrm_max) {
        this.hrm_max = hrm_max;
    }

    public int getHrm_avg() {
        return hrm_avg;
    }

    public void setHrm_avg(int hrm_avg) {
        this.hrm_avg = hrm_avg;
    }

    public int getHrm_min() {
        return hrm_min;
    }

    public void setHrm_min(int hrm_min) {
        this.hrm_min = hrm_min;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getTarget_km() {
        return target_km;
    }

    public void setTarget_km(int target_km) {
        this.target_km = target_km;
    }

    public int getTarget_kcal() {
        return target_kcal;
    }

    public void setTarget_kcal(int target_kcal) {
        this.target_kcal = target_kcal;
    }

    public int getTarget_minute() {
        return target_minute;
    }

    public void setTarget_minute(int target_minute) {
        this.target_minute = target_minute;
    }

    public int getTarget_step() {
        return target_step;
    }

    public void setTarget_step(int target_step) {
        this.target_step = target_step;
    }

    public int getMeter() {
        return meter;
    }

    public void setMeter(int meter) {
        this.meter = meter;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getSpeed_max() {
        return speed_max;
    }

    public void setSpeed_max(double speed_max) {
        this.speed_max = speed_max;
    }

    public double getSpeed_avg() {
        return speed_avg;
    }

    public void setSpeed_avg(double speed_avg) {
        this.speed_avg = speed_avg;
    }

    public double getSpeed_min() {
        return speed_min;
    }

    public void setSpeed_min(double speed_min) {
        this.speed_min = speed_min;
    }

    public double getV_speed_max() {
        return v_speed_max;
    }

    public void setV_speed_max(double v_speed_max) {
        this.v_speed_max = v_speed_max;
    }

    public double getV_speed_avg() {
        return v_speed_avg;
    }

    public void setV_speed_avg(double v_speed_avg) {
        this.v_speed_avg = v_speed_avg;
    }

    public double getV_speed_min() {
        return v_speed_min;
    }

    public void setV_speed_min(double v_speed_min) {
        this.v_speed_min = v_speed_min;
    }

    public double getPerimeter() {
        return perimeter;
    }

    public void setPerimeter(double perimeter) {
        this.perimeter = perimeter;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }
}
