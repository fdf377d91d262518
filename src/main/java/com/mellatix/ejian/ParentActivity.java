/*
 * Plain Activity base that exposes the app's versionName from the package manager, returning an
 * empty string when the package info cannot be found.
 */
package com.mellatix.ejian;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 引导页等不需要侧滑返回的页面的基类
 */
public class ParentActivity extends Activity {

	/** 当前版本名 */
	public String getVersion() {
		return getVersion(this);
	}

	static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
