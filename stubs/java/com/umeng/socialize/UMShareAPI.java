// Stand-in for Umeng social's UMShareAPI. isInstall() asks the package manager for the platform's app;
// sign-in calls cannot reach any platform and report onError on the main thread, never success.
// Test hook only (the app never calls it): setNextResultForTest(profile) makes the next sign-in complete
// with that profile, as the platform's app would answer (doOauthVerify, then getPlatformInfo).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {

	private static final UMShareAPI API = new UMShareAPI();

	private static volatile Map<String, String> nextProfile;

	public static UMShareAPI get(Context context) {
		return API;
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		try {
			activity.getPackageManager().getPackageInfo(platform.clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void setNextResultForTest(Map<String, String> profile) {
		nextProfile = profile;
	}

	/**
	 * Reads the test profile without clearing it, so a later getPlatformInfo gets the same one;
	 * only getPlatformInfo disarms the hook.
	 */
	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> p = nextProfile;
		if (p != null) new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 0, p));
		else fail(platform, 0, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> p = nextProfile;
		nextProfile = null;
		if (p != null) new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 2, p));
		else fail(platform, 2, listener);
	}

	/**
	 * Always reports onError, whereas the real deleteOauth clears the platform's saved sign-in.
	 */
	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		fail(platform, 1, listener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The stand-in never opens a platform screen, so no result is ever pending here.
	}

	private static void fail(SHARE_MEDIA platform, int action, UMAuthListener listener) {
		Throwable t = new Throwable("没有安装应用或无法连接: " + platform + " (stand-in)");
		new Handler(Looper.getMainLooper()).post(() -> listener.onError(platform, action, t));
	}
}
