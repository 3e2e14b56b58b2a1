/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): the settings of a line or bar
 * chart: axis limits, labels, grid and bars.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private final List<Double> xTextLabelPositions = new ArrayList<>();
    private final List<String> xTextLabels = new ArrayList<>();
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private int yLabelsColor = 0xff888888;
    private int yLabels = 5;
    private float yLabelsPadding;
    private float yLabelsVerticalPadding;
    private boolean roundUpYLabels;
    private boolean digitalYLabels;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private int xLabelsColor = 0xff888888;
    private int xLabels = 5;
    private float xLabelsAngle;
    private float xLabelsPadding;
    private boolean roundUpXLabels;
    private boolean digitalXLabels;
    private boolean panXEnabled;
    private boolean panYEnabled;
    private boolean zoomXEnabled;
    private boolean zoomYEnabled;
    private int marginsColor;
    private int gridColor = 0xffcccccc;
    private double barSpacing;
    private float pointSize = 3;
    private int axesColor = 0xff888888;

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    /**
     * A repeated x adds a second label here. AChartEngine keys its labels by x, so a repeat
     * replaces the first.
     */
    public synchronized void addXTextLabel(double x, String text) {
        xTextLabelPositions.add(x);
        xTextLabels.add(text);
    }

    public synchronized void clearXTextLabels() {
        xTextLabelPositions.clear();
        xTextLabels.clear();
    }

    public synchronized int getXTextLabelCount() {
        return xTextLabelPositions.size();
    }

    public synchronized double getXTextLabelPosition(int index) {
        return xTextLabelPositions.get(index);
    }

    public synchronized String getXTextLabel(int index) {
        return xTextLabels.get(index);
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    /**
     * The scale is ignored, so one colour serves every scale. AChartEngine keeps a separate colour
     * for each scale.
     */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public int getYLabelsColor() {
        return yLabelsColor;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public void setYLabelsVerticalPadding(float padding) {
        yLabelsVerticalPadding = padding;
    }

    public void setRoundUpYLabels(boolean roundUp) {
        roundUpYLabels = roundUp;
    }

    public void setDigitalYLabels(boolean digital) {
        digitalYLabels = digital;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setXLabelsAngle(float angle) {
        xLabelsAngle = angle;
    }

    public void setXLabelsPadding(float padding) {
        xLabelsPadding = padding;
    }

    public void setRoundUpXLabels(boolean roundUp) {
        roundUpXLabels = roundUp;
    }

    public void setDigitalXLabels(boolean digital) {
        digitalXLabels = digital;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        panXEnabled = enabledX;
        panYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        zoomXEnabled = enabledX;
        zoomYEnabled = enabledY;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }
}
