/*
 * Stand-in for the Baidu map SDK's Marker: a marker on the map with its extra information.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker {
    private final Bundle extraInfo = new Bundle();

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
