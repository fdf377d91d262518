/*
 * Holds one tag-cloud keyword and its weight, either filled by setBean from a JSON object or set
 * directly through the two-string constructor.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签云中的关键词和权重
 */
public class KeywordData extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 关键词
	private String name;
	// 权重 0~1
	private String weight;

	public KeywordData() {
	}

	public KeywordData(String json) {
		try {
			setBean(new JSONObject(json), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a keyword without JSON; both strings are stored as passed, with no parsing or range
	 * check on weight.
	 */
	public KeywordData(String name, String weight) {
		this.name = name;
		this.weight = weight;
	}

	public String getName() {
		return name;
	}

	public String getWeight() {
		return weight;
	}
}
