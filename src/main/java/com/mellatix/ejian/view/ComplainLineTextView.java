/*
 * Lays children out left to right in rows, wrapping when the next child would pass the right
 * padding edge. One routine, layoutChildren, serves both passes. onMeasure calls it only to get
 * the total height and the widest row, and onLayout calls it again to place children, so both
 * passes agree on where rows break.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件（关键词标签）从左到右排列，一行放不下就换行
 */
public class ComplainLineTextView extends ViewGroup {

	/** 为 true 时每个格子等宽（取最宽的子控件），排得整齐 */
	protected boolean neat;
	/**
	 * The widest row end plus right padding from the last layoutChildren call; onMeasure reads it
	 * right after computing it.
	 */
	private int usedWidth;

	public ComplainLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		// An unbounded width means no child ever wraps.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		// Each child is measured no wider than the whole layout and with unconstrained height.
		measureChildren(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = layoutChildren(maxWidth, false);
		// An exact width is kept as given; otherwise the layout shrinks to its widest row.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth : usedWidth;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren(r - l, true);
	}

	/** 计算（并可放置）子控件位置，返回总高度 */
	private int layoutChildren(int maxWidth, boolean place) {
		int cell = 0;
		if (neat) {
			for (int i = 0; i < getChildCount(); i++) {
				cell = Math.max(cell, getChildAt(i).getMeasuredWidth());
			}
		}
		int left = getPaddingLeft(), right = maxWidth - getPaddingRight();
		int x = left, y = getPaddingTop(), lineHeight = 0;
		usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int step = neat ? cell : w;
			// The first child of a row never wraps, so one wider than the row still gets placed
			// and overflows. With no padding, width 100 and steps of 40, the third child starts at
			// x 80, 80 + 40 > 100, so it moves to x 0 on the next row.
			if (x > left && x + step > right) {
				x = left;
				y += lineHeight;
				lineHeight = 0;
			}
			if (place) {
				// In neat mode a child keeps its own width inside the wider cell; only the advance
				// uses the cell width.
				child.layout(x, y, x + w, y + h);
			}
			x += step;
			usedWidth = Math.max(usedWidth, x + getPaddingRight());
			lineHeight = Math.max(lineHeight, h);
		}
		// With no visible children the height is just top plus bottom padding.
		return y + lineHeight + getPaddingBottom();
	}
}
