/*
 * Parses a news search reply. head goes to setBean, then each body array element becomes a
 * NewsData. ConnectionNewsBean wraps this class to parse favourite news lists the same way.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻搜索结果：head中的code、msg，body为新闻数组
 */
public class SearchInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<NewsData> list;

	public SearchInfoBean() {
	}

	/**
	 * The list is set only after every element has parsed, so a missing or bad body leaves it
	 * null.
	 */
	public SearchInfoBean(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setBean(jsonObject.getJSONObject("head"), this);
			JSONArray array = jsonObject.getJSONArray("body");
			List<NewsData> newsList = new ArrayList<NewsData>();
			// An empty array gives an empty list; an element that is not an object throws and
			// discards the partly built list.
			for (int i = 0; i < array.length(); i++) {
				newsList.add(new NewsData(array.getJSONObject(i).toString()));
			}
			list = newsList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<NewsData> getList() {
		return list;
	}
}
