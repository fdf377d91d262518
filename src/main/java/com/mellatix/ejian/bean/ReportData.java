/*
 * Parses a featured item, topic or report from a flat JSON object. setBean receives the whole
 * object, and a mediaName object, if present, becomes a NewMediaNameData. Unlike most other beans
 * here, most fields have setters, so a caller can build or adjust an item by hand after parsing.
 * getIsCollect turns the stored string into a boolean, while isManualReport and isSubscribe are
 * returned raw for callers to compare.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特推/专题/报告：普通字段由setBean赋值，mediaName为媒体名称对象
 */
public class ReportData extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String srcId;
	private String infoId;
	private String source;
	private String isPushed;
	// "2"为人工报告
	private String isManualReport;
	private String manualReportUrl;
	// 是否收藏 "1"已收藏
	private String isCollect;
	private String title;
	private String remark;
	// 封面图片地址
	private String coverImg;
	// 订阅数
	private String subscribeNum;
	// 是否订阅 "0"未订阅
	private String isSubscribe;
	/**
	 * 媒体名称
	 */
	private NewMediaNameData bannersMedia;

	public ReportData() {
	}

	public ReportData(String json) {
		try {
			JSONObject jsonobject = new JSONObject(json);
			setBean(jsonobject, this);
			// A mediaName that is not an object throws here after setBean has run, leaving
			// bannersMedia null but the plain fields set.
			if (jsonobject.has("mediaName")) {
				bannersMedia = new NewMediaNameData(jsonobject.getJSONObject("mediaName").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSrcId() {
		return srcId;
	}

	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIsPushed() {
		return isPushed;
	}

	public void setIsPushed(String isPushed) {
		this.isPushed = isPushed;
	}

	public String getIsManualReport() {
		return isManualReport;
	}

	public void setIsManualReport(String isManualReport) {
		this.isManualReport = isManualReport;
	}

	public String getManualReportUrl() {
		return manualReportUrl;
	}

	/**
	 * 是否收藏，"1"为已收藏
	 */
	public boolean getIsCollect() {
		// Comparing against the literal keeps a null field false; "0", "2" or "true" also give
		// false.
		return "1".equals(isCollect);
	}

	/**
	 * Takes the raw string, so setIsCollect("1") makes getIsCollect true and any other value, null
	 * included, makes it false.
	 */
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCoverImg() {
		return coverImg;
	}

	/**
	 * subscribeNum and isSubscribe have no setters in this class, so after parsing they hold what
	 * setBean gave them.
	 */
	public String getSubscribeNum() {
		return subscribeNum;
	}

	public String getIsSubscribe() {
		return isSubscribe;
	}

	public NewMediaNameData getBannersMedia() {
		return bannersMedia;
	}

	public void setBannersMedia(NewMediaNameData bannersMedia) {
		this.bannersMedia = bannersMedia;
	}
}
