/*
 * Lets the user drag the child with id floating inside this layout, and treats a short press as a
 * click. A touch that starts on the visible floating child is intercepted, and the touch point and
 * the child's translation are recorded. onTouchEvent then moves the child by translation once the
 * finger passes the touch slop. On release it calls the listener if the child never moved.
 * dragView holds the child only for the current gesture.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mellatix.ejian.R;

/**
 * 可拖动悬浮按钮（子控件 @id/floating）的 FrameLayout：拖动时按钮跟随手指，轻点时回调 DragImageClickListener
 */
public class DragFrameLayout extends FrameLayout {

	public interface DragImageClickListener {
		void onClick();
	}

	private DragImageClickListener dragImageListener;
	private View dragView;
	/**
	 * The down position and the child's translation at that moment; every move is applied relative
	 * to these.
	 */
	private float downX, downY, startTx, startTy;
	private boolean moved;
	/**
	 * The system's minimum distance, in pixels, before a move counts as a drag.
	 */
	private final int touchSlop;

	public DragFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragImageListener(DragImageClickListener dragImageListener) {
		this.dragImageListener = dragImageListener;
	}

	/** 按下的位置是否落在可见的悬浮按钮上 */
	private boolean hitFloating(MotionEvent ev) {
		View v = findViewById(R.id.floating);
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return false;
		}
		int[] p = new int[2], q = new int[2];
		v.getLocationOnScreen(p);
		getLocationOnScreen(q);
		// Converts the layout-local event point to screen coordinates, because getLocationOnScreen
		// already includes any translation applied to the button.
		float x = ev.getX() + q[0], y = ev.getY() + q[1];
		// Sets or clears dragView as a side effect, and onTouchEvent relies on that field.
		dragView = x >= p[0] && x < p[0] + v.getWidth() && y >= p[1] && y < p[1] + v.getHeight() ? v : null;
		return dragView != null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && hitFloating(ev)) {
			downX = ev.getX();
			downY = ev.getY();
			startTx = dragView.getTranslationX();
			startTy = dragView.getTranslationY();
			moved = false;
			// Returning true takes the gesture away from the children, including the button
			// itself, so the button's own click handling never sees it.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no active drag, for example a touch that missed the button, the default FrameLayout
		// handling applies.
		if (dragView == null) {
			return super.onTouchEvent(ev);
		}
		// Offsets are measured from the down point rather than the previous move, so small errors
		// do not add up over a long drag.
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.hypot(dx, dy) > touchSlop) {
				moved = true;
			}
			if (moved) {
				// 限制在本布局范围内
				float tx = startTx + dx, ty = startTy + dy;
				// Keeps the translated bounds inside the layout: with left 10 and right 60 in a
				// 300-wide layout, tx stays between -10 and 240.
				tx = Math.max(-dragView.getLeft(), Math.min(getWidth() - dragView.getRight(), tx));
				ty = Math.max(-dragView.getTop(), Math.min(getHeight() - dragView.getBottom(), ty));
				dragView.setTranslationX(tx);
				dragView.setTranslationY(ty);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && dragImageListener != null) {
				dragImageListener.onClick();
			}
			// Clearing dragView ends the gesture, so later events fall through to the default
			// handling.
			dragView = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragView = null;
			break;
		}
		// Consumes every event of an active drag, so the up event reaches this method.
		return true;
	}
}
