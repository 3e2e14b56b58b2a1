/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of where the map looks.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /**
     * @return the status after this update; a null zoom keeps the current zoom
     */
    MapStatus applyTo(MapStatus current) {
        if (bounds != null) {
            // zoom 18 shows about 200 m across; each step out doubles it
            double metres = Math.max(1, DistanceUtil.getDistance(bounds.northeast, bounds.southwest));
            float zoom = (float) Math.max(3, Math.min(19, 18 - Math.log(metres / 200) / Math.log(2)));
            return new MapStatus(bounds.getCenter(), zoom);
        }
        return new MapStatus(status.target, Float.isNaN(status.zoom) ? current.zoom : status.zoom);
    }
}
