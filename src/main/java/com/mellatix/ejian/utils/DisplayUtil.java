/*
 * Converts dp and sp values to whole pixels using the display's density factors.
 */
package com.mellatix.ejian.utils;

import android.content.Context;

/**
 * dp、sp 与像素换算
 */
public class DisplayUtil {

	public static int dip2px(Context context, int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int sp2px(Context context, int spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
