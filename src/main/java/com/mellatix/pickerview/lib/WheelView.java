/*
 * Draws a vertical wheel of adapter items centred on currentItem, with the current row between two
 * divider lines and the optional label appended to it. Dragging adds up scrollOffset; every half
 * row of travel steps currentItem by one and shifts the offset back by a row. Lifting resets the
 * offset to 0, which leaves the wheel on the current row. setCurrentItem normalises indices,
 * wrapping when cyclic and clamping otherwise.
 */
package com.mellatix.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：上下拖动选择一项，松手后停在最近的一项；中间一行是当前项，后面跟着标签文字
 */
public class WheelView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private String label;
	private int currentItem;
	private boolean cyclic;
	/**
	 * scrollOffset is the pixel shift of all rows from rest, kept within half a row while moving;
	 * lastY is the previous touch y.
	 */
	private float itemHeight, scrollOffset, lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
		// Row height is twice the font spacing of an 18 sp font.
		itemHeight = paint.getFontSpacing() * 2;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Normalises the kept index against the new adapter's count.
		setCurrentItem(currentItem);
		requestLayout();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			currentItem = 0;
		} else if (cyclic) {
			// Double modulo keeps the result non-negative; e.g. −1 with 10 items gives 9.
			currentItem = ((index % count) + count) % count;
		} else {
			currentItem = Math.max(0, Math.min(count - 1, index));
		}
		// Every index change resets the offset; onTouchEvent restores it afterwards when stepping.
		scrollOffset = 0;
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float centerY = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		// Draws one row beyond each visible edge (−3..3 for 5 visible rows) so rows sliding in
		// during a drag are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			// In a non-cyclic wheel, rows past either end stay blank.
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				// The label appears only on the centre row.
				text = text + label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + scrollOffset + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel ignores touches so they reach the parent.
		if (count() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 每滚过一行就换当前项；非循环时到头不再移动
			while (Math.abs(scrollOffset) > itemHeight / 2) {
				// A downward finger (positive offset) brings earlier items to the centre, so the
				// index steps back.
				int step = scrollOffset > 0 ? -1 : 1;
				int next = currentItem + step;
				// At either end of a non-cyclic list the wheel stops and the extra offset is
				// dropped.
				if (!cyclic && (next < 0 || next >= count())) {
					scrollOffset = 0;
					break;
				}
				// The offset is moved by one row so content stays under the finger; e.g. offset 35
				// with a 60 px row becomes −25 after stepping back.
				float offset = scrollOffset + step * itemHeight;
				// setCurrentItem zeroes scrollOffset, so the new value is saved first and restored
				// after.
				setCurrentItem(next);
				scrollOffset = offset;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// There is no fling or animation; lifting snaps straight to the current item.
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
