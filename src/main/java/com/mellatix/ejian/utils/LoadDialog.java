/*
 * Wraps Dialog so that showing and dismissing survive a dead host activity, and adds an optional
 * timer that closes it. The timer is one Runnable on a main-thread Handler. show removes any
 * pending run, show(millis) posts it only if the window really appeared, and dismiss removes it
 * again. At most one timed close is pending at a time.
 */
package com.mellatix.ejian.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 提示/加载对话框；show(millis) 显示后到时自动关闭。所属 Activity 已结束时不显示也不报错
 */
public class LoadDialog extends Dialog {

	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public LoadDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public void setView(View view) {
		setContentView(view);
	}

	private boolean isActivityGone() {
		Context context = getContext();
		// Dialog wraps its context, for example in a theme wrapper, so wrapper layers are peeled
		// off until an Activity or a non-wrapper is reached. A non-activity context never counts
		// as gone.
		while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
	}

	@Override
	public void show() {
		// 重新显示时取消上一次的定时关闭
		handler.removeCallbacks(dismissTask);
		if (isActivityGone()) {
			return;
		}
		try {
			super.show();
		} catch (RuntimeException e) {
			// 窗口已失效（BadTokenException 等）
			e.printStackTrace();
		}
	}

	/**
	 * 显示 millis 毫秒后自动关闭；重复调用从最后一次重新计时
	 */
	public void show(long millis) {
		show();
		// isShowing is false when show returned early or failed, so no timer is posted for a
		// dialog that never appeared.
		if (isShowing()) {
			handler.postDelayed(dismissTask, millis);
		}
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(dismissTask);
		// Makes a repeat dismiss, or the timer firing after a manual close, a no-op apart from
		// removing the callback.
		if (!isShowing()) {
			return;
		}
		try {
			super.dismiss();
		} catch (RuntimeException e) {
			// 窗口已随 Activity 销毁
			e.printStackTrace();
		}
	}
}
