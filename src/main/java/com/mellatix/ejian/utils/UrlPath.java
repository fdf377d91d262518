/*
 * Central table of string constants: backend API endpoints built by appending relative paths to
 * one API base, web (h5) page addresses built on a separate page root for shared and embedded
 * views, and broadcast action names that signal events between components. Nothing is computed
 * beyond string concatenation. Callers take a constant and, where its path ends in "?", "=" or
 * "/", append their own query value or path segment. Most fields are final, but a few page and
 * translation addresses are plain static fields, so any code may reassign them at runtime.
 */
package com.mellatix.ejian.utils;

/**
 * Holds only static members and is never instantiated by the shown code. Each final field built as
 * a private final base plus a literal is a compile-time constant, so its value is copied into
 * calling classes when they compile; after editing a base or path, recompile those callers too.
 * The non-final fields are read at runtime instead.
 */
public  class UrlPath {
	/**
	 * Root for h5 page links such as SHAREURL and SEARCHLEFTURL. It ends with a slash because
	 * every suffix joined to it starts without one. Those suffixes end in "?" or "=", so a caller
	 * appends only the id or keyword value, for example SHAREURL2 + id.
	 */
	private static final String HTTPURL = "http://app.portal.example/";
	/**
	 * Root for every API endpoint composed below. Its trailing slash is required because suffixes
	 * such as "init" carry no leading slash. A few addresses are written out in full instead of
	 * being composed from this base (NEWSDELECTMYCOLLECTURL, URL_TRANSLATION, NEW_TRANSLATION), so
	 * changing the base does not move them. Some keys share one path: ANALYSEEDITSAVEURL and
	 * ANALYSECONNECTIONEDITSAVEURL both end in "analyse/edit". They remain separate constants, so
	 * editing one leaves the other unchanged.
	 */
	private static final String HTTPURLAPI = "https://app.portal.example/api/";
	/**
	 * 初始化
	 */
	public static final String INITURL = HTTPURLAPI + "init";
	/**
	 * 初始化语言表
	 */
	public static final String INITLANGUAGE = HTTPURLAPI + "initLanguage";

	/**
	 * 登录
	 */
	public static final String LOGINURL = HTTPURLAPI + "AppLogin?";
	/**
	 * 登出
	 */
	public static final String LOGOUTURL = HTTPURLAPI + "user/logout/";
	/**
	 * 注册
	 */
	public static final String REGURL = HTTPURLAPI + "user/reg";
	/**
	 * 取用户个人信息
	 */
	public static final String USERINFOURL = HTTPURLAPI + "user/info";
	/**
	 * 修改用户头像
	 */
	public static final String USERHEADURL = HTTPURLAPI + "user/userHead";
	/**
	 * 重置修改密码
	 */
	public static final String UPDATEPWDURL = HTTPURLAPI + "user/updatePwd";
	/**
	 * 修改手机号
	 */
	public static final String UPDATEPHONEURL = HTTPURLAPI + "user/updatePhone";
	/**
	 * 取验证码
	 */
	public static final String GETVERIFYCODETURL = HTTPURLAPI + "user/verifyCode";
	/**
	 * 忘记密码
	 */
	public static final String FORGETPWDURL = HTTPURLAPI + "user/forgetPwd";
	/**
	 * 新闻列表
	 */
	public static final String NEWSLISTURL = HTTPURLAPI + "user/news/list";
	/**
	 * 添加新闻
	 */
	public static final String NEWSEDITSAVEURL = HTTPURLAPI + "user/news/edit";
	/**
	 * 取新闻
	 */
	public static final String NEWSINFOTURL = HTTPURLAPI + "user/news/info";
	/**
	 * 出版物
	 */
	public static final String ANALYSELISTURL = HTTPURLAPI + "user/analyse/list";

	/**分享收藏*/
	public static final String COLLECTSOCIALLISTURL = HTTPURLAPI + "user/social/collect";
	/**添加 分析报告*/
	public static final String ANALYSEEDITSAVEURL = HTTPURLAPI + "analyse/edit";
	/**添加 分析连接*/
	public static final String ANALYSECONNECTIONEDITSAVEURL = HTTPURLAPI + "analyse/edit";
	/**修改 分析报告*/
	public static final String ANALYSEUPDATESAVEURL = HTTPURLAPI + "analyse/update";

	/**
	 * 出版物的信息
	 */
	public static final String ANALYSEINFOTURL = HTTPURLAPI + "user/analyse/info";
	/**
	 * 收藏出版物列表
	 */
	public static final String COLLECTANALYSELISTURL = HTTPURLAPI + "user/analyse/collect/list";
	/**
	 * 收藏出版物
	 */
	public static final String COLLECTANALYSEREPORTURL = HTTPURLAPI + "analyse/collect";
	/**
	 * 取消收藏出版物
	 */
	public static final String DELETEANALYSEREPORTURL = HTTPURLAPI + "user/analyse/collect/delete";

