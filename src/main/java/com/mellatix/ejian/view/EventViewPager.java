/*
 * Keeps horizontal swipes inside the pager and hands clearly vertical drags back to the parent, by
 * switching the parent's disallow-intercept flag before normal dispatch.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表头里的 ViewPager：横向滑动时不让父控件拦截事件，纵向滑动交还给父控件
 */
public class EventViewPager extends ViewPager {

	private float downX, downY;

	public EventViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Claims the gesture from the start; the parent gets it back only once movement proves
			// vertical, or when the gesture ends.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not the previous move; e.g. dx=10, dy=25 releases the
			// gesture to the parent.
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
