/*
 * Reads and writes the system screen brightness and its automatic mode through Settings.System.
 * setScreenLight clamps the level to 1..255 and turns automatic mode off first when it is on. It
 * returns the clamped value even when the write throws, since the exception is only printed.
 */
package com.mellatix.ejian.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class SettingUtil {
	/** 调整屏幕的亮度 **/
	public static int setScreenLight(int brightness, Context activity) {
		// E.g. 0 becomes 1 and 300 becomes 255, the 1..255 span this method allows.
		if (brightness < 1)
			brightness = 1;
		if (brightness > 255)
			brightness = 255;
		try {
			// Manual mode is set before the level is written so the new value is used as the fixed
			// brightness.
			if (isAutoBrightness(activity))
				stopAutoBrightness(activity);
			android.provider.Settings.System.putInt(activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brightness;
	}

	public static void stopAutoBrightness(Context context) {
		android.provider.Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void startAutoBrightness(Context context) {
		android.provider.Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * 检查是否是自动亮度调节
	 * 
	 * @return
	 */
	public static boolean isAutoBrightness(Context context) {
		// Any failure reading the mode, including a missing setting, yields false.
		boolean autoBrightness = false;
		ContentResolver contentResolver = context.getContentResolver();
		try {
			int mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
			if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
				autoBrightness = true;
			return autoBrightness;
		} catch (Exception e) {

		}
		return false;
	}

}
