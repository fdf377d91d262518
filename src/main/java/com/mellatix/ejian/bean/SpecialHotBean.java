/*
 * Parses a hot topics reply. head goes to setBean, then each body array element becomes a
 * SpecialHotData, which setBean fills from its own object. Within SpecialHotData only isSubscribe
 * has a setter, so the subscribe state of a listed topic can be changed in place while
 * subscribeNum stays as received.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门专题：head中的code、msg，body为专题数组
 */
public class SpecialHotBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<SpecialHotData> list;

	public SpecialHotBean() {
	}

	/**
	 * The list is set only after every element has parsed.
	 */
	public SpecialHotBean(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setBean(jsonObject.getJSONObject("head"), this);
			// body must be an array; if it is missing, the JSONException leaves list null but
			// head's values are kept.
			JSONArray array = jsonObject.getJSONArray("body");
			List<SpecialHotData> hotList = new ArrayList<SpecialHotData>();
			// An empty array yields an empty list; a single element that is not an object discards
			// the whole list.
			for (int i = 0; i < array.length(); i++) {
				hotList.add(new SpecialHotData(array.getJSONObject(i).toString()));
			}
			list = hotList;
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

	public List<SpecialHotData> getList() {
		return list;
	}

	public static class SpecialHotData extends BaseBean {
		private static final long serialVersionUID = 1L;
		private String id;
		private String srcId;
		private String source;
		private String isPushed;
		private String title;
		// 订阅数
		private String subscribeNum;
		// 是否订阅 "1"已订阅
		private String isSubscribe;

		public SpecialHotData() {
		}

		public SpecialHotData(String json) {
			try {
				setBean(new JSONObject(json), this);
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

		public String getTitle() {
			return title;
		}

		public String getSubscribeNum() {
			return subscribeNum;
		}

		public String getIsSubscribe() {
			return isSubscribe;
		}

		/**
		 * Stores any string as given; nothing here checks it against "1", and getIsSubscribe
		 * returns it unchanged.
		 */
		public void setIsSubscribe(String isSubscribe) {
			this.isSubscribe = isSubscribe;
		}
	}
}
