/*
 * Builds the app's modal dialogs from layout resources: a two-button confirmation, a
 * version-update prompt and a hint that closes itself. The confirmation and update dialogs share
 * one pattern. They skip a finishing activity, inflate the layout, wrap it in a Dialog with the
 * dialog style, bind the texts, and wire the buttons so that OK dismisses before calling back. The
 * self-closing hint hands both the timing and the activity-lifecycle checks to LoadDialog.
 */
package com.mellatix.ejian.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mellatix.ejian.R;

/**
 * 确认框、版本更新框和自动消失的提示
 */
public class DialogHint {

	/**
	 * Fired only from the positive button, after that button has already dismissed its dialog.
	 */
	public interface OnClickOKListener {
		void onClickOK();
	}

	/** 阅读设置弹窗（SettingPopupWindow）的回调 */
	public interface OnSettingClickListener {
		void onslideSelectViewClicked(int index);

		void onLightSeekBarClicked(int progress);
	}

	/**
	 * 确认框：点确定先关闭再回调，点取消只关闭
	 */
	public static void showCustomService(Activity activity, String msg, String cancelText, String okText,
			final OnClickOKListener listener) {
		// Returns early for a finishing activity, so in that case nothing is shown and the
		// listener is never invoked.
		if (activity.isFinishing()) {
			return;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_phone_dialog, null, false);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.dialog_message)).setText(msg);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancal);
		TextView confirm = (TextView) view.findViewById(R.id.dialog_confirm);
		cancel.setText(cancelText);
		confirm.setText(okText);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the dialog is already gone if the callback finishes the
				// activity or opens another dialog.
				dialog.dismiss();
				listener.onClickOK();
			}
		});
		dialog.show();
	}

	/**
	 * Fills both button labels from the app's standard cancel and OK string resources.
	 */
	public static void showCustomService(Activity activity, String msg, OnClickOKListener listener) {
		showCustomService(activity, msg, activity.getString(R.string.title_handle_cancel),
				activity.getString(R.string.button_info_ok), listener);
	}

	/**
	 * 放弃修改等确认（确定后由调用方关闭页面）
	 */
	public static void showCustomWindow(Activity activity, String msg, OnClickOKListener listener) {
		showCustomService(activity, msg, listener);
	}

	/**
	 * 两秒后自动消失的提示
	 */
	public static void showHintDisappearService(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_hint, null, false);
		((TextView) view.findViewById(R.id.hint_info)).setText(msg);
		// LoadDialog supplies the timed close and skips showing when the owning activity is gone,
		// which is why a plain Context is enough here.
		LoadDialog dialog = new LoadDialog(context, R.style.dialog);
		dialog.setView(view);
		// No buttons are wired, and LoadDialog's timer closes the hint after 2000 ms.
		dialog.show(2000);
	}

	/**
	 * 版本更新：点立即更新先关闭再回调（开始下载），点以后再说只关闭
	 */
	public static void showVersionUpdate(Activity activity, String tip, String info, String newestVer,
			final OnClickOKListener listener) {
		if (activity.isFinishing()) {
			return;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_update, null, false);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.update_title)).setText(tip);
		((TextView) view.findViewById(R.id.update_version)).setText(newestVer);
		((TextView) view.findViewById(R.id.update_info)).setText(info);
		view.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.update_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same dismiss-then-callback order as the confirmation dialog, so the download
				// starts with the prompt already closed.
				dialog.dismiss();
				listener.onClickOK();
			}
		});
		dialog.show();
	}
}
