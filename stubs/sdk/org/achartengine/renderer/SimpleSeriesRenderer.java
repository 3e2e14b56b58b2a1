/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): how one series is drawn: its colour,
 * or a gradient of colours between two values.
 */
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    private int color = 0xff0000ff;
    private boolean gradientEnabled;
    private double gradientStartValue;
    private int gradientStartColor;
    private double gradientStopValue;
    private int gradientStopColor;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setGradientEnabled(boolean enabled) {
        gradientEnabled = enabled;
    }

    public void setGradientStart(double value, int color) {
        gradientStartValue = value;
        gradientStartColor = color;
    }

    public void setGradientStop(double value, int color) {
        gradientStopValue = value;
        gradientStopColor = color;
    }

    /**
     * @return the colour of a point of this value
     */
    public int getColorFor(double value) {
        if (!gradientEnabled || gradientStopValue == gradientStartValue) {
            return gradientEnabled ? gradientStopColor : color;
        }
        float f = (float) Math.max(0, Math.min(1, (value - gradientStartValue) / (gradientStopValue - gradientStartValue)));
        return android.graphics.Color.argb(
                mix(gradientStartColor >>> 24, gradientStopColor >>> 24, f),
                mix((gradientStartColor >> 16) & 0xff, (gradientStopColor >> 16) & 0xff, f),
                mix((gradientStartColor >> 8) & 0xff, (gradientStopColor >> 8) & 0xff, f),
                mix(gradientStartColor & 0xff, gradientStopColor & 0xff, f));
    }

    private static int mix(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }
}
