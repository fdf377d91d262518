// Stand-in for Umeng social's SHARE_MEDIA platforms; each names the client app package it needs.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), SINA("com.sina.weibo"), QQ("com.tencent.mobileqq");

	/**
	 * clientPackage exists only in this stub; the real enum has more platforms.
	 */
	public final String clientPackage;

	SHARE_MEDIA(String clientPackage) {
		this.clientPackage = clientPackage;
	}
}
