/*
 * Stand-in for the Baidu map SDK's BaiduMap (a map renderer, which can't be had here): keeps the
 * overlays, map type, status, my-location data and listeners it is given, and hands them to its
 * MapView to draw; snapshot draws the MapView into a Bitmap.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * animateMapStatus jumps at once instead of animating, and snapshot calls back before it returns.
 * Taps reach only onMapClick: the marker click listener and onMapPoiClick are never called, unlike
 * the Baidu SDK, which reports taps on markers and points of interest.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mapView;
    final List<OverlayOptions> overlays = new ArrayList<>();
    int mapType = MAP_TYPE_NORMAL;
    MapStatus status = new MapStatus.Builder().build();
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        mapView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mapView.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        mapView.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        mapView.invalidate();
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
        mapView.invalidate();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        mapView.invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        mapView.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()), Math.max(1, mapView.getHeight()),
                Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    /**
     * A tap on the map at this point.
     */
    void onClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
