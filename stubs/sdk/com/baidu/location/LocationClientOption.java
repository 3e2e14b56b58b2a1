/*
 * Stand-in for the Baidu location SDK's options: coordinate type, how often to report (scan span
 * in ms, or auto-notify by time and distance), GPS, mode and address.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean isNeedAddress;
    int autoNotifyMinTimeMillis;
    int autoNotifyMinDistance;
    boolean autoNotify;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /**
     * Reports a fix when the place changes, no more often than minTimeMillis and only after
     * minDistance metres.
     */
    public void setOpenAutoNotifyMode(int minTimeMillis, int minDistance, int sensitivity) {
        autoNotify = true;
        autoNotifyMinTimeMillis = minTimeMillis;
        autoNotifyMinDistance = minDistance;
    }
}
