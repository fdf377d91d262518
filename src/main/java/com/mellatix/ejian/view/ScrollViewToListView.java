/*
 * A ListView that sizes itself tall enough to show all of its rows at once.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在滚动容器（ScrollView 或列表头）里的 ListView：展开全部行
 */
public class ScrollViewToListView extends ListView {

	public ScrollViewToListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST cap makes ListView measure every row; the shift keeps the size clear of
		// MeasureSpec's two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
