/*
 * Wraps the Umeng share SDK for one Activity at a time. instance caches a helper bound to the most
 * recent Activity, and share actions are built for a chosen platform. Every action gets the same
 * listener, which reports the outcome with a short toast. The host Activity must forward its
 * onActivityResult here so UMShareAPI can finish platform callbacks.
 */
package com.mellatix.ejian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

public class ShareUtils {

	private static ShareUtils shareUtils;
	private Activity context;
	public static final String SHAREIMAGE = "http://203.0.113.10/yee/uploader/icon_160x160.png";
	public static final String SHAREINFO = "YEESIGHT译见，是一款基于多语言资讯的大数据分析服务平台，提供基于关键词的开放式全球资讯数据分析业务。";

	private ShareUtils(Activity context) {
		this.context = context;
	}

	/**
	 * The cached helper is reused only for the same Activity; passing a different Activity
	 * replaces it, while actions built earlier keep the old one.
	 */
	public static ShareUtils instance(Activity context) {
		if (shareUtils == null || shareUtils.context != context) {
			shareUtils = new ShareUtils(context);
		}
		return shareUtils;
	}

	public interface OnShareListener {
		void startShare(ShareAction shareAction, SHARE_MEDIA data);
	}

	public static UMImage getUMImage(Context context, int id) {
		return new UMImage(context, id);
	}

	public static UMusic getUMusic(String url) {
		return new UMusic(url);
	}

	public static UMVideo getUMVideo(String url) {
		return new UMVideo(url);
	}

	public ShareAction getShareAction(SHARE_MEDIA data) {
		return new ShareAction(context).setPlatform(data);
	}

	/**
	 * Attaches the shared result listener to an action the caller built, for example with
	 * getShareAction.
	 */
	public void share(ShareAction shareAction) {
		shareAction.setCallback(shareListener);
	}

	/**
	 * Builds an action for the platform with the listener already set, then passes it and the
	 * platform to the caller's startShare.
	 */
	public void share(OnShareListener listener, SHARE_MEDIA data) {
		listener.startShare(new ShareAction(context).setPlatform(data)
				.setCallback(shareListener), data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared by every action this helper builds; each callback shows a short toast through
	 * ToastManager for success, failure or cancel.
	 */
	UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastManager.makeText(context, "分享成功", ToastManager.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastManager.makeText(context, "分享失败", ToastManager.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastManager.makeText(context, "分享取消", ToastManager.LENGTH_SHORT).show();
		}
	};

}
