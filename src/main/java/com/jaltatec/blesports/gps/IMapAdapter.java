/*
 * Declares the map operations that a map fragment offers to its host. It also defines EMapType,
 * which numbers five map types 0 to 4 and splits them into Google types (0 to 2) and Baidu types
 * (3 and 4).
 */
package com.jaltatec.blesports.gps;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.R;

import java.util.List;

/**
 * Map Interface
 **/
public interface IMapAdapter {
    int MAX_BOUNDING_POINTS = 10;

    enum EMapType {
        GOOGLE_NORMAL(0),
        GOOGLE_SATELLITE(1),
        GOOGLE_TERRAIN(2),
        BAIDU_NORMAL(3),
        BAIDU_SATELLITE(4);

        /**
         * value is used as an index into values(), which works because each mValue equals its
         * declaration position; a value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
         */
        public static EMapType valueToMapType(int value){
            return EMapType.values()[value];
        }
        /**
         * Boundary value: 2 and below is Google, above 2 is Baidu.
         */
        private static final int KIND_DEVIDE = 2;
        public boolean isGoogleMap(){
            return mValue <= KIND_DEVIDE;
        }
        public boolean isBaiduMap() {return mValue > KIND_DEVIDE;}
        /**
         * For example, BAIDU_NORMAL and BAIDU_SATELLITE are the same kind, while GOOGLE_TERRAIN
         * and BAIDU_NORMAL are not.
         */
        public boolean isSameKind(EMapType mapType) {
            return (isGoogleMap() && mapType.isGoogleMap())
                    || (isBaiduMap() && mapType.isBaiduMap());
        }
        private final int mValue;

        private EMapType(int value){
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public String getDescription(){
            // The map_type array needs one entry per value, in the same order as the numbers.
            return BleSportsApplication.getInstance().getResources().getStringArray(R.array.map_type)[getValue()];
        }
    }

    void setMyLocation();

    void clearMyLocation();

    void share();
    void changeMapType(EMapType mapType);

    View getPopupView(int layout);

    void showPopupView(View view, LatLng location);

    /**
     * Inflates the layout and shows it at location; returns the view that was shown.
     */
    View showPopupOnMap(int layout, LatLng location);

    void hidePopupOnMap();

    void setVisibility(int visibility);

    void clearMap();

    <T> void zoomToSpan(List<T> points);
}
