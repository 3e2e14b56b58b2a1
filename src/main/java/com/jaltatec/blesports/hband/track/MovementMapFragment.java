/*
 * Shows a live movement track on a Baidu map and totals its distance. startLocationClient starts a
 * high-accuracy location client whose MovementLocationListenner checks each fix for GPS strength,
 * valid coordinates and plausible speed, draws a red segment from the previous accepted fix, and
 * adds to meter only the moves that pass the distance and speed bounds, reporting them through
 * InfoListener. The listener and the getters share allPoints, lastPoint, lastMillis, meter and
 * speedMax, and clear resets them so the next fix starts a new track. addTrackMarks draws a saved
 * track with start and end markers and zooms the map to fit it.
 */
package com.jaltatec.blesports.hband.track;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jaltatec.blesports.gps.BaiduMapFragmentBase;
import com.jaltatec.blesports.gps.IMapAdapter;
import com.jaltatec.blesports.gps.MapFragmentBase;
import com.jaltatec.blesports.gps.MapUtil;
import com.jaltatec.blesports.gps.track.ITrackMapAdapter;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.library.utils.zhy.L;

import java.util.ArrayList;
import java.util.List;

public class MovementMapFragment extends BaiduMapFragmentBase implements ITrackMapAdapter {

    /**
     * Reused scratch list that holds only the previous and the current fix, so each fix draws one
     * two-point polyline rather than redrawing the whole track.
     */
    List<LatLng> twoPoints = new ArrayList<LatLng>();
    /**
     * Every fix accepted into the track, including fixes too small to count toward meter; clear
     * empties it.
     */
    List<LatLng> allPoints = new ArrayList<LatLng>();
    /**
     * Anchor that the next fix is measured against; null means the next accepted fix starts the
     * track.
     */
    private LatLng lastPoint;
    private long lastMillis;   // uptimeMillis
    /**
     * Total counted distance in meters, summed from the DistanceUtil deltas.
     */
    private double meter;
    /**
     * Highest speed the location service reported with an accepted fix, not the speed computed
     * between two fixes.
     */
    private double speedMax;
    private InfoListener mListener;
    /**
     * One instance is reused for every onInfoChanged call, so the listener always receives the
     * same object with updated fields.
     */
    private MoveInfo info = new MoveInfo();
    private long gpsBeginStrongMills = -1;
    int testCount;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.track_baidu_map_fragment, container, false);
    }

    /**
     * A listener is required, because the location callbacks call it without a null check.
     */
    public static MovementMapFragment newInstance(IMapAdapter.EMapType type, InfoListener listener) {
        L.c();
        MovementMapFragment mapFragment = new MovementMapFragment();
        mapFragment.setMapType(type);
        mapFragment.mListener = listener;
        return mapFragment;
    }

    /**
     * Clearing lastPoint makes the next accepted fix take the first-point branch again, which
     * recentres the map and places a new start marker.
     */
    public void clear() {
        allPoints.clear();
        lastPoint = null;
        meter = 0;
        speedMax = 0;
        gpsBeginStrongMills = -1;
        clearMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.c();
    }


    @Override
    public void onStop() {
        super.onStop();
        L.c();
    }


    @Override
    public void onPause() {
        super.onPause();
        L.c();
    }

    @Override
    protected MapView getMapView(View contentView) {
        return (MapView) contentView.findViewById(R.id.map);
    }

    /**
     * A fix counts as strong only when its radius lies strictly between 0 and 30, so a radius of 0
     * or exactly 30 counts as weak.
     */
    private boolean isGpsStrong(BDLocation location) {
        return (location.getRadius() > 0 && location.getRadius() < 30);
    }


    @Override
    public void clearMyLocation() {
        mBaiduMap.setMyLocationEnabled(false);
    }


    public void startLocationClient() {
        // The one-shot client of setMyLocation shares this field and stops it on its first fix.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(getActivity());
        MovementLocationListenner listener = new MovementLocationListenner();
        mLocClient.registerLocationListener(listener);

        // Coordinates are requested in bd09ll, the Baidu map's own system, so the LatLng built
        // from each fix can be drawn on mBaiduMap directly.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenAutoNotifyMode(0, 10, 3);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Expects mLocClient to have been set, as startLocationClient does.
     */
    public void stopLocationClient() {
        mLocClient.stop();
    }

    /**
     * Reports strength only; fixes arriving by this path never reach the track.
     */
    @Override
    protected void onMyLocation(BDLocation location) {
        mListener.onGpsStatus(isGpsStrong(location));
    }


    public List<LatLng> getAllPoints() {
        return allPoints;
    }


    public double getMeter() {
        return meter;
    }


    public double getSpeedMax() {
        return speedMax;
    }


    /**
     * Draws the line only for 2 to 9999 points, using the red colour resource, and casts the
     * elements to LatLng, so callers must pass LatLng items.
     */
    @Override
    public <T> void addTrackMarks(List<T> list, int color) {
        int radius = 0;
        if (list.size() > 1 && list.size() < 10000) {
            PolylineOptions polyline = new PolylineOptions().points((List<LatLng>) list);
            polyline.color(getResources().getColor(R.color.red));
            mBaiduMap.addOverlay(polyline);
        }

        List<LatLng> zoom_points = new ArrayList<LatLng>();
        if (list.size() > 0) {
            MarkerOptions markerA = MapUtil.createBaiduMark(getActivity(), (LatLng) list.get(0), R.drawable.icon_marka);
            mBaiduMap.addOverlay(markerA);
            zoom_points.add(markerA.getPosition());
        }
        if (list.size() > 1) {
            MarkerOptions markerB = MapUtil.createBaiduMark(getActivity(), (LatLng) list.get(list.size() - 1), R.drawable.icon_markb);
            mBaiduMap.addOverlay(markerB);
            zoom_points.add(markerB.getPosition());
        }

        // Samples every tenth point starting at index 2, at most max_count of them, so zoomToSpan
        // sees both ends plus a spread of middle points; for 55 points this adds indices 2, 12,
        // 22, 32, 42 and 52, giving 8 zoom points, and any list of 93 or more stops after index
        // 92.
        int max_count = 10;
        // 包含中间的一些点进来
        for (int i = 2; i < list.size(); i += 10) {
            zoom_points.add((LatLng) list.get(i));
            if (++radius >= max_count) {
                break;
            }
        }

        zoomToSpan(zoom_points);
    }



    @Override
    public <T> void addTriathlonMarks(List<T> riding, List<T> transition, List<T> running) {
    }


    /**
     * Registered by startLocationClient; each fix this listener accepts extends the track.
     */
    public class MovementLocationListenner implements BDLocationListener {

        /**
         * Every early return before the end leaves lastPoint and lastMillis unchanged, so the next
         * fix is compared with the same anchor.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (L.isDebug && location != null) {
                L.d("onReceiveLocation: location=%s, satellite=%d, radius=%f, speed=%f"
                        , location, location.getSatelliteNumber(), location.getRadius(), location.getSpeed());
            }

            // No strength is reported for a null fix or once the map view is gone.
            if (location == null || mMapView == null) {
                return;
            }

            boolean isStrong = isGpsStrong(location);
            mListener.onGpsStatus(isStrong);
            if (!isStrong) {
                return;
            }

            if (!MapUtil.isLatLngValid(location)) {
                return;
            }

            final LatLng currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
            if (L.isDebug) {
                L.d(" lat=" + location.getLatitude() + ", lng=" + location.getLongitude());
            }

            // uptimeMillis is monotonic, so a wall-clock change cannot make duration negative.
            final long currentMillis = SystemClock.uptimeMillis();
            if (lastPoint != null) {
                long duration = (currentMillis - lastMillis);
                if (duration == 0) {
                    return;  // avoid /0 exception.
                }
                double meterDelta = DistanceUtil.getDistance(currentPoint, lastPoint);
                // Meters per millisecond times 3600 gives km/h: 50 m in 5000 ms is 50 * 3600 /
                // 5000 = 36 km/h.
                double speed = meterDelta * 60.0 * 60.0 / duration;
                // A jump of 200 km/h or more is dropped entirely: it is not stored, drawn or
                // counted.
                if (speed >= 200.0) {     // km/h
                    return;
                }

                allPoints.add(currentPoint);
                if (speedMax < location.getSpeed()) {
                    speedMax = location.getSpeed();
                }

                twoPoints.clear();
                twoPoints.add(lastPoint);
                twoPoints.add(currentPoint);
                PolylineOptions polyline = new PolylineOptions().points(twoPoints);
                polyline.color(0xffff0000);
                mBaiduMap.addOverlay(polyline);

                // allPoints includes the first fix, so the map refits each time the track reaches
                // 100, 200 and so on points.
                if (allPoints.size() % 100 == 0) {
                    zoomToSpan(allPoints);
                }

                // only plausible movements count towards the distance
                if (!((meterDelta > 10.0) && (meterDelta < 10000.0) && (speed > 2.0))) {
                    // A fix rejected here stays in allPoints and on the map, but lastPoint does
                    // not move, so small steps build up against the old anchor: 4 m steps in a
                    // line add nothing until the third, which is 12 m from the anchor and is
                    // counted whole.
                    return;
                }

                meter += meterDelta;
                info.meter = meter;
                info.speedMax = speedMax;

                if (L.isDebug) {
                    L.d("meter=%.1f, speed max=%.1f", meter, speedMax);
                }
                mListener.onInfoChanged(info);
            } else {
                // First fix: hides the my-location layer, centres the map on the fix at zoom 19
                // and marks it with a centred blue dot; nothing is added to meter yet.
                allPoints.add(currentPoint);
                clearMyLocation();
                MapStatus mapStatus = new MapStatus.Builder().target(currentPoint).zoom(19.0f).build();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                MarkerOptions markOptions = MapUtil.createBaiduMark(getActivity(), currentPoint, R.drawable.blue_point);
                markOptions.anchor(0.5f, 0.5f);
                mBaiduMap.addOverlay(markOptions);
            }

            // Reached only when a fix was counted or started the track.
            lastPoint = currentPoint;
            lastMillis = currentMillis;
        }


        public void onReceivePoi(BDLocation poiLocation) {
        }

    }


    /**
     * Its fields are copied from meter and speedMax just before each onInfoChanged call.
     */
    class MoveInfo {
        double meter;
        double speedMax;
    }
    
    /**
     * onGpsStatus is called for every non-null fix while the map view exists, strong or weak;
     * onInfoChanged is called only when the distance grows.
     */
    interface InfoListener extends MapFragmentBase.MapFragmentListener {

        void onInfoChanged(MoveInfo info);

        void onGpsStatus(boolean isStrong);

    }
}
