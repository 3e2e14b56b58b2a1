/*
 * Base activity for pickers made of several WheelView columns. Subclasses supply the wheels, their
 * count and each wheel's string content. This class wraps that content in a StrericWheelAdapter,
 * registers itself as every listener, maps values to item indexes, and shows or hides wheels. The
 * int and double getters and setters only parse or format through the string ones, so wheel
 * content has to match String.valueOf output.
 */
package com.jaltatec.library.view.wheel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

public abstract class BaseWheelActivity extends Activity implements
		OnWheelScrollListener, OnWheelChangedListener, OnUserScrollListener {

	private static final String TAG = "BaseWheelActivity";

	/**
	 * Default returned by getVisibleItems.
	 */
	private static final int VISIBLE_ITEMS = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 测量每个wheel
	 */
	protected void measureWheelHeight() {
		for (int i = 0; i < getWheelCount(); i++) {
			getWheel(i).measure(0, 0);
		}
	}

	/**
	 * 获取int型数字
	 */
	protected int getIntValue() {
		// Throws NumberFormatException if the subclass's string value is not an integer.
		return Integer.parseInt(getStringValue());
	}

	/**
	 * 设置int型值
	 * 
	 * @param value
	 */
	protected void setIntValue(int value) {
		setStringValue(String.valueOf(value));
	}

	/**
	 * 获取double型数字
	 */
	protected double getDoubleValue() {
		return Double.parseDouble(getStringValue());
	}

	/**
	 * 设置double型值
	 * 
	 * @param value
	 */
	protected void setDoubleValue(double value) {
		setStringValue(String.valueOf(value));
	}

	/**
	 * 获取string型数字
	 */
	protected abstract String getStringValue();

	/**
	 * 设置string型值
	 * 
	 * @param value
	 */
	protected abstract void setStringValue(String value);

	/**
	 * index是wheelIndex
	 * 
	 * @param value
	 * @param index
	 */
	private int getValueIndexOfContent(String value, int index) {
		// Linear search for an exact string match, returning -1 if none is found. For example,
		// setDoubleValue(2, i) looks for "2.0", not "2".
		String[] content = this.getContent(index);
		int valuePoint = -1;
		for (int i = 0; i < content.length; i++) {
			if (value.equals(content[i])) {
				valuePoint = i;
				break;
			}
		}
		return valuePoint;

	}

	/**
	 * 设置string型值
	 * 
	 * @param value
	 * @param wheelIndex
	 */
	protected void setStringValue(String value, final int wheelIndex) {
		int valuePoint = getValueIndexOfContent(value, wheelIndex);
		final int indexOfContent = valuePoint;
		// Uses the subclass's isAnimated() setting, and passes false as the third argument.
		this.getWheel(wheelIndex).setCurrentItem(indexOfContent, isAnimated(),
				false);

	}

	/**
	 * 设置string型值
	 * 
	 * @param value
	 * @param wheelIndex
	 * @param animated
	 */
	protected void setStringValue(String value, final int wheelIndex,
			boolean animated) {
		int valuePoint = getValueIndexOfContent(value, wheelIndex);
		final int indexOfContent = valuePoint;
		if (animated) {
			// The animated path posts to a Handler bound to the calling thread's Looper after
			// getAnimateDelayMills(), 250 ms by default. This needs a Looper thread, because
			// Handler() throws without one.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					BaseWheelActivity.this.getWheel(wheelIndex)
							.setCurrentItem(indexOfContent, true);
				}
			}, this.getAnimateDelayMills());
		} else {
			this.getWheel(wheelIndex).setCurrentItem(indexOfContent);
		}

	}

	protected int getWheelIndex(WheelView wheel) {
		for (int i = 0; i < getWheelCount(); i++) {
			// Returns -1 when the wheel is not one of getWheel(0..count-1).
			if (getWheel(i).equals(wheel)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 
	 * 设置int型值
	 * 
	 * @param value
	 * @param index
	 */
	protected void setIntValue(int value, int index) {
		setStringValue(String.valueOf(value), index);
	}

	protected void setIntValue(int value, int wheelIndex, boolean animated) {
		setStringValue(String.valueOf(value), wheelIndex, animated);

	}

	/**
	 * 
	 * 设置double型值
	 * 
	 * @param value
	 * @param index
	 */
	protected void setDoubleValue(double value, int index) {
		setStringValue(String.valueOf(value), index);
	}

	protected void setDoubleValue(double value, int wheelIndex, boolean animated) {
		setStringValue(String.valueOf(value), wheelIndex, animated);
	}

	protected abstract WheelView getWheel(int index);

	/**
	 * 获取wheel的总数，修改了后请调用{@link #reloadSucceedWheel(int)}和{@link #reloadWheel(int)}
	 */
	protected abstract int getWheelCount();

	/**
	 * The listeners are removed before being added, so the repeated calls from showWheel and
	 * reloadWheel never register this activity twice. Each call builds a new adapter from
	 * getContent.
	 */
	private void initWheel(int index) {
		WheelView wheel = getWheel(index);
		String[] content = getContent(index);
		wheel.setVisibleItems(getVisibleItems());
		wheel.setCyclic(isCyclic());
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		setWheelAdapter(wheel, content);
		wheel.removeScrollingListener(this);
		wheel.removeChangingListener(this);
		wheel.removeUserScrollingListener(this);
		wheel.addChangingListener(this);
		wheel.addScrollingListener(this);
		wheel.addUserScrollingListener(this);
	}

	/**
	 * 
	 * @param index
	 */
	protected void reloadWheel(int index) {
		initWheel(index);
		WheelView wheel = getWheel(index);
		int curWheelValue = wheel.getCurrentItem();
		// Clamps the current item into the new content. If content shrinks from 31 to 28 items
		// while item 30 is selected, the selection becomes 27, with no animation.
		int maxValue = wheel.getAdapter().getItemsCount();
		if (curWheelValue < 0) {
			wheel.setCurrentItem(0, false, false);
		} else if (curWheelValue >= maxValue) {
			wheel.setCurrentItem(maxValue - 1, false, false);
		}
	}

	/**
	 * 
	 * @param index
	 */
	protected void reloadSucceedWheel(int index) {
		// Rebuilds every wheel after index, but not index itself, so wheels whose content depends
		// on an earlier wheel are refreshed.
		for (int i = index + 1; i < getWheelCount(); i++) {
			reloadWheel(i);
		}
	}

	protected abstract String[] getContent(int wheelIndex);

	/**
	 * This only swaps the adapter. Unlike reloadWheel, it does not reapply the visible items, the
	 * cyclic setting or the listeners, and does not clamp the current item.
	 */
	protected void setContent(String[] content, int wheelIndex) {
		setWheelAdapter(getWheel(wheelIndex), content);
	}

	private void setWheelAdapter(WheelView wheel, String[] content) {
		wheel.setAdapter(new StrericWheelAdapter(content));
	}

	/**
	 * 显示指定index的wheel，隐藏其他wheel
	 * 
	 * @param index
	 */
	protected void showWheel(int... index) {
		// With three wheels, showWheel(0, 2) re-initialises and shows wheels 0 and 2 and sets
		// wheel 1 to GONE. Indexes outside the range have no effect.
		for (int i = 0; i < getWheelCount(); i++) {
			if (isShowWhee(index, i)) {
				initWheel(i);
				showWheelOfIndex(i);
			} else {
				hideWheelOfIndex(i);
			}
		}
	}

	private void hideWheelOfIndex(int i) {
		hide(getWheel(i));
	}

	private void showWheelOfIndex(int i) {
		show(getWheel(i));

	}

	private boolean isShowWhee(int[] index, int i) {
		for (int j : index) {
			if (j == i) {
				return true;
			}
		}
		return false;

	}

	private void show(WheelView wheel) {
		wheel.setVisibility(View.VISIBLE);
	}

	private void hide(WheelView wheel) {
		wheel.setVisibility(View.GONE);
	}

	/**
	 * 
	 * @param wheelIndex
	 */
	protected String getStringValue(int wheelIndex) {
		return getWheel(wheelIndex).getCurrentItemValue();
	}

	/**
	 * 
	 * @param wheelIndex
	 */
	protected int getIntValue(int wheelIndex) {
		return Integer.parseInt(getStringValue(wheelIndex));
	}

	/**
	 * 
	 * @param wheelIndex
	 */
	protected double getDoubleValue(int wheelIndex) {
		return Double.parseDouble(getStringValue(wheelIndex));
	}

	/**
	 * The listener callbacks are empty so subclasses can override only the ones they need.
	 */
	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}

	@Override
	public void onUserScrollingFinished(WheelView wheel) {

	}

	protected void setLabel(String label, int index) {
		getWheel(index).setLabel(label);
	}

	protected void setLabel(int resId, int index) {
		getWheel(index).setLabel(getString(resId));
	}

	/**
	 * Overridable settings: the delay before an animated set, the visible item count, whether
	 * wheels wrap, and whether the two-argument setters animate.
	 */
	protected int getAnimateDelayMills() {
		return 250;
	}

	protected int getVisibleItems() {
		return VISIBLE_ITEMS;
	}

	protected boolean isCyclic() {
		return true;
	}

	protected boolean isAnimated() {
		return true;
	}

}
