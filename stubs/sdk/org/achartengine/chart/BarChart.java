/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): the kinds of bar chart. Stacked bars
 * are drawn from zero, each series over the one before it.
 */
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT, STACKED
    }
}
