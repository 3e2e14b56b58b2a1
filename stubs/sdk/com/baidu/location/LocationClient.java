/*
 * Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager
 * (GPS provider). start delivers the last known fix and, with a scan span or auto-notify, later
 * fixes, as BDLocation (converted to BD-09 when the coordinate type is "bd09ll") to the
 * registered listeners.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * start and requestLocation hand over the last known GPS fix, if any, at once on the calling
 * thread, even before start, where the Baidu SDK calls back later. Any coordinate type but
 * "bd09ll" gets raw GPS coordinates rather than converted ones, such as the SDK's default gcj02.
 * The open-GPS, mode and address options are ignored, so getAddrStr stays null.
 */
public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            if (option.scanSpan >= 1000 || option.autoNotify) {
                long minTime = option.autoNotify ? option.autoNotifyMinTimeMillis : option.scanSpan;
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
                        option.autoNotify ? option.autoNotifyMinDistance : 0, gpsListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            android.util.Log.w("LocationClient", "no location permission", e);
        }
        requestLocation();
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(gpsListener);
    }

    /**
     * Delivers the last known fix, if there is one.
     */
    public void requestLocation() {
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                deliver(last);
            }
        } catch (SecurityException e) {
            android.util.Log.w("LocationClient", "no location permission", e);
        }
    }

    private void deliver(Location location) {
        BDLocation bd = new BDLocation();
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        if ("bd09ll".equals(option.coorType)) {
            point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
        }
        bd.setLatitude(point.latitude);
        bd.setLongitude(point.longitude);
        bd.setRadius(location.getAccuracy());
        bd.setSpeed(location.getSpeed() * 3.6f);
        bd.setSatelliteNumber(location.getExtras() == null ? 0 : location.getExtras().getInt("satellites"));
        bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bd);
        }
    }
}
