/*
 * Builds a pie chart from one CategorySeries and a DefaultRenderer. getChartView, run from
 * buildChart, creates both, applies styling through setChart, adds one series renderer per given
 * color and then creates the pie view. Data arrives as a single value through update(T), which the
 * subclass turns into categories in setPieData before the chart repaints.
 */
package org.achartengine.template;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.ViewGroup;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public abstract class PieChartBase<T> extends ChartBase<T> {
	private DefaultRenderer renderer;
	private CategorySeries dataSet;
	private int[] pieColors;

	/**
	 * pieColors must be non-null, because getChartView iterates it, and its order sets the order
	 * of the renderers.
	 */
	public PieChartBase(Context context, ViewGroup chartHolder, int[] pieColors) {
		super(context, chartHolder);
		this.pieColors = pieColors;
	}

	@Override
	protected GraphicalView getChartView() {
		dataSet = new CategorySeries("");
		renderer = new DefaultRenderer();
		initSetting(renderer);
		chartView = ChartFactory.getPieChartView(mContext, dataSet, renderer);
		return chartView;
	}

	private void initSetting(DefaultRenderer renderer) {
		setChart(new ChartConfig(renderer));
		setPieColors();
	}

	private void setPieColors() {
		for (int color : pieColors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
	}

	/**
	 * Pie charts take a single value, so this overload always throws.
	 */
	@Override
	public void update(SparseArray<T> datas) {
		throw new UnsupportedOperationException("should use update(T data) method");
	}

	@Override
	public void update(T data) {
		makeSureBuildChartMethodCalled();
		setPieData(dataSet, data);
		notifyChange();
	}


	@Override
	protected boolean isBuildChartMethodCalled() {
		return dataSet != null;
	}

	protected abstract void setPieData(CategorySeries series, T data);
	
	/**
	 * Defaults are no legend, pan and zoom off, values drawn in black, and margins of top 10, left
	 * 20, bottom 10, right 10.
	 */
	protected void setChart(ChartConfig chart) {
		chart.setLabelsTextSize(25f);
		chart.setShowLegend(false);
		chart.setMargins(10, 20, 10, 10);
		chart.setPanEnabled(false);
		chart.setZoomEnabled(false);
		chart.setDisplayValues(true);
		chart.setDisplayValuesColor(Color.BLACK);
	}


}
