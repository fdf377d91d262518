/*
 * Holds a summary in source, Chinese and English forms, filled by setBean from a JSON object and
 * built by NewsData from its remark object. Only the Chinese and English forms have setters, so
 * those two can be replaced after parsing while the source text stays as received.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摘要（原文、中文、英文），可带高亮
 */
public class NewRemarkData extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String remarkSrc;

	private String remarkZh;

	private String remarkEn;

	public NewRemarkData() {
		super();
	}

	public NewRemarkData(String bean) {
		try {
			JSONObject object = new JSONObject(bean);
			setBean(object, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getRemarkSrc() {
		return remarkSrc;
	}

	public String getRemarkZh() {
		return remarkZh;
	}

	public void setRemarkZh(String remarkZh) {
		this.remarkZh = remarkZh;
	}

	public String getRemarkEn() {
		return remarkEn;
	}

	public void setRemarkEn(String remarkEn) {
		this.remarkEn = remarkEn;
	}
}
