/*
 * Stand-in for the Baidu map SDK's CoordinateConverter: GPS (WGS-84) to BD-09 by the published
 * formulas, WGS-84 to GCJ-02 (the app's own GpsUtil) and GCJ-02 to BD-09.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.jaltatec.library.utils.GpsUtil;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private CoordType from = CoordType.GPS;
    private LatLng source;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng source) {
        this.source = source;
        return this;
    }

    public LatLng convert() {
        double lat = source.latitude;
        double lon = source.longitude;
        if (from == CoordType.GPS) {
            GpsUtil.Gps gcj = GpsUtil.gps84_To_Gcj02(lat, lon);
            lat = gcj.getWgLat();
            lon = gcj.getWgLon();
        }
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
