/*
 * Holds a media name in source, Chinese and English forms, filled by setBean from a JSON object.
 * NewsData, ReportData and ConnectionReportBodyBean build it from their mediaName object.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体名称（原文、中文、英文）
 */
public class NewMediaNameData extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String mediaNameSrc;

	private String mediaNameZh;

	private String mediaNameEn;

	public NewMediaNameData() {
		super();
	}

	/**
	 * A malformed string is printed and leaves all three names null.
	 */
	public NewMediaNameData(String bean) {
		try {
			JSONObject object = new JSONObject(bean);
			setBean(object, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMediaNameSrc() {
		return mediaNameSrc;
	}

	public String getMediaNameZh() {
		return mediaNameZh;
	}

	public String getMediaNameEn() {
		return mediaNameEn;
	}
}
