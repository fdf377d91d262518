/*
 * Holds one keyword as a src value plus zh and en variants, filled by setBean from a single flat
 * JSON object.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class NewKeywordData extends BaseBean{

	private static final long serialVersionUID = 1L;

	private String keywordSrc;
	
	private String keywordZh;
	
	private String keywordEn;

	public NewKeywordData() {
		super();
	}

	/**
	 * Malformed JSON is printed and swallowed rather than passed to the caller, which leaves every
	 * field null.
	 */
	public NewKeywordData(String bean) {
		try {
			JSONObject object = new JSONObject(bean);
			setBean(object,this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getKeywordSrc() {
		return keywordSrc;
	}

	public void setKeywordSrc(String keywordSrc) {
		this.keywordSrc = keywordSrc;
	}

	public String getKeywordZh() {
		return keywordZh;
	}

	public void setKeywordZh(String keywordZh) {
		this.keywordZh = keywordZh;
	}

	public String getKeywordEn() {
		return keywordEn;
	}

	public void setKeywordEn(String keywordEn) {
		this.keywordEn = keywordEn;
	}
	
}
