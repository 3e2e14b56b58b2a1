/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): told of pans.
 */
package org.achartengine.tools;

public interface PanListener {
    void panApplied();
}
