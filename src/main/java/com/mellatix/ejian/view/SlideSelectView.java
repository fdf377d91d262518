/*
 * Draws a horizontal selector: evenly spaced dots on a line with optional captions, the selected
 * one marked by a large red dot. While the finger is down the large dot follows it, kept on the
 * line. On lift it snaps to the nearest dot, updates currentPosition and reports the index. All
 * sizes derive from textSize: height is 4×textSize plus padding, each end has a 2×textSize margin,
 * the line sits 1.5×textSize down and captions 2×textSize below it.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellatix.ejian.R;

/**
 * 滑动选择条（字号设置）：一条横线上等距的小圆点，下面是文字，大圆点表示当前选中项，点击或拖动选择
 */
public class SlideSelectView extends View {

	public interface onSelectListener {
		void onSelect(int index);
	}

	/**
	 * Number of dots; starts from the circleCount attribute (default 4) and is replaced by
	 * setString.
	 */
	private int count;
	private float textSize;
	private String[] strings = new String[0];
	private int currentPosition;
	/**
	 * −1 when no drag is in progress; otherwise the finger x that the large dot follows.
	 */
	private float touchX = -1;
	private onSelectListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlideSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideSelectView);
		count = a.getInt(R.styleable.SlideSelectView_circleCount, 4);
		textSize = a.getDimension(R.styleable.SlideSelectView_sstextSize, 14 * density);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置每个圆点下面的文字，圆点数随之改变
	 */
	public void setString(String[] strings) {
		this.strings = strings;
		// The dot count follows the caption array, so captions and dots stay one to one.
		count = strings.length;
		requestLayout();
		invalidate();
	}

	public void setCurrentPosition(int position) {
		// Clamped into 0..count−1; e.g. 7 with 4 dots becomes 3. The listener is not called.
		currentPosition = Math.max(0, Math.min(count - 1, position));
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (textSize * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	private float radius() {
		// The selected marker uses half the text size as radius; the other dots use half of that.
		return textSize / 2;
	}

	private float pointX(int i) {
		float start = getPaddingLeft() + textSize * 2, end = getWidth() - getPaddingRight() - textSize * 2;
		// Even spacing between the end margins; e.g. width 400, no padding, textSize 20: start 40,
		// end 360, so 4 dots sit at 40, 147, 253 and 360. A single dot sits in the middle.
		return count <= 1 ? (start + end) / 2 : start + (end - start) * i / (count - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count <= 0) {
			return;
		}
		float lineY = getPaddingTop() + textSize * 1.5f;
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		canvas.drawLine(pointX(0), lineY, pointX(count - 1), lineY, paint);
		paint.setTextSize(textSize);
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPosition ? Color.RED : Color.GRAY);
			canvas.drawCircle(pointX(i), lineY, radius() / 2, paint);
			if (i < strings.length) {
				canvas.drawText(strings[i], pointX(i), lineY + textSize * 2, paint);
			}
		}
		paint.setColor(Color.RED);
		// While dragging, the large dot tracks the finger but can't leave the line.
		float x = touchX >= 0 ? Math.max(pointX(0), Math.min(pointX(count - 1), touchX)) : pointX(currentPosition);
		canvas.drawCircle(x, lineY, radius(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count <= 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Keeps parents from scrolling while a value is being chosen.
			getParent().requestDisallowInterceptTouchEvent(true);
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// 松手时落到最近的圆点
			int nearest = 0;
			for (int i = 1; i < count; i++) {
				// Linear search for the closest dot; on a tie the lower index wins because the
				// comparison is strict.
				if (Math.abs(pointX(i) - event.getX()) < Math.abs(pointX(nearest) - event.getX())) {
					nearest = i;
				}
			}
			// Cleared before invalidate so the large dot is drawn on the chosen dot.
			touchX = -1;
			currentPosition = nearest;
			if (listener != null) {
				listener.onSelect(nearest);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel keeps the selection and returns the large dot to it without calling the
			// listener.
			touchX = -1;
			break;
		}
		invalidate();
		return true;
	}
}
