/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): how one series of a line or bar chart
 * is drawn.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * Holds one series' drawing settings for line or bar charts on top of the base colour; point
 * stroke width, bounding points and chart values are stored but never read back here.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private boolean fillPoints;
    private float lineWidth = 1;
    private float pointStrokeWidth = 1;
    private PointStyle pointStyle = PointStyle.POINT;
    private boolean displayBoundingPoints = true;
    private boolean displayChartValues;
    private BasicStroke stroke = BasicStroke.SOLID;

    public void setFillPoints(boolean fill) {
        fillPoints = fill;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setPointStrokeWidth(float width) {
        pointStrokeWidth = width;
    }

    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setDisplayBoundingPoints(boolean display) {
        displayBoundingPoints = display;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    public float[] getStrokeIntervals() {
        return stroke == null ? null : stroke.intervals;
    }
}
