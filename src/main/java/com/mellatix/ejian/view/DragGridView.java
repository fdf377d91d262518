/*
 * Reorders a grid by long-press dragging. A long click copies the pressed cell into a bitmap and
 * records its position. onTouchEvent then follows the finger and reports each move into another
 * cell to the listener as (from, to), and dispatchDraw paints the copy, partly transparent, under
 * the finger. The grid never reorders data itself, so the listener must change the adapter's order
 * for the move to show.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 长按拖动排序的 GridView：拖到另一格时回调 OnChanageListener.onChange(from, to)，由调用方调整数据顺序
 */
public class DragGridView extends GridView {

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	private OnChanageListener onChanageListener;
	/**
	 * INVALID_POSITION means no drag is active. Any other value is the cell the dragged item
	 * occupies now, and it is updated after every reported move so callbacks chain, e.g. 2→3 then
	 * 3→4.
	 */
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	/**
	 * Latest touch point in grid coordinates, plus the finger's offset inside the dragged cell,
	 * which keeps the grab point under the finger.
	 */
	private float touchX, touchY, offsetX, offsetY;
	private final Paint paint = new Paint();

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Alpha 180 of 255 makes the floating copy partly see-through.
		paint.setAlpha(180);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	private void startDrag(View view, int position) {
		// A cell with no laid-out size can't be drawn into a bitmap, so the long press is ignored
		// and no drag starts.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		dragPosition = position;
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		// touchX/touchY hold the last point seen by onTouchEvent, which runs before the long click
		// fires; e.g. a press at x=130 on a cell whose left is 100 gives offsetX 30.
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		// Stops scrolling parents from taking the gesture during the drag; the flag is released
		// again on up or cancel.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();
		// Outside a drag the grid handles touches normally, which is also how the long press gets
		// detected.
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) touchX, (int) touchY);
			// Points between cells and the cell already occupied are skipped, so the callback
			// fires once per crossing.
			if (to != INVALID_POSITION && to != dragPosition) {
				if (onChanageListener != null) {
					onChanageListener.onChange(dragPosition, to);
				}
				dragPosition = to;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the bitmap ends the floating copy in dispatchDraw.
			dragPosition = INVALID_POSITION;
			dragBitmap = null;
			getParent().requestDisallowInterceptTouchEvent(false);
			invalidate();
			break;
		}
		// Every event during a drag is consumed, so the grid neither scrolls nor clicks.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 拖动中的格子画在手指位置
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, paint);
		}
	}
}
