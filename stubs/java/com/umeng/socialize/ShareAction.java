// Stand-in for Umeng social's ShareAction. It reaches no platform: share() records what was to be shared
// (platform, title, text, link, image) in SHARED and answers the callback on the main thread: onResult
// when the package manager has the platform's app, onError otherwise, as on a device without that app.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

	/** 每次 share() 的内容，按先后顺序 */
	public static final List<ShareAction> SHARED = new ArrayList<>();

	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private String text, title, targetUrl;
	private UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	/**
	 * Only a UMImage can be attached here; this stub has no withMedia for UMVideo or UMusic.
	 */
	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public void share() {
		SHARED.add(this);
		final SHARE_MEDIA p = platform;
		final UMShareListener l = callback;
		if (l == null) return;
		boolean installed;
		try {
			activity.getPackageManager().getPackageInfo(p.clientPackage, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		final Throwable t = installed ? null : new Throwable("没有安装应用: " + p + " (stand-in), not shared: " + title + " " + targetUrl);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (t == null) l.onResult(p);
			else l.onError(p, t);
		});
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/** 图片：资源 id (Integer) 或地址 (String) */
	public Object getImage() {
		return media == null ? null : media.source;
	}
}
