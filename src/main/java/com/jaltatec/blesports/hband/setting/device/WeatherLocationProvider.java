/*
 * Gets one location fix from the location client and uses it to fetch weather for the band.
 * initLocation must run first: it builds the client, sets the options and registers the listener.
 * Until then start, stop and update do nothing. Once started, the listener ignores invalid fixes.
 * On the first valid fix it stops the client, converts the coordinates, and calls
 * Weather.downloadAndSave2Device.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.jaltatec.blesports.gps.MapUtil;
import com.jaltatec.library.utils.zhy.L;

/**
 * 百度地图定位工作
 */

public class WeatherLocationProvider {

    /**
     * Context of whichever caller created the instance first; later getInstance calls do not
     * replace it.
     */
    Context context;

    private static WeatherLocationProvider locationProvider = null;

    /**
     * Static and null until initLocation, which is why every method below checks for null. Each
     * initLocation call replaces it with a new client.
     */
    private static LocationClient mLocationClient = null;

    private final MyBDListener listener = new MyBDListener();

    public WeatherLocationProvider(Context context) {
        this.context = context;
        // The constructor itself stores the static instance, which is why getInstance can discard
        // the new object.
        locationProvider = this;
    }

    public static WeatherLocationProvider getInstance(Context context) {
        if (locationProvider == null) {
            new WeatherLocationProvider(context);
        }

        return locationProvider;
    }


    public void initLocation() {
        if (L.isDebug) {
            L.d("initLocation:");
        }
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // Fixes arrive in bd09ll coordinates; the listener converts them with MapUtil.bd0911ToGps
        // before requesting weather.
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setIsNeedAddress(false);
        // A repeating scan is requested, but the listener stops the client after the first valid
        // fix.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);


        mLocationClient.registerLocationListener(listener);

    }

    public void stopListener() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    public void startListener() {
        if (L.isDebug) {
            L.d("startListener:");
        }
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /**
     * Only starts the listener, so it leads to the same single fix and weather request as
     * startListener.
     */
    public void saveDisconnectedLocation() {
        startListener();
    }

    public void updateListener() {
        // Only acts on a running client; once the first valid fix has stopped it, this does
        // nothing until startListener runs again.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        }
    }

    private class MyBDListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (!MapUtil.isLatLngValid(location)) {
                return;
            }
            // Stopping first means at most one weather request per start.
            stopListener();
            L.v("onReceiveLocation: addr=" + location.getAddrStr() + ", long=" + location
                    .getLongitude() + ", latitude=" + location
                    .getLatitude() + ", time=" + location.getTime());

            LatLng gpsLatLng = MapUtil.bd0911ToGps(new LatLng(location.getLatitude(), location
                    .getLongitude()));

            Weather.downloadAndSave2Device(gpsLatLng.latitude, gpsLatLng.longitude);

        }

    }

}
