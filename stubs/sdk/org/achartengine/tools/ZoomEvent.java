/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): a zoom of a chart.
 */
package org.achartengine.tools;

public class ZoomEvent {
}
