/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): the settings of a whole chart and the
 * renderers of its series.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private int backgroundColor;
    private int[] margins = {20, 30, 10, 20};
    private boolean showGridX;
    private boolean showGridY;
    private boolean showLabels = true;
    private boolean showLegend = true;
    private float legendTextSize;
    private int legendHeight;
    private float labelsTextSize = 10;
    /**
     * Pan and zoom both start off in this stub, while AChartEngine's DefaultRenderer starts with
     * both on, and nothing in this stub reads either flag.
     */
    private boolean panEnabled;
    private boolean zoomEnabled;
    private int labelsColor = 0xff888888;
    private boolean displayValues;
    private int displayValuesColor;
    private String chartTitle;
    private float chartTitleTextSize;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param margins top, left, bottom, right
     */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setShowGridX(boolean show) {
        showGridX = show;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    public void setShowGridY(boolean show) {
        showGridY = show;
    }

    public boolean isShowGridY() {
        return showGridY;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setLegendHeight(int height) {
        legendHeight = height;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setDisplayValues(boolean display) {
        displayValues = display;
    }

    public void setDisplayValuesColor(int color) {
        displayValuesColor = color;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }
}