	/**
	 * 收藏新闻列表
	 */
	public static final String COLLECTLISTURL = HTTPURLAPI + "user/news/collect/list";

	/**
	 * 相关
	 */
	public static final String CORRELATIONURL = HTTPURLAPI + "user/news/related";
	/**
	 * 出版物删除
	 */
	public static final String DELETEANALYSEEURL = HTTPURLAPI + "user/analyse/delete";
	/**
	 * 新闻删除
	 */
	public static final String DELETENEWSEURL = HTTPURLAPI + "user/news/delete";
	/**
	 * 取消新闻收藏
	 */
	public static final String DELETNEWSCOLLECTURL = HTTPURLAPI + "user/news/collect/delete";
	/**
	 * 添加新闻
	 */
	public static final String UPLOADREDACTURL = HTTPURLAPI + "news/edit";
	/**
	 * 上传文件
	 */
	public static final String UPLOADURL = HTTPURLAPI + "upload/";
	/**
	 * 新闻互动内容
	 */
	public static final String NEWSINFOURL = HTTPURLAPI + "news/info";
	/**
	 * 新闻收藏 喜欢收藏
	 */
	public static final String NEWSDELECTMYCOLLECTURL = "http://app.portal.example/api/news/delectMyCollect";
	/**
	 * 新闻收藏 喜欢
	 */
	public static final String NEWSCOLLECTURL = HTTPURLAPI + "news/collect";
	/**
	 * 新闻取消收藏  取消喜欢
	 */
	public static final String DELETNEWSDELECTMYCOLLECTURL = HTTPURLAPI + "news/delectMyCollect";


	/**出版物 社交互动
	 */
	public static final String SOCIALSOCIALDETAILURL = HTTPURLAPI + "social/socialDetail";
	/**
	 * 话题主页面 话题上半部分数据
	 */
	public static final String TOPICTOPICNEWDETAILURL = HTTPURLAPI + "topic/topicNewDetail";
	/**
	 * 话题主页面 话题下半部分数据
	 */
	public static final String TOPICTOPICNEWDETAIL2URL = HTTPURLAPI + "topic/topicNewDetail2";
	/**
	 * 出版物收藏
	 */
	public static final String SOCIALCOLLECTINFORMATIONURL = HTTPURLAPI + "user/social/collectInformation";
	/**
	 * 最热 话题
	 */
	public static final String TOPICHOTURL = HTTPURLAPI + "topic/hot/list";
	/**
	 * 特定话题 最新
	 */
	public static final String TOPICINFOURL = HTTPURLAPI + "topic/info";
	/** 添加话题添加关键字 */
	public static final String TOPICKEYWORDURL = HTTPURLAPI + "topic/keyword";
	/**
	 * 编辑话题
	 */
	public static final String TOPICEDITURL = HTTPURLAPI + "topic/edit";
	/**
	 * 添加话题
	 */
	public static final String TOPICADDURL = HTTPURLAPI + "topic/add";
	/**
	 * 编辑话题 数统计显示
	 */
	public static final String TOPICSTATISTICSURL = HTTPURLAPI + "topic/statistics";
	/**
	 * 提交修改话题
	 */
	public static final String TOPICSUBMITURL = HTTPURLAPI + "topic/submit";
	/**
	 * 提交话题
	 */
	public static final String TOPICSUBMITWEEKURL = HTTPURLAPI + "topic/submitWeek";
	/**
	 * 话题页面话题的排序
	 */
	public static final String TOPICSORTURL = HTTPURLAPI + "topic/sort";
	/**
	 * 话题详情
	 */
	public static final String TOPICDETAILURL = HTTPURLAPI + "topic/detail";

	/**
	 * 我的话题总数目
	 */
	public static final String MYTOPICSCOUNTURL = HTTPURLAPI + "myTopics/count";
	/**
	 * 我订阅信息
	 */
	public static final String TOPICSETTINGINFOURL = HTTPURLAPI + "topic/setting/info";
	/**
	 * 检测话题是否已经订阅
	 */
	public static final String ISSUBSCRIBEURL = HTTPURLAPI + "topic/isSubscribe";
	/**
	 * 订阅
	 */
	public static final String SUBSCRIBEURL = HTTPURLAPI + "topic/subscribe";

	/**
	 * 特刊
	 */
	public static final String SPECIALURL = HTTPURLAPI + "topic/list";
	/**
	 * 数据
	 */
	public static final String DATALISTURL = HTTPURLAPI + "data/list";
	/**
	 * 搜索
	 */
	public static final String SEARCHURL = HTTPURLAPI + "search";
	/**
	 * 搜索得到的分析建议
	 */
	public static final String SEARCHNEWSORSOCIALURL = HTTPURLAPI + "searchNewsOrSocial";

