/*
 * Adds swipe-to-open rows to PullListView. In MOD_RIGHT a horizontal drag scrolls one row's
 * content left by up to the width of its delete view. slide() runs from both onInterceptTouchEvent
 * and onTouchEvent, so it sees a gesture whether it starts on a row child or on the list. Each
 * gesture is classified once, after touch slop, as a row slide or as normal list handling. At most
 * one row stays open, and pressing any other row closes it.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mellatix.ejian.R;

/**
 * 可侧滑删除的下拉刷新列表：MOD_RIGHT 模式下向左滑动一行，露出行右侧的删除按钮（行内 @id/delete）。
 * 删除按钮的点击由 adapter 处理，回调 OnDelectListener。
 */
public class SlideListView extends PullListView {

	public interface OnDelectListener {
		void onDelectListener(int position);
	}

	/** 不能侧滑（默认） */
	private static final int MOD_FORBID = 0;
	/** 向左滑出右侧菜单 */
	public static final int MOD_RIGHT = 1;

	private int mode = MOD_FORBID;
	private final int touchSlop;
	private float downX, downY;
	/**
	 * Row scrollX at press time, so dragging an already open row continues from its open position.
	 */
	private int startScroll;
	/**
	 * decided: slop passed and the gesture has been classified. sliding: classified as a row
	 * slide.
	 */
	private boolean decided, sliding;
	/**
	 * touchItem is the data row under the press; openItem is the row left fully open, if any.
	 */
	private View touchItem, openItem;

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void initSlideMode(int mode) {
		this.mode = mode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return slide(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return slide(ev) || super.onTouchEvent(ev);
	}

	/** 手指下的数据行（不含 header / footer） */
	private View itemAt(MotionEvent ev) {
		int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
		// Header, footer and points outside any row can't slide.
		if (pos == INVALID_POSITION || pos < getHeaderViewsCount() || pos >= getCount() - getFooterViewsCount()) {
			return null;
		}
		// Adapter positions map to child indices by subtracting the first visible position.
		return getChildAt(pos - getFirstVisiblePosition());
	}

	private int menuWidth(View item) {
		View menu = item.findViewById(R.id.delete);
		// A row without the delete view, or one not laid out yet, gives 0 and can't slide.
		return menu == null ? 0 : menu.getWidth();
	}

	private void close() {
		if (openItem != null) {
			openItem.scrollTo(0, 0);
			openItem = null;
		}
	}

	/** 处理侧滑，返回 true 表示事件已被侧滑消费 */
	private boolean slide(MotionEvent ev) {
		if (mode != MOD_RIGHT) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			decided = sliding = false;
			touchItem = itemAt(ev);
			// Pressing the open row keeps it open so its delete button can be tapped; any other
			// press closes it first.
			if (openItem != touchItem) {
				close();
			}
			startScroll = touchItem == null ? 0 : touchItem.getScrollX();
			// DOWN is never consumed, so the list still records the press for clicks and
			// scrolling.
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			// The first move past slop on either axis decides; e.g. dx=12, dy=5 with a slop of 8
			// becomes a slide if the row has a delete view.
			if (!decided && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
				decided = true;
				sliding = touchItem != null && Math.abs(dx) > Math.abs(dy) && menuWidth(touchItem) > 0;
				if (sliding) {
					// 取消列表自身的点击、长按和下拉
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					close();
				}
			}
			if (sliding) {
				// A leftward finger (negative dx) raises scrollX, clamped to 0..menu width; e.g.
				// start 0, dx −50 and a 120 px menu give 50.
				int x = (int) (startScroll - dx);
				touchItem.scrollTo(Math.max(0, Math.min(menuWidth(touchItem), x)), 0);
			}
			// Returning true during a slide makes the list intercept and consume the moves.
			return sliding;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!sliding) {
				return false;
			}
			sliding = false;
			// 超过一半就完全打开，否则收回
			int width = menuWidth(touchItem);
			boolean open = touchItem.getScrollX() > width / 2;
			// e.g. with a 120 px menu, 70 snaps open to 120 and 50 snaps back to 0.
			touchItem.scrollTo(open ? width : 0, 0);
			openItem = open ? touchItem : null;
			return true;
		}
		return false;
	}
}
