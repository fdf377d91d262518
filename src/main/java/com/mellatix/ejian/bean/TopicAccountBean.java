/*
 * Parses a topic-consumption response: the "head" object is handed to setBean with this bean, and
 * each element of the "body" array becomes one TopicAccountData built from that element's own JSON
 * text. Any JSONException is printed rather than thrown, so callers must allow for null fields
 * after a bad response.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题消费：head中的code，body为每个专题的消费数组
 */
public class TopicAccountBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private List<TopicAccountData> list;

	public TopicAccountBean() {
	}

	/**
	 * The list is set only after every element has parsed.
	 */
	public TopicAccountBean(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setBean(jsonObject.getJSONObject("head"), this);
			JSONArray array = jsonObject.getJSONArray("body");
			List<TopicAccountData> accountList = new ArrayList<TopicAccountData>();
			for (int i = 0; i < array.length(); i++) {
				// A body element that is not a JSON object throws here. That ends the loop, so
				// list stays null even when earlier elements parsed.
				accountList.add(new TopicAccountData(array.getJSONObject(i).toString()));
			}
			list = accountList;
		} catch (JSONException e) {
			// Work done before the failure is kept. For example, a response whose "body" is
			// missing still has its head processed, while list stays null.
			e.printStackTrace();
		}
	}

	public String getCode() {
		return code;
	}

	public List<TopicAccountData> getList() {
		return list;
	}

	/**
	 * One topic's consumption row. Title, today's amount and the running total are all kept as the
	 * strings the response carries.
	 */
	public static class TopicAccountData extends BaseBean {
		private static final long serialVersionUID = 1L;
		// 专题名称
		private String title;
		// 今日消费
		private String todayConsume;
		// 累计消费
		private String allConsume;

		public TopicAccountData() {
		}

		public TopicAccountData(String json) {
			try {
				// A parse error is printed, and title, todayConsume and allConsume all stay null.
				setBean(new JSONObject(json), this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getTitle() {
			return title;
		}

		public String getTodayConsume() {
			return todayConsume;
		}

		public String getAllConsume() {
			return allConsume;
		}
	}
}
