/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): how a series' line is stroked.
 */
package org.achartengine.renderer;

public class BasicStroke {
    public static final BasicStroke SOLID = new BasicStroke(null);
    public static final BasicStroke DASHED = new BasicStroke(new float[] {10, 10});
    public static final BasicStroke DOTTED = new BasicStroke(new float[] {2, 10});

    final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }
}
