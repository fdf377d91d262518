/*
 * Shows a settings popup with a text-size slider and a brightness seek bar, preset from the system
 * brightness and the stored text-size setting, and passes every change to the
 * DialogHint.OnSettingClickListener given through setListener. While the popup exists, the host
 * activity's window alpha is lowered to 0.8, and dismissing puts it back to 1. instance() has to
 * be the entry point because it stores the static layoutParams that the constructor writes.
 * setListener has to come before the user touches either control, since both callbacks call
 * listener without a null check.
 */
package com.mellatix.ejian.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.mellatix.ejian.R;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.view.SlideSelectView;

public class SettingPopupWindow extends PopupWindow {
	private static SettingPopupWindow window;
	private Activity context;
	/**
	 * Static and overwritten by each instance() call, so it holds the window attributes of the
	 * activity passed in most recently.
	 */
	private static WindowManager.LayoutParams layoutParams;
	private DialogHint.OnSettingClickListener listener;

	private SettingPopupWindow(Activity context) {
	
		this.context = context;
		// 255 is kept when the system brightness setting cannot be read.
		int screenBrightness = 255;
		try {
			screenBrightness = android.provider.Settings.System.getInt(context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alertdialog_details_setting, null);
		SlideSelectView slideSelectView = (SlideSelectView) view.findViewById(R.id.slideSelectView);
		SeekBar light_seekBar = (SeekBar) view.findViewById(R.id.light_seekBar);
		light_seekBar.setProgress(screenBrightness);
		String[] array = context.getResources().getStringArray(R.array.setting_textsize_arr);
		slideSelectView.setString(array);
		int index = EJianApplication.settingInfo.getIndexCurruntTextSizeSetting();
		Log.e("index--->", index + "");
		// Values of 12 and up are read as sizes and mapped to slider positions: 12→0, 15→1, 18→2,
		// 21→3, and any other such value→1. Values below 12 are used as the position directly.
		if (index >= 12) {
			switch (index) {
			case 12:
				index = 0;
				break;
			case 15:
				index = 1;
				break;
			case 18:
				index = 2;
				break;
			case 21:
				index = 3;
				break;
			default:
				index = 1;
			}
		}
		slideSelectView.setCurrentPosition(index);

		slideSelectView.setOnSelectListener(new SlideSelectView.onSelectListener() {
			@Override
			public void onSelect(int index) {
				listener.onslideSelectViewClicked(index);
			}
		});
		light_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is not checked, so every progress change is forwarded.
				listener.onLightSeekBarClicked(progress);
			}
		});

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight() - DisplayUtil.dip2px(context, 75);
		int width = wm.getDefaultDisplay().getWidth();

		setContentView(view);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		// 初始化 布局灰色
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				layoutParams.alpha = 1f;
				SettingPopupWindow.this.context.getWindow().setAttributes(layoutParams);
			}
		});
		// 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
		setOnDismissListener(new poponDismissListener());
		// The activity is dimmed as soon as the popup is constructed, before openShareWindow shows
		// it.
		layoutParams.alpha = 0.8f;
		context.getWindow().setAttributes(layoutParams);
	}

	public static SettingPopupWindow instance(Activity context) {
		// Stored before construction because the constructor reads layoutParams to dim the window.
		layoutParams = context.getWindow().getAttributes();
		window = new SettingPopupWindow(context);
		return window;
	}

	public void setListener(DialogHint.OnSettingClickListener listener) {
		this.listener = listener;
	}

	public void openShareWindow(View v) {
		// Anchored to the top right of the anchor's window, 75dp down.
		showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 0, DisplayUtil.dip2px(context, 75));
	}

	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			layoutParams.alpha = 1f;
			context.getWindow().setAttributes(layoutParams);
		}
	}
}
