/*
 * Gives chart wrappers a shared lifecycle. A subclass supplies the GraphicalView through
 * getChartView, and buildChart creates it, registers this object for zoom and pan events, and adds
 * it so it fills the holder ViewGroup. Subclasses report through isBuildChartMethodCalled whether
 * building has happened. Update paths call makeSureBuildChartMethodCalled first and then
 * notifyChange to repaint. ChartConfig wraps a DefaultRenderer with setters, and some of them
 * convert dip or sp to pixels with the context.
 */
package org.achartengine.template;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltatec.library.utils.DisplayUtil;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

public abstract class ChartBase<T> implements ZoomListener, PanListener {
	protected ViewGroup chartHolder;
	/**
	 * Assigned from getChartView during buildChart; notifyChange repaints it.
	 */
	protected GraphicalView chartView;
	protected Context mContext;

	public ChartBase(Context context, ViewGroup chartHolder) {
		mContext = context;
		this.chartHolder = chartHolder;
	}

	/**
	 * Must run before any update. It asks the subclass for a fresh view, which also creates the
	 * subclass data set. It then registers zoom listening with both flags true, registers pan
	 * listening, and attaches the view with MATCH_PARENT in both directions. It returns this for
	 * chaining, and calling it twice adds a second view.
	 */
	public ChartBase buildChart() {
		LinearLayout.LayoutParams chartViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		chartView = getChartView();
		chartView.addZoomListener(this, true, true);
		chartView.addPanListener(this);
		chartHolder.addView(chartView, chartViewParams);
		return this;
	}
	

	/**
	 * Listener callbacks do nothing here; subclasses can override them to react to user panning
	 * and zooming.
	 */
	@Override
	public void panApplied() {

	}

	@Override
	public void zoomApplied(ZoomEvent e) {

	}

	@Override
	public void zoomReset() {

	}

	/**
	 * Throws UnsupportedOperationException when the subclass reports no built chart, which guards
	 * update calls made before buildChart.
	 */
	protected void makeSureBuildChartMethodCalled() {
		if (!isBuildChartMethodCalled())
			throw new UnsupportedOperationException("must call buildChart() method before use it");
	}
	
	protected abstract GraphicalView getChartView();
	protected abstract boolean isBuildChartMethodCalled();

	
	public abstract void update(T data);
	public abstract void update(SparseArray<T> datas);
	

	

	protected void notifyChange() {
		chartView.repaint();
	}

	/**
	 * Hook for releasing resources; empty by default.
	 */
	public void cleanUp() {

	}
	
	/**
	 * Inner rather than static so the dip and sp setters can use the enclosing mContext.
	 */
	protected class ChartConfig {
		protected DefaultRenderer renderer;

		public ChartConfig(DefaultRenderer renderer) {
			this.renderer = renderer;
		}

		public void setBackgroundColor(int color) {
			renderer.setBackgroundColor(color);
		}

		public void setMargins(int... margins) {
			renderer.setMargins(margins);
		}

		/**
		 * Converts each value from dip to pixels in place, so the caller's array holds pixel
		 * values after the call, and then passes it on as margins.
		 */
		public void setMarginsDip(int... margins) {
			for (int i = 0; i < margins.length; i++) {
				margins[i] = DisplayUtil.dip2px(mContext, margins[i]);
			}
			renderer.setMargins(margins);
		}

		public void setShowGridY(boolean show) {
			renderer.setShowGridY(show);
		}

		public void setShowGridX(boolean show) {
			renderer.setShowGridX(show);
		}

		public void setShowLabels(boolean show) {
			renderer.setShowLabels(show);
		}

		public void setShowLegend(boolean show) {
			renderer.setShowLegend(show);
		}

		public void setLegendTextSize(float size) {
			renderer.setLegendTextSize(size);
		}

		public void setLegendHeight(int height) {
			renderer.setLegendHeight(height);
		}

		public void setLabelsTextSize(float size) {
			renderer.setLabelsTextSize(size);
		}

		/**
		 * Takes sp and converts it to pixels before setting, unlike setLabelsTextSize, which
		 * passes its value unchanged.
		 */
		public void setLabelsTextSizeSp(float size) {
			renderer.setLabelsTextSize(DisplayUtil.sp2px(mContext, size));
		}

		public void setPanEnabled(boolean enabled) {
			renderer.setPanEnabled(enabled);
		}

		public void setZoomEnabled(boolean enabled) {
			renderer.setZoomEnabled(enabled);
		}

		public void setLabelsColor(int color) {
			renderer.setLabelsColor(color);
		}

		public void setDisplayValues(boolean display) {
			renderer.setDisplayValues(display);
		}

		public void setDisplayValuesColor(int color) {
			renderer.setDisplayValuesColor(color);
		}

		public void setChartTitle(String title) {
			renderer.setChartTitle(title);
		}

		public void setChartTitleTextSize(float size) {
			renderer.setChartTitleTextSize(size);
		}
	}
}
