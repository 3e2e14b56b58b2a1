package com.jaltatec.library.view.wheel;

/**
 * Told when a wheel starts and stops moving.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
