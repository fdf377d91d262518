/*
 * Parses one news list item. setBean receives the whole object, then the title, remark and
 * mediaName objects are each parsed into their own beans, in that order. SearchInfoBean builds one
 * per body element, and ConnectionNewsBean reaches them through it. isTranslate is the only field
 * with a setter.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表项：普通字段由setBean赋值，title、remark、mediaName为高亮对象
 */
public class NewsData extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String srcId;
	private String source;
	// 是否推送
	private String isPushed;
	private String pubdate;
	private String languageCode;
	private String languageId;
	private String countryEnName;
	// 正负面 0中性 1正面 -1负面
	private String emotionType;
	/**
	 * 标题，高亮显示
	 */
	private NewTitleData newstitle;
	/**
	 * 摘要，高亮显示
	 */
	private NewRemarkData newsremark;
	/**
	 * 媒体名称
	 */
	private NewMediaNameData newsmedia;
	/**
	 * 是否已翻译，只在客户端使用
	 */
	private boolean isTranslate;

	public NewsData() {
	}

	public NewsData(String json) {
		try {
			JSONObject jsonobject = new JSONObject(json);
			setBean(jsonobject, this);
			// The three nested objects are parsed in order, and a key whose value is not an object
			// throws. For example, a string title leaves newstitle, newsremark and newsmedia all
			// null while the setBean fields remain.
			if (jsonobject.has("title")) {
				newstitle = new NewTitleData(jsonobject.getJSONObject("title").toString());
			}
			if (jsonobject.has("remark")) {
				newsremark = new NewRemarkData(jsonobject.getJSONObject("remark").toString());
			}
			if (jsonobject.has("mediaName")) {
				newsmedia = new NewMediaNameData(jsonobject.getJSONObject("mediaName").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public String getSrcId() {
		return srcId;
	}

	public String getSource() {
		return source;
	}

	public String getIsPushed() {
		return isPushed;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getLanguageId() {
		return languageId;
	}

	public String getCountryEnName() {
		return countryEnName;
	}

	public String getEmotionType() {
		return emotionType;
	}

	public NewTitleData getNewstitle() {
		return newstitle;
	}

	public NewRemarkData getNewsremark() {
		return newsremark;
	}

	public NewMediaNameData getNewsmedia() {
		return newsmedia;
	}

	/**
	 * Returns the flag last written by setTranslate; an instance made with new NewsData() starts
	 * at false.
	 */
	public boolean isTranslate() {
		return isTranslate;
	}

	public void setTranslate(boolean isTranslate) {
		this.isTranslate = isTranslate;
	}
}
