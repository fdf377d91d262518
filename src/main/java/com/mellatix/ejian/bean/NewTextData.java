package com.mellatix.ejian.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the text variants and url read from one JSON object.
 */
public class NewTextData extends BaseBean{

	private static final long serialVersionUID = 1L;

	private String textAr;
	
	private String textSrc;
	
	private String textZh;
	
	private String textEn;
	
	private String url;
	
	public NewTextData() {
		super();
	}
	
	/**
	 * Malformed JSON is only printed. The object is still built, with every field left null.
	 */
	public NewTextData(String bean) {
		try {
			JSONObject object = new JSONObject(bean);
			setBean(object,this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the Ar text of every paragraph. The screens keep there the translation into any
	 * language other than en and zh, so it goes before another such language is stored.
	 */
	public static void clearTextAr(List<NewTextData> list) {
		for (NewTextData data : list) {
			data.setTextAr(null);
		}
	}

	public String getTextAr() {
		return textAr;
	}

	public void setTextAr(String textAr) {
		this.textAr = textAr;
	}

	public String getTextSrc() {
		return textSrc;
	}

	public void setTextSrc(String textSrc) {
		this.textSrc = textSrc;
	}

	public String getTextZh() {
		return textZh;
	}

	public void setTextZh(String textZh) {
		this.textZh = textZh;
	}

	public String getTextEn() {
		return textEn;
	}

	public void setTextEn(String textEn) {
		this.textEn = textEn;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
