/*
 * Reuses one Toast for the whole process, created with the Context of the first call, so each new
 * message replaces the previous text instead of stacking. makeText and makeBugText set the text,
 * duration and isBug flag on the shared toast. show then displays it, with bug messages shown only
 * while openBug is true.
 */
package com.mellatix.ejian.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

@SuppressLint("ShowToast")
public class ToastManager {
	private static Toast toast;
	private static ToastManager manager;

	/**
	 * These values are passed straight to the Toast as its duration.
	 */
	public final static int LENGTH_SHORT = 2;
	public final static int LENGTH_LONG = 3;
	
	private static boolean openBug = true;
	
	private static boolean isBug = true;

	private ToastManager() {
	}

	public static ToastManager makeText(Context context, String text,
			int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
			manager = new ToastManager();
		}
		toast.setText(text);
		toast.setDuration(duration);
		isBug = false;
		return manager;
	}

	public static ToastManager makeText(Context context, int text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
			manager = new ToastManager();
		}
		toast.setText(text);
		toast.setDuration(duration);
		isBug = false;
		return manager;
	}

	public static ToastManager makeBugText(Context context, String text,
			int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
			manager = new ToastManager();
		}
		toast.setText(text);
		toast.setDuration(duration);
		isBug = true;
		return manager;
	}

	public void show() {
		if (!isBug) {
			toast.show();
		} else {
			if (openBug) {
				toast.show();
			}
		}
	}
}
