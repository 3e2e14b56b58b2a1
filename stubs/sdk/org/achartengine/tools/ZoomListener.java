/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): told of zooms.
 */
package org.achartengine.tools;

public interface ZoomListener {
    void zoomApplied(ZoomEvent e);

    void zoomReset();
}
