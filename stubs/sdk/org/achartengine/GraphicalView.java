/*
 * Stand-in for AChartEngine (not served by any registry; a chart renderer): the view of a chart. It draws
 * each series in its renderer's colour between the axis limits (from the data where a limit is
 * not set): a line with its points, or bars, side by side or stacked; then the axes, grid and
 * labels. repaint draws it again.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

import java.util.ArrayList;
import java.util.List;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final CategorySeries categories;
    private final DefaultRenderer renderer;
    /** null for a line chart */
    private final BarChart.Type barType;
    private final List<ZoomListener> zoomListeners = new ArrayList<>();
    private final List<PanListener> panListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, CategorySeries categories,
            DefaultRenderer renderer, BarChart.Type barType) {
        super(context);
        this.dataset = dataset;
        this.categories = categories;
        this.renderer = renderer;
        this.barType = barType;
    }

    /**
     * Listeners are only stored. This stub handles no touches and never calls them, while
     * AChartEngine can pan and zoom on touch and report to them.
     */
    public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
        zoomListeners.add(listener);
    }

    public void addPanListener(PanListener listener) {
        panListeners.add(listener);
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(renderer.getBackgroundColor());
        int[] m = renderer.getMargins();
        RectF area = new RectF(m[1], m[0], getWidth() - m[3], getHeight() - m[2]);
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        // No chart title, axis titles or legend are drawn here, though AChartEngine draws the
        // legend by default.
        if (categories != null) {
            drawPie(canvas, area);
        } else {
            drawXY(canvas, area, (XYMultipleSeriesRenderer) renderer);
        }
    }

    /**
     * Slices carry no labels here, while AChartEngine labels each slice with its category name by
     * default.
     */
    private void drawPie(Canvas canvas, RectF area) {
        double total = 0;
        for (int i = 0; i < categories.getItemCount(); i++) {
            total += categories.getValue(i);
        }
        float start = 0;
        float size = Math.min(area.width(), area.height());
        RectF oval = new RectF(area.centerX() - size / 2, area.centerY() - size / 2, area.centerX() + size / 2,
                area.centerY() + size / 2);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; total > 0 && i < categories.getItemCount(); i++) {
            float sweep = (float) (360 * categories.getValue(i) / total);
            paint.setColor(renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount()).getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    private void drawXY(Canvas canvas, RectF area, XYMultipleSeriesRenderer r) {
        double[] limits = {r.getXAxisMin(), r.getXAxisMax(), r.getYAxisMin(), r.getYAxisMax()};
        double[] data = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                data[0] = Math.min(data[0], series.getX(i));
                data[1] = Math.max(data[1], series.getX(i));
                data[2] = Math.min(data[2], series.getY(i));
                data[3] = Math.max(data[3], series.getY(i));
            }
        }
        for (int i = 0; i < 4; i++) {
            if (Double.isNaN(limits[i])) {
                limits[i] = data[i] == Double.MAX_VALUE || data[i] == -Double.MAX_VALUE ? i % 2 : data[i];
            }
        }
        double xSpan = limits[1] - limits[0] == 0 ? 1 : limits[1] - limits[0];
        double ySpan = limits[3] - limits[2] == 0 ? 1 : limits[3] - limits[2];

        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        if (r.isShowGridX() || r.isShowGridY()) {
            paint.setColor(r.getGridColor());
            for (int i = 0; r.isShowGridX() && i <= r.getYLabels(); i++) {
                float y = area.bottom - area.height() * i / Math.max(1, r.getYLabels());
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
            for (int i = 0; r.isShowGridY() && i < r.getXTextLabelCount(); i++) {
                float x = (float) (area.left + area.width() * (r.getXTextLabelPosition(i) - limits[0]) / xSpan);
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
        }

        int seriesCount = dataset.getSeriesCount();
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = (XYSeriesRenderer) r.getSeriesRendererAt(s);
            paint.setColor(sr.getColor());
            paint.setStrokeWidth(sr.getLineWidth());
            paint.setPathEffect(sr.getStrokeIntervals() == null ? null
                    : new DashPathEffect(sr.getStrokeIntervals(), 0));
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (area.left + area.width() * (series.getX(i) - limits[0]) / xSpan);
                float y = (float) (area.bottom - area.height() * (series.getY(i) - limits[2]) / ySpan);
                float zeroY = (float) (area.bottom - area.height() * (Math.max(0, limits[2]) - limits[2]) / ySpan);
                if (barType != null) {
                    float slot = (float) (area.width() / (xSpan + 1) / (1 + r.getBarSpacing()));
                    float width = barType == BarChart.Type.DEFAULT ? slot / seriesCount : slot;
                    float left = x - slot / 2 + (barType == BarChart.Type.DEFAULT ? s * width : 0);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(sr.getColorFor(series.getY(i)));
                    canvas.drawRect(left, Math.min(y, zeroY), left + width, Math.max(y, zeroY), paint);
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                    if (i > 0) {
                        canvas.drawLine(lastX, lastY, x, y, paint);
                    }
                    // Every style except POINT is drawn as a square here, where AChartEngine draws
                    // circles, triangles, diamonds or crosses by style.
                    if (sr.getPointStyle() != PointStyle.POINT) {
                        paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                        float p = r.getPointSize();
                        canvas.drawRect(x - p, y - p, x + p, y + p, paint);
                    }
                }
                lastX = x;
                lastY = y;
            }
        }

        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(r.getAxesColor());
        canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
        if (!r.isShowLabels()) {
            return;
        }
        paint.setTextSize(r.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(r.getXLabelsColor());
        // Only text labels are drawn on the X axis, while AChartEngine also prints numeric X
        // labels, five by default.
        for (int i = 0; i < r.getXTextLabelCount(); i++) {
            float x = (float) (area.left + area.width() * (r.getXTextLabelPosition(i) - limits[0]) / xSpan);
            canvas.drawText(r.getXTextLabel(i), x, area.bottom + r.getLabelsTextSize() + 4, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(r.getYLabelsColor());
        for (int i = 0; i <= r.getYLabels(); i++) {
            double value = limits[2] + ySpan * i / Math.max(1, r.getYLabels());
            float y = (float) (area.bottom - area.height() * i / Math.max(1, r.getYLabels()));
            // Y labels are rounded to whole numbers, so 2.5 shows as 3, while AChartEngine keeps
            // the fraction.
            canvas.drawText(String.valueOf(Math.round(value)), area.left - 4, y, paint);
        }
    }
}
