/*
 * Holds process-wide login, settings and language state in static fields that screens read and
 * write directly. onCreate restores the language code, the cached user and token, and the reading
 * settings, falling back to defaults when none are cached. It then sends two requests whose
 * callbacks replace the language table or cache the filter data, each only when the reply code is
 * "1". getCount parses the item count from settingInfo, so it depends on onCreate having run.
 */
package com.mellatix.ejian.app;

import android.app.Application;

import com.mellatix.ejian.bean.Languages;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.bean.SettingInfoBean;
import com.mellatix.ejian.bean.UserInfoBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.SharedPreferenceUtil;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.HashMap;

/**
 * 应用入口：保存全局状态，启动时恢复缓存并初始化语言表和筛选数据
 */
public class EJianApplication extends Application {
	/** 当前登录用户，null 表示未登录 */
	public static UserInfoBean.UserInfoData userInfo;
	public static String token;
	/** 阅读设置，启动后不为 null */
	public static SettingInfoBean settingInfo;
	/** 翻译语言表 */
	public static Languages laguage = new Languages();
	/** 界面语言 "zh" / "en" */
	public static String languageCode;
	/** 专题页要打开的标签，0 表示无 */
	public static int specialPosition;
	private static EJianApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		languageCode = SharedPreferenceUtil.getHashMap(this);
		userInfo = (UserInfoBean.UserInfoData) DataCacheUtil.getCacheData(this, "userInfo");
		if (userInfo != null) {
			// token stays null when no user was cached.
			token = userInfo.getToken();
		}
		settingInfo = (SettingInfoBean) DataCacheUtil.getCacheData(this, "SETTINGDATACACHE");
		if (settingInfo == null) {
			settingInfo = new SettingInfoBean(SettingInfoBean.TextSizeIndex.DEFALUTLIGHTNUM,
					SettingInfoBean.TextSizeIndex.CURRUNTTEXTSIZE, SettingInfoBean.TextSizeIndex.DEFALTNEWSNUMSTR);
		}
		// 初始化语言表
		httpClientUtils.getInstance().httpClientPostJson(this, UrlPath.INITLANGUAGE, new HashMap<String, Object>(),
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean b, String t) {
						// On any other reply code, the table created at field initialization stays
						// in use.
						Languages languages = new Languages(t);
						if ("1".equals(languages.getCode())) {
							laguage = languages;
						}
					}
				});
		// 初始化筛选条件，缓存供各筛选页读取
		httpClientUtils.getInstance().httpClientPostJson(this, UrlPath.INITURL, new HashMap<String, Object>(),
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean b, String t) {
						ScreenBean screenBean = new ScreenBean(t);
						if ("1".equals(screenBean.getCode())) {
							DataCacheUtil.setCacheData(instance, screenBean, "screenInfo.txt");
						}
					}
				});
	}

	/** 每页条数，取自设置里的默认展示条数（如 "20条"） */
	public static int getCount() {
		// Example: a stored "20条" gives the substring "20" and 20 items per page, which is why the
		// settings offer only two-digit counts.
		return Integer.parseInt(settingInfo.getDefaltInitNewsNum(instance).substring(0, 2));
	}
}
