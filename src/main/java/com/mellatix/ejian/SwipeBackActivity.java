/*
 * Shared base for secondary screens. onCreate plays an enter animation, inflates two message
 * dialogs and a non-cancelable loading dialog, and registers the activity with the EventBus;
 * onDestroy unregisters it and dismisses the loading dialog. finish plays the matching exit
 * animation, and when setAttachToActivity(true) is on, a swipe from the left edge calls finish.
 * Subclasses set isTop before super.onCreate, and call the setHintDialog methods only after it,
 * since the text views are created there.
 */
package com.mellatix.ejian;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mellatix.ejian.utils.LoadDialog;

import org.simple.eventbus.EventBus;

/**
 * 二级页面的基类：进出动画、侧滑返回、提示框与加载框，并为子类注册 EventBus
 */
public class SwipeBackActivity extends FragmentActivity {
	/** 失败、校验类提示 */
	public LoadDialog HintDialog;
	/** 成功类提示 */
	public LoadDialog HintDialogRight;
	/** 为 true 时从顶部进出（须在 super.onCreate 之前设置） */
	protected boolean isTop;
	private TextView hintInfo;
	private TextView hintInfoRight;
	private LoadDialog loadDialog;
	private boolean attach;
	private float downX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(isTop ? R.anim.base_slide_top_in : R.anim.base_slide_right_in, R.anim.base_slide_remain);
		View hint = LayoutInflater.from(this).inflate(R.layout.layout_dialog_hint, null, false);
		hintInfo = (TextView) hint.findViewById(R.id.hint_info);
		HintDialog = new LoadDialog(this, R.style.dialog);
		HintDialog.setView(hint);
		View hintRight = LayoutInflater.from(this).inflate(R.layout.layout_dialog_hint_right, null, false);
		hintInfoRight = (TextView) hintRight.findViewById(R.id.hint_info);
		HintDialogRight = new LoadDialog(this, R.style.dialog);
		HintDialogRight.setView(hintRight);
		loadDialog = new LoadDialog(this, R.style.dialog);
		loadDialog.setView(LayoutInflater.from(this).inflate(R.layout.layout_loading, null, false));
		loadDialog.setCancelable(false);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Dismisses a still-showing loading dialog so it is not left attached to a destroyed
		// window.
		closeLoadDialog();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the exit animation applies to this closing.
		overridePendingTransition(R.anim.base_slide_remain, isTop ? R.anim.base_slide_top_out : R.anim.base_slide_right_out);
	}

	public void setHintDialogHintInfo(int resId) {
		hintInfo.setText(resId);
	}

	public void setHintDialogHintInfo(String info) {
		hintInfo.setText(info);
	}

	public void setHintDialogHintInfoRight(int resId) {
		hintInfoRight.setText(resId);
	}

	public void setHintDialogHintInfoRight(String info) {
		hintInfoRight.setText(info);
	}

	/** 请求期间的加载框，由回调关闭 */
	public void showLoadDialog() {
		// Skipped while finishing so no dialog appears on a closing window, and skipped when
		// already shown so repeated calls do nothing extra.
		if (!isFinishing() && !loadDialog.isShowing()) {
			loadDialog.show();
		}
	}

	/** 没有显示时调用也无妨 */
	public void closeLoadDialog() {
		// The null check covers an onDestroy that runs without onCreate having reached the
		// dialog's creation.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	/** 开启从左边缘右滑返回 */
	public void setAttachToActivity(boolean attach) {
		this.attach = attach;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (attach) {
			int width = getWindow().getDecorView().getWidth();
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && downX < width / 10 && ev.getX() - downX > width / 3) {
				finish();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 布局中返回按钮的 onClick */
	public void back(View v) {
		finish();
	}
}
