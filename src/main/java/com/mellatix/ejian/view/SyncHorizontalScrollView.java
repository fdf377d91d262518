/*
 * Shows or hides left and right arrows for a horizontally scrolling strip and checks again on
 * every scroll change. setSomeParam must be called first; until then view is null and nothing
 * happens.
 */
package com.mellatix.ejian.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 标题栏横向滚动：内容超出屏幕时，根据滚动位置显示左右箭头（箭头可为 null）
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage, rightImage;
	/**
	 * Screen width in pixels; content wider than this counts as overflowing.
	 */
	private int windowWidth;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param view 标签所在的容器
	 * @param leftImage 左箭头
	 * @param rightImage 右箭头
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		windowWidth = context.getResources().getDisplayMetrics().widthPixels;
		showAndHideArrow();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow();
	}

	private void showAndHideArrow() {
		if (view == null) {
			return;
		}
		// Overflow is measured against the screen width, not this view's own width.
		boolean overflow = view.getWidth() > windowWidth;
		if (leftImage != null) {
			leftImage.setVisibility(overflow && getScrollX() > 0 ? View.VISIBLE : View.GONE);
		}
		if (rightImage != null) {
			// The right arrow stays while content remains past the right edge; e.g. content 1500,
			// view 1080, scrollX 300: 1380 < 1500, so it shows.
			rightImage.setVisibility(overflow && getScrollX() + getWidth() < view.getWidth() ? View.VISIBLE : View.GONE);
		}
	}
}
