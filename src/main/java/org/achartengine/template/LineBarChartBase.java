/*
 * Builds line or bar charts backed by one XYMultipleSeriesDataset and one XYMultipleSeriesRenderer
 * holding a fixed number of series. getChartView, called from buildChart, creates both and applies
 * default and subclass settings through the Chart, XLabel and YLabel wrappers. It then creates the
 * series and picks the factory call by chart type. Updates route each value to its series by index
 * through the abstract setSeriesData, run the dataSeted hook and repaint. The inner wrapper
 * classes give subclasses narrow setters over the shared renderer, and the Dip variants convert
 * with the context.
 */
package org.achartengine.template;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jaltatec.library.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.chartdemo.demo.R;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class LineBarChartBase<T> extends ChartBase<T> {
	/**
	 * Selects the factory call in getChartView; BAR_DEFAULT and BAR_STACKED map to the matching
	 * BarChart.Type.
	 */
	public enum Type {
		LINE, BAR_DEFAULT, BAR_STACKED;
	}
	protected XYMultipleSeriesDataset dataSet;
	protected XYMultipleSeriesRenderer renderer;
	/**
	 * Fixed at construction and at least 1. It decides how many series getChartView creates and
	 * which update overload is allowed.
	 */
	protected int seriesAmount;
	/**
	 * Series wrappers in index order, so position i matches data set series i and renderer i.
	 */
	protected List<Series> serieList;
	protected Type chartType;
	
	/**
	 * Rejects seriesAmount below 1. charType is switched on in getChartView, so it must be
	 * non-null by then.
	 */
	public LineBarChartBase(Context context, ViewGroup chartHolder, int seriesAmount, Type charType) {
		super(context, chartHolder);
		if (seriesAmount < 1)
			throw new IllegalArgumentException("seriesAmount must > 0");
		this.seriesAmount = seriesAmount;
		this.chartType = charType;
	}


	@Override
	protected GraphicalView getChartView() {
		// Assigning dataSet here is what makes isBuildChartMethodCalled return true, so updates
		// are allowed only once buildChart has reached this point.
		dataSet = new XYMultipleSeriesDataset();
		renderer = new XYMultipleSeriesRenderer();
		// Settings and series must exist before the factory call, which receives the filled data
		// set and renderer.
		initSetting(dataSet, renderer);
		switch (chartType) {
		case LINE:
			chartView = ChartFactory.getLineChartView(mContext, dataSet, renderer);
			break;
		case BAR_DEFAULT:
			chartView = ChartFactory.getBarChartView(mContext, dataSet, renderer, BarChart.Type.DEFAULT);
			break;
		case BAR_STACKED:
			chartView = ChartFactory.getBarChartView(mContext, dataSet, renderer, BarChart.Type.STACKED);
			break;
		}
		return chartView;
	}

	private void initSetting(XYMultipleSeriesDataset dataSet, XYMultipleSeriesRenderer renderer) {
		setChart(new Chart(renderer));
		setXLabel(new XLabel(renderer));
		setYLabel(new YLabel(renderer));
		// For each index i, one XYSeries titled with i as text (for example "0" and "1") and one
		// XYSeriesRenderer are added in the same order. This keeps data, renderer and Series
		// wrapper at the same index, and setSeries then lets the subclass style each one.
		serieList = new ArrayList<>(seriesAmount);
		for (int i = 0; i < this.seriesAmount; i++) {
			XYSeries series = new XYSeries(i + "");
			dataSet.addSeries(series);

			XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
			renderer.addSeriesRenderer(seriesRenderer);
			
			Series serie = new Series(i, series, seriesRenderer);
			serieList.add(serie);
			setSeries(serie);
		}
	}

	protected Series getSeries(int index) {
		return serieList.get(index);
	}

	protected XYSeries getXYSeries(int index) {
		return dataSet.getSeriesAt(index);
	}

	/**
	 * Keys of the SparseArray are series indices, and each value goes to the series with that key.
	 * Keys must lie within 0 to seriesAmount-1, because each one is looked up with getSeriesAt.
	 */
	public void update(SparseArray<T> datas) {
		makeSureBuildChartMethodCalled();
		setDatas(datas);
		notifyChange();
	}

	/**
	 * Only for single-series charts. With seriesAmount 2 it throws IllegalStateException; with 1
	 * it writes to series 0.
	 */
	public void update(T data) {
		makeSureBuildChartMethodCalled();
		if (this.seriesAmount > 1)
			throw new IllegalStateException("series amount > 1, should use update(SparseArray<T> datas) method");
		
		setData(data, dataSet.getSeriesAt(0), 0);
		notifyChange();
	}

	/**
	 * dataSeted runs after every entry and once more after the loop, so two entries trigger it
	 * three times.
	 */
	private void setDatas(SparseArray<T> datas) {
		for (int i = 0; i < datas.size(); i++) {
			int key = datas.keyAt(i);
			setData(datas.valueAt(i), dataSet.getSeriesAt(key), key);
		}

		dataSeted();
	}
	
	@Override
	protected boolean isBuildChartMethodCalled() {
		return dataSet != null;
	}


	private void setData(T data, XYSeries series, int seriesIndex) {
		setSeriesData(seriesIndex, series, data);
		dataSeted();
	}
	
	protected abstract void setSeries(Series series);

	protected abstract void setSeriesData(int seriesIndex, XYSeries series, T data);
	
	/**
	 * Empty hook run after data is written; override it to adjust axes or labels from the new
	 * data.
	 */
	protected void dataSeted() {}
	

	/**
	 * Default chart styling, applied before any series exists and open to override. Margins are
	 * read from dimension resources as pixel sizes and passed in the order top, left, bottom,
	 * right. Legend text size 20 and height 60 are passed as raw values, while the label size
	 * comes from a dimension.
	 */
	protected void setChart(Chart chart) {
		int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.def_chart_marginTop);
		int marginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.def_chart_marginLeft);
		int marginBottom = mContext.getResources().getDimensionPixelSize(R.dimen.def_chart_marginBottom);
		int marginRight = mContext.getResources().getDimensionPixelSize(R.dimen.def_chart_marginRight);
		
		chart.setMargins(marginTop, marginLeft, marginBottom, marginRight);
		chart.setGridColor(Color.LTGRAY);
		chart.setLegendTextSize(20f);
		chart.setLegendHeight(60);
		chart.setLabelsTextSize(mContext.getResources().getDimension(R.dimen.def_chart_labelsTextSize));
	}

	protected abstract void setXLabel(XLabel xLabel);

	/**
	 * Defaults are right-aligned Y labels with padding 10 passed unchanged, and a vertical padding
	 * of -5 dip converted to pixels.
	 */
	protected void setYLabel(YLabel yLabel) {
		yLabel.setAlign(Paint.Align.RIGHT);
		yLabel.setPadding(10f);
		yLabel.setVerticalPaddingDip(-5f);
	}
	

	
	/**
	 * These axis accessors read and write the shared renderer directly, so they need getChartView
	 * to have run first; renderer is null before that.
	 */
	protected double getXAxisMax() {
		return renderer.getXAxisMax();
	}

	protected void setXAxisMax(double max) {
		renderer.setXAxisMax(max);
	}

	protected double getXAxisMin() {
		return renderer.getXAxisMin();
	}

	protected void setXAxisMin(double min) {
		renderer.setXAxisMin(min);
	}

	protected double getYAxisMax() {
		return renderer.getYAxisMax();
	}

	protected void setYAxisMax(double max) {
		renderer.setYAxisMax(max);
	}

	protected double getYAxisMin() {
		return renderer.getYAxisMin();
	}

	protected void setYAxisMin(double min) {
		renderer.setYAxisMin(min);
	}

	/**
	 * Text labels are keyed by x value, and clearXTextLabels removes all of them, for example
	 * before adding labels for new data.
	 */
	protected void addXTextLabel(double x, String text) {
		renderer.addXTextLabel(x, text);
	}

	protected void clearXTextLabels() {
		renderer.clearXTextLabels();
	}


	

	
	/**
	 * YLabel and XLabel are inner classes so their Dip setters can convert with mContext; each
	 * wraps the same renderer the chart draws with.
	 */
	public class YLabel {
		private XYMultipleSeriesRenderer renderer;

		public YLabel(XYMultipleSeriesRenderer renderer) {
			this.renderer = renderer;
		}
		
		public void setAlign(Align align) {
			renderer.setYLabelsAlign(align);
		}

		/**
		 * Only the Y labels of scale 0 get this color.
		 */
		public void setColor(int color) {
			renderer.setYLabelsColor(0, color);
		}

		public void setCount(int count) {
			renderer.setYLabels(count);
		}

		public void setMax(double max) {
			renderer.setYAxisMax(max);
		}

		public void setMin(double min) {
			renderer.setYAxisMin(min);
		}

		public void setPadding(float padding) {
			renderer.setYLabelsPadding(padding);
		}
		
		public void setPaddingDip(float padding) {
			renderer.setYLabelsPadding(DisplayUtil.dip2px(mContext, padding));
		}
		

		public void setVerticalPadding(float padding) {
			renderer.setYLabelsVerticalPadding(padding);
		}
		
		public void setVerticalPaddingDip(float padding) {
			renderer.setYLabelsVerticalPadding(DisplayUtil.dip2px(mContext, padding));
		}

		public void setRoundUp(boolean roundUp) {
			renderer.setRoundUpYLabels(roundUp);
		}

		public void setDigital(boolean digital) {
			renderer.setDigitalYLabels(digital);
		}

	}

	public class XLabel {
		private XYMultipleSeriesRenderer renderer;

		public XLabel(XYMultipleSeriesRenderer renderer) {
			this.renderer = renderer;
		}
		
		public void setAlign(Align align) {
			renderer.setXLabelsAlign(align);
		}

		public void setColor(int color) {
			renderer.setXLabelsColor(color);
		}

		public void setCount(int count) {
			renderer.setXLabels(count);
		}

		public void setMax(double max) {
			renderer.setXAxisMax(max);
		}

		public void setMin(double min) {
			renderer.setXAxisMin(min);
		}

		public void setAngle(float angle) {
			renderer.setXLabelsAngle(angle);
		}

		public void setPadding(float padding) {
			renderer.setXLabelsPadding(padding);
		}
		
		public void setPaddingDip(float padding) {
			renderer.setXLabelsPadding(DisplayUtil.dip2px(mContext, padding));
		}

		public void setRoundUp(boolean roundUp) {
			renderer.setRoundUpXLabels(roundUp);
		}

		public void setDigital(boolean digital) {
			renderer.setDigitalXLabels(digital);
		}

	}


	/**
	 * Ties a series index to its XYSeries, which holds the title, and its XYSeriesRenderer, which
	 * controls appearance, as paired in initSetting.
	 */
	public class Series {
		private XYSeries series;
		private XYSeriesRenderer renderer;
		private int index;

		public Series(int seriesIndex, XYSeries series, XYSeriesRenderer renderer) {
			this.index = seriesIndex;
			this.series = series;
			this.renderer = renderer;
		}
		
		public int getIndex() {
			return this.index;
		}

		public void setTitle(String title) {
			series.setTitle(title);
		}

		public void setColor(int color) {
			renderer.setColor(color);
		}

		public void setFillPoints(boolean fill) {
			renderer.setFillPoints(fill);
		}

		public void setLineWidth(float width) {
			renderer.setLineWidth(width);
		}
		/**
		 * The Dip variants convert with the enclosing context before passing pixels to the
		 * renderer.
		 */
		public void setLineWidthDip(float width) {
			renderer.setLineWidth(DisplayUtil.dip2px(mContext, width));
		}
		

		public void setPointStrokeWidth(float width) {
			renderer.setPointStrokeWidth(width);
		}
		
		public void setPointStrokeWidthDip(float width) {
			renderer.setPointStrokeWidth(DisplayUtil.dip2px(mContext, width));
		}
		
		

		public void setPointStyle(PointStyle style) {
			renderer.setPointStyle(style);
		}

		public void setDisplayBoundingPoints(boolean display) {
			renderer.setDisplayBoundingPoints(display);
		}

		public void setDisplayChartValues(boolean display) {
			renderer.setDisplayChartValues(display);
		}

		public void setLineStyle(BasicStroke stroke) {
			renderer.setStroke(stroke);
		}

	}

	/**
	 * The casts below hold because the only constructor takes an XYMultipleSeriesRenderer.
	 */
	public class Chart extends ChartConfig {

		public Chart(XYMultipleSeriesRenderer renderer) {
			super(renderer);
		}

		/**
		 * The single-flag pan and zoom setters apply the same value to both axes through the
		 * two-flag overloads.
		 */
		@Override
		public void setPanEnabled(boolean enabled) {
			setPanEnabled(enabled, enabled);
		}

		@Override
		public void setZoomEnabled(boolean enabled) {
			setZoomEnabled(enabled, enabled);
		}

		public void setPanEnabled(boolean enabledX, boolean enabledY) {
			((XYMultipleSeriesRenderer) renderer).setPanEnabled(enabledX, enabledY);
		}

		public void setZoomEnabled(boolean enabledX, boolean enabledY) {
			((XYMultipleSeriesRenderer) renderer).setZoomEnabled(enabledX, enabledY);
		}

		public void setMarginsColor(int marginsColor) {
			((XYMultipleSeriesRenderer) renderer).setMarginsColor(marginsColor);
		}

		public void setGridColor(int color) {
			((XYMultipleSeriesRenderer) renderer).setGridColor(color);
		}

		public void setBarSpacing(double spacing) {
			((XYMultipleSeriesRenderer) renderer).setBarSpacing(spacing);
		}

		/**
		 * Point size is given in dip and stored in pixels.
		 */
		public void setPointSizeDip(float size) {
			((XYMultipleSeriesRenderer) renderer).setPointSize(DisplayUtil.dip2px(mContext, size));
		}
	}

}
