package com.mellatix.ejian.view;

/**
 * Page指示
 *
 */
public interface ScrollToScreenCallback {
	/**
	 * ViewPager回调方法
	 * @param whichScreen
	 */
	public void callback(int whichScreen);
}
