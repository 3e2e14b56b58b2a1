/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): how a line chart marks its points.
 */
package org.achartengine.chart;

public enum PointStyle {
    X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
