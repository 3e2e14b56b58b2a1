/*
 * Hosts a Baidu MapView inside a fragment and carries out the map adapter operations on it.
 * onCreate sets up the SDK, then onViewCreated calls initMap, which takes the MapView from the
 * subclass, wires click listeners and applies mapType. Resume, pause and destroy are forwarded to
 * the MapView. Taps on the map, on POIs and on markers are passed to the fragmentListener that the
 * parent class takes from the host activity. setMyLocation starts a LocationClient whose listener
 * centres the map on the first fix, stops the client and calls the onMyLocation hook.
 */
package com.jaltatec.blesports.gps;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.library.utils.zhy.L;

import java.util.List;

public abstract class BaiduMapFragmentBase extends MapFragmentBase implements
        BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLongClickListener,
        BaiduMap.SnapshotReadyCallback {

    /**
     * Bundle key under which each marker's extra info must hold the Serializable object that is
     * handed to onMarkerClick.
     */
    public static final String EXTRA_MARKER = "markObject";

    protected MapView mMapView = null;
    protected BaiduMap mBaiduMap = null;
    protected LocationClient mLocClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        L.c();
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the SDK is ready before onViewCreated touches the map view; it is
        // given the application instance rather than the activity.
        SDKInitializer.initialize(BleSportsApplication.getInstance());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        L.c();
        super.onViewCreated(view, savedInstanceState);
        // initMap needs the view already built by the subclass, because getMapView looks up the
        // MapView inside it.
        initMap(view);
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // mMapView is set to null after onDestroy so that MyLocationListenner, which checks it,
        // ignores fixes that arrive late; the client is stopped only if setMyLocation created one.
        mBaiduMap.setMyLocationEnabled(false);
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Called once, from initMap, to find the MapView inside the subclass layout.
     */
    protected abstract MapView getMapView(View view);

    protected void initMap(View view) {
        L.c();
        mMapView = getMapView(view);

        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        if (L.isDebug) {
            L.d("mBaiduMap=%s", mBaiduMap);
        }

        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMarkerClickListener(markerClickListener);
        // mapType is read only here, so setMapType must run before the view is created; null falls
        // back to the normal map, and a Google type such as GOOGLE_SATELLITE throws.
        if (mapType == null) {
            mapType = EMapType.BAIDU_NORMAL;
        }
        switch (mapType) {
            case BAIDU_NORMAL:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
            case BAIDU_SATELLITE:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                break;
            default:
                throw new IllegalArgumentException("baidu map not have type:" + mapType);
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // fragmentListener is set in onAttach, so clicks are forwarded to the host activity.
        fragmentListener.onMapClick(latLng);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // A POI tap is handled as a plain map click at the POI position; returning true marks it
        // as handled.
        onMapClick(mapPoi.getPosition());
        return true;
    }

    @Override
    public void share() {
        // The snapshot is taken asynchronously, and the bitmap arrives later in onSnapshotReady
        // through this callback.
        mBaiduMap.snapshot(this);
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        L.c();
        MapUtil.takeBaiduScreenShotAndShare(snapshot, mMapView, getActivity());
    }

    @Override
    public void setMyLocation() {
        // Before initMap has run there is no map, so the call does nothing.
        if (mBaiduMap == null) {
            return;
        }
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        // Each call builds a new client and listener and replaces mLocClient.
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        // Fixes are requested in the bd09ll coordinate type so that they can go straight into
        // LatLng on this map.
        option.setCoorType("bd09ll");//设置坐标类型
        // Updates are requested every 1000 ms, but the listener stops the client after the first
        // usable fix.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void clearMyLocation() {
        // Only the location layer is hidden; mLocClient is left as it is.
        mBaiduMap.setMyLocationEnabled(false);
    }

    @Override
    public void changeMapType(EMapType eMapType) {
        // Unlike initMap there is no default here, so a null eMapType makes the switch throw a
        // NullPointerException.
        switch (eMapType) {
            case BAIDU_NORMAL:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
            case BAIDU_SATELLITE:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                break;
            default:
                throw new IllegalStateException("baidu map not have type:" + eMapType);
        }
    }

    @Override
    public View getPopupView(int layout) {
        // The layout is inflated into a new FrameLayout, and the wrapper is returned rather than
        // the layout root.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        View.inflate(getActivity(), layout, frameLayout);
        return frameLayout;
    }

    @Override
    public void showPopupView(View view, LatLng location) {
        // A y offset of 0 shows the window exactly at location.
        InfoWindow mInfoWindow = new InfoWindow(view, location,0);
        // show pop on map
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void hidePopupOnMap() {
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        mMapView.setVisibility(visibility);
    }

    @Override
    public void clearMap() {
        mBaiduMap.clear();
    }

    @Override
    public <T> void zoomToSpan(List<T> points) {
        L.c();
        // With a null or empty list the camera does not move.
        if (points == null || points.size() == 0) {
            if (L.isDebug)
                L.w("mark points is null or size=0");
            return;
        }
        final LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
        for (T point : points) {
            // Every element must be a LatLng, or the cast throws ClassCastException.
            boundBuilder.include((LatLng) point);
        }

        // The Handler binds to the calling thread's Looper, so zoomToSpan must be called on a
        // thread that has one; the bounds are applied 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundBuilder.build()));
            }
        }, 500);
    }

    /**
     * Markers must carry an extra-info Bundle, or getExtraInfo fails here; returning true consumes
     * the click.
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {

            fragmentListener.onMarkerClick(marker.getExtraInfo().getSerializable(EXTRA_MARKER));
            return true;
        }
    };

    /*****************************
     * location helper
     *****************************/

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Runs for each fix until the client is stopped.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (L.isDebug) {
                L.d("onReceiveLocation: location=" + location);
            }
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;

            // The fix radius becomes the accuracy circle drawn by the location layer.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // The camera is moved to the fix, keeping the current zoom.
            MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(new LatLng(
                    location.getLatitude(), location.getLongitude()));
            mBaiduMap.animateMapStatus(mu);

            //此处只定位一次
            mLocClient.stop();
            if (L.isDebug) {
                L.d(" lat="+location.getLatitude()+", lng="+location.getLongitude());
            }
            // The hook runs after the client has stopped and the map has been moved, so it is
            // called at most once per setMyLocation.
            onMyLocation(location);
        }

        /**
         * POI results are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Hook that subclasses override to receive the single fix; it does nothing by default.
     */
    protected void onMyLocation(BDLocation bdLocation) {

    }
}