	/**
	 * 意见反馈
	 */
	public static final String FEEDBACKURL = HTTPURLAPI + "feedback";

	/**
	 * 预警信息
	 */
	public static final String WARNLISTURL = HTTPURLAPI + "warn/list";
	/**
	 * 通知消息数
	 */
	public static final String WARNNUMLISTURL = HTTPURLAPI + "warn/numList";

	/**
	 * 检查版本 按序号
	 */
	public static final String VERSIONUPGRADEURL = HTTPURLAPI + "version/upgrade";

	/**
	 * 特刊右
	 */
	public static String SPECIARIGHTURL = HTTPURL + "h5/social/analyse?";
	/**
	 * 分享的新闻 打开h5 URL
	 */
	public static final String SHAREURL = HTTPURL + "h5/news/detail?srcId=";
	/**
	 * 分享的分析报告 打开h5 URL
	 */
	public static final String SHAREURL2 = HTTPURL + "h5/social/detail?id=";

	/**
	 * 所有的分析报告分享出去都是链接
	 */
	public static final String SHAREREPORTURL = HTTPURL + "h5/report/editDetail?id=";

	/**
	 * 分享的新闻 打开h5 URL,没有分享讨论区
	 */
	public static final String SHARENEWSURL = HTTPURL + "h5/news/editDetail?srcId=";
	/**
	 * 特刊左
	 */
	public static String SPECIALEFTURL = HTTPURL + "h5/analyse/info?";
	/**
	 * 搜索右
	 */
	public static String SEARCHRIGHTURL = HTTPURL + "h5/search/social?keyword=";
	/**
	 * 搜索左
	 */
	public static String SEARCHLEFTURL = HTTPURL + "h5/search/analyse?keywords=";

	/**翻译*/
	public static String URL_TRANSLATION = "http://203.0.113.10:8200/controller";
	/**key表改变的action*/
	public static final String EJIAN_EJIAN_SPECIAL_UPDATE_ACTION="com.mellatix.EJIAN_special_update";
	/**key表全量更新的action*/
	public static final String EJIAN_EJIAN_SPECIAL_UPDATE_SUCCESS_ACTION="com.mellatix.EJIAN_special_update_success";
	/**登录成功的action*/
	public static final String EJIAN_EJIAN_LOGIN_SUCCESS_ACTION="com.mellatix.EJIAN_login_success";
	/**登录取消的action*/
	public static final String EJIAN_EJIAN_LOGIN_CANCEL_ACTION="com.mellatix.EJIAN_login_cancel";
	/**key表全量更新成功完毕*/
	public static final String EJIAN_EJIAN_SPECIAL_SUCCESS_ACTION="com.mellatix.EJIAN_special_success";
	/**微信支付成功的action*/
	public static final String WXPAY_PAY_SUCCESS_ACTION="com.mellatix.WXpay.success";
	/** 消费记录*/
	public static final String GETORDERPURCHASEURL = HTTPURLAPI + "user/order/consumption";

	/** 查看用户剩余点数及广告*/
	public static final String GETORDERUSERACCOUNTTURL = HTTPURLAPI + "user/order/userAccount";
	/** 查看分析报等的点数*/
	public static final String GETORDERTOPICACCOUNTURL = HTTPURLAPI + "topic/order/topicAccount";
	/** 银联支付*/
	public static final String ORDERUNIONPAYURL = HTTPURLAPI + "user/order/unionPay";
	/** 微信支付  */
	public static final String ORDERWECHATPAYRURL = HTTPURLAPI + "user/order/wechatPay";
	/** 支付宝支付  */
	public static final String ORDERALIPAYRURL = HTTPURLAPI + "user/order/aliPay";
	/** 生成订单*/
	public static final String ADDORDERURL = HTTPURLAPI + "user/order/add";
	/** 数据源列表*/
	public static final String SEARCHGETDATASOURCELISTURL = HTTPURLAPI + "search/getDataSourceList";
	/** 新翻译*/
	public static String NEW_TRANSLATION = "http://app.portal.example/api/machineTranslate";

	/**
	 * The path segment "serach/social" is not the "search" prefix used by SEARCHURL and
	 * SEARCHGETDATASOURCELISTURL, so these constants do not share a route. Changing either
	 * spelling changes which route is requested.
	 */
	public static final String SERACHSOCIALURL = HTTPURLAPI + "serach/social";

	/**
	 * Resolves to the same string as DELETNEWSCOLLECTURL. Both are kept as separate constants, so
	 * a change to one path must be repeated in the other.
	 */
	public static final String COLLECTDELETEURL = HTTPURLAPI + "user/news/collect/delete";

	/**
	 * Android's platform broadcast action for network connectivity changes, unlike the app-defined
	 * action names above. The value must match the system action exactly for a receiver filter to
	 * match it.
	 */
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";



}
