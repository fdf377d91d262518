/*
 * Parses a topic keyword reply whose body is a JSON array, turning each element into a
 * KeywordData. head is never read, so no code or msg is kept.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题关键词：body为关键词数组
 */
public class Keword extends BaseBean {
	private static final long serialVersionUID = 1L;
	private List<KeywordData> kelist;

	public Keword() {
	}

	/**
	 * The list is set only after every element has parsed, so a missing or bad body leaves it
	 * null.
	 */
	public Keword(String json) {
		try {
			JSONArray array = new JSONObject(json).getJSONArray("body");
			List<KeywordData> list = new ArrayList<KeywordData>();
			// An element that is not an object throws and drops the whole list; an empty array
			// gives an empty list.
			for (int i = 0; i < array.length(); i++) {
				list.add(new KeywordData(array.getJSONObject(i).toString()));
			}
			kelist = list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<KeywordData> getKelist() {
		return kelist;
	}
}
