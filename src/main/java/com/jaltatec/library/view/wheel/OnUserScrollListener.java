package com.jaltatec.library.view.wheel;

/**
 * Told when the user lets go of a wheel.
 */
public interface OnUserScrollListener {
	void onUserScrollingFinished(WheelView wheel);
}
