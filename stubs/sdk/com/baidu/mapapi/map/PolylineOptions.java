/*
 * Stand-in for the Baidu map SDK's PolylineOptions.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;

    /**
     * Fewer than two points pass here, while the Baidu SDK throws.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
