/*
 * Bottom sheet offering four share targets and a cancel button. openShareWindow inflates a fresh
 * layout on each call, sizes the popup to the content's measured height, dims the host window to
 * alpha 0.8 and shows it. Each target click passes the stored listener and the matching
 * SHARE_MEDIA value to ShareUtils.instance(context).share and then dismisses. Dismissing restores
 * alpha 1 through the static layoutParams.
 */
package com.mellatix.ejian.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
	private static SharePopupWindow window;
	private Activity context;
	/**
	 * Static and replaced by each instance() call, so it follows the activity passed in most
	 * recently.
	 */
	private static WindowManager.LayoutParams layoutParams;
	private ShareUtils.OnShareListener listener;

	private SharePopupWindow(Activity context) {
		this.context = context;
	}

	public static SharePopupWindow instance(Activity context) {
		window = new SharePopupWindow(context);
		layoutParams = context.getWindow().getAttributes();
		return window;
	}

	public void openShareWindow(View v, ShareUtils.OnShareListener listener) {
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.window_share, null);
		LinearLayout share_weixin = (LinearLayout) view.findViewById(R.id.share_weixin);
		LinearLayout share_sina = (LinearLayout) view.findViewById(R.id.share_sina);
		LinearLayout share_friend = (LinearLayout) view.findViewById(R.id.share_friend);
		LinearLayout share_qq = (LinearLayout) view.findViewById(R.id.share_qq);
		TextView share_cancel = (TextView) view.findViewById(R.id.share_cancel);
		share_weixin.setOnClickListener(this);
		share_sina.setOnClickListener(this);
		share_friend.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_cancel.setOnClickListener(this);
		// Measuring with UNSPECIFIED gives the layout's natural height, which is used below as the
		// popup height.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int height = view.getMeasuredHeight();
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(height);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		// 初始化 布局灰色
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				layoutParams.alpha = 1f;
				context.getWindow().setAttributes(layoutParams);
			}
		});
		// 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
		setOnDismissListener(new poponDismissListener());
		// The window is dimmed before showAtLocation, so the change is visible when the sheet
		// appears.
		layoutParams.alpha = 0.8f;
		context.getWindow().setAttributes(layoutParams);
		showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_weixin:
			ShareUtils.instance(context).share(listener, SHARE_MEDIA.WEIXIN);
			dismiss();
			break;

		case R.id.share_sina:
			ShareUtils.instance(context).share(listener, SHARE_MEDIA.SINA);
			dismiss();
			break;

		case R.id.share_friend:
			// The share_friend button maps to WEIXIN_CIRCLE, not to WEIXIN.
			ShareUtils.instance(context).share(listener, SHARE_MEDIA.WEIXIN_CIRCLE);
			dismiss();
			break;

		case R.id.share_qq:
			ShareUtils.instance(context).share(listener, SHARE_MEDIA.QQ);
			dismiss();
			break;

		case R.id.share_cancel:
			// Cancel only dismisses, and the dismiss listener then restores the window alpha.
			dismiss();
			break;

		default:
			break;
		}
	}

	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			layoutParams.alpha = 1f;
			context.getWindow().setAttributes(layoutParams);
		}
	}
}
