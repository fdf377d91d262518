/*
 * Holds a title in source, Chinese and English forms, filled by setBean from a JSON object and
 * built from the title object in NewsData and ConnectionReportBodyBean. The Chinese and English
 * forms can be overwritten later through their setters; the source form cannot.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题（原文、中文、英文），可带高亮
 */
public class NewTitleData extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String titleSrc;

	private String titleZh;

	private String titleEn;

	public NewTitleData() {
		super();
	}

	public NewTitleData(String bean) {
		try {
			JSONObject object = new JSONObject(bean);
			setBean(object, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTitleSrc() {
		return titleSrc;
	}

	public String getTitleZh() {
		return titleZh;
	}

	public void setTitleZh(String titleZh) {
		this.titleZh = titleZh;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
	}
}
