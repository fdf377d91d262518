package com.mellatix.pickerview.lib;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	/**
	 * Gets a wheel item by index
	 * @return the wheel item string
	 */
	String getItem(int index);
	/**
	 * Gets the count of wheel items
	 */
	int getItemsCount();
	/**
	 * Gets the maximum item length
	 */
	int getMaximumLength();
}
