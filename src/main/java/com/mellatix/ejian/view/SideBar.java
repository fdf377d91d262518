/*
 * Draws a vertical index of letters, each in an equal slice of the height, and maps touch y to a
 * letter. While the finger is down that letter is highlighted and shown on the optional TextView;
 * the TextView is hidden again on lift or cancel.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：竖排画出字母，手指按到的字母显示在 TextView 上
 */
public class SideBar extends View {

	private char[] letters = new char[0];
	/**
	 * Index of the highlighted letter, or -1 when nothing is touched.
	 */
	private int choose = -1;
	private TextView textView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置要显示的字母
	 */
	public void init(char[] letters) {
		// Null is stored as an empty array, so drawing and touch handling never see null.
		this.letters = letters == null ? new char[0] : letters;
		choose = -1;
		invalidate();
	}

	/**
	 * 设置显示当前选中字母的 TextView
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (letters.length == 0) {
			return;
		}
		float itemHeight = 1f * getHeight() / letters.length;
		// Text fits the smaller of 80% of the slice height and 80% of the view width.
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			// Centres the glyphs in slice i: ascent is negative, so subtracting half of descent
			// plus ascent moves the baseline down to the middle.
			float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(String.valueOf(letters[i]), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.length == 0) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else {
			// e.g. height 520 with 26 letters: y=45 gives index 2; touches above or below the bar
			// clamp to the first or last letter.
			int index = (int) (event.getY() / getHeight() * letters.length);
			index = Math.max(0, Math.min(letters.length - 1, index));
			// The TextView is updated only when the letter changes.
			if (index != choose) {
				choose = index;
				if (textView != null) {
					textView.setText(String.valueOf(letters[index]));
					textView.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		return true;
	}
}
