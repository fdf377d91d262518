package com.mellatix.pickerview.lib;

/**
 * Notified when a WheelView starts scrolling and again when it stops.
 */
public interface OnWheelScrollListener {
	/**
	 * start scrolling callback
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * end scrolling callback
	 */
	void onScrollingFinished(WheelView wheel);
}
