/*
 * Parses a social media detail or list reply. head goes to setBean, the optional weibo object
 * becomes data, and each element of the required comment array becomes an InfoSocialData.
 * InfoSocialData in turn applies setBean to its own object and parses an optional text object into
 * NewTextData. Both classes print a JSONException and keep whatever was set before it. The count
 * getters turn stored strings into doubles, and isCollection is the only field with a setter, so
 * the favourite state can be changed after parsing.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社交媒体详情/列表：head中的code、msg，body中weibo为本条信息（可无），comment为评论或列表数组
 */
public class InfoSocialBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private InfoSocialData data;
	private List<InfoSocialData> comments;

	public InfoSocialBean() {
	}

	/**
	 * comments is set only after every element has parsed, so a missing or bad comment array
	 * leaves it null.
	 */
	public InfoSocialBean(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setBean(jsonObject.getJSONObject("head"), this);
			JSONObject body = jsonObject.getJSONObject("body");
			// weibo is optional: without it data stays null and the comment array is still read.
			if (body.has("weibo")) {
				data = new InfoSocialData(body.getJSONObject("weibo").toString());
			}
			// getJSONArray throws if comment is missing or is not an array; by then code, msg and
			// data are already set.
			JSONArray array = body.getJSONArray("comment");
			List<InfoSocialData> list = new ArrayList<InfoSocialData>();
			// An empty array gives an empty list, not null, so an empty list means no comments and
			// null means the parse failed.
			for (int i = 0; i < array.length(); i++) {
				list.add(new InfoSocialData(array.getJSONObject(i).toString()));
			}
			comments = list;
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

	public InfoSocialData getData() {
		return data;
	}

	public List<InfoSocialData> getComments() {
		return comments;
	}

	/**
	 * 一条社交媒体信息：普通字段由setBean赋值，text为正文对象
	 */
	public static class InfoSocialData extends BaseBean {
		private static final long serialVersionUID = 1L;
		// 信息id
		private String myId;
		private String userId;
		// 昵称
		private String name;
		// 头像地址
		private String userAvatar;
		// 数据类型（平台）
		private String sourceType;
		private String timeStr;
		private String city;
		// 情感 0中性 1正面 -1负面
		private String sentimentOrient;
		private String languageCode;
		private String languageId;
		// 转发数
		private String frdCnt;
		// 评论数
		private String cmtCnt;
		// 点赞数
		private String atdCnt;
		// 是否收藏 1已收藏
		private int isCollection;
		/**
		 * 正文（原文、中文、英文）
		 */
		private NewTextData text;

		public InfoSocialData() {
		}

		public InfoSocialData(String json) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				setBean(jsonobject, this);
				// A text value that is not an object throws here after setBean has already run, so
				// the plain fields survive and text stays null.
				if (jsonobject.has("text")) {
					text = new NewTextData(jsonobject.getJSONObject("text").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getMyId() {
			return myId;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getUserAvatar() {
			return userAvatar;
		}

		public String getSourceType() {
			return sourceType;
		}

		public String getTimeStr() {
			return timeStr;
		}

		public String getCity() {
			return city;
		}

		public String getSentimentOrient() {
			return sentimentOrient;
		}

		public String getLanguageCode() {
			return languageCode;
		}

		public String getLanguageId() {
			return languageId;
		}

		/**
		 * 数量以文字保存，空时为0
		 */
		public double getFrdCnt() {
			// Null or empty gives 0, otherwise the string is parsed: "12" gives 12.0. A
			// non-numeric string such as "1k" throws NumberFormatException, which this getter does
			// not catch.
			return frdCnt != null && !"".equals(frdCnt) ? Double.parseDouble(frdCnt) : 0;
		}

		/**
		 * Same rule as getFrdCnt: null or "" gives 0, "3" gives 3.0.
		 */
		public double getCmtCnt() {
			return cmtCnt != null && !"".equals(cmtCnt) ? Double.parseDouble(cmtCnt) : 0;
		}

		public double getAtdCnt() {
			return atdCnt != null && !"".equals(atdCnt) ? Double.parseDouble(atdCnt) : 0;
		}

		/**
		 * 只有1为已收藏
		 */
		public boolean getIsCollection() {
			return isCollection == 1;
		}

		/**
		 * Stores the raw int; getIsCollection only tests it against 1, so 0 or 2 both read as not
		 * collected.
		 */
		public void setIsCollection(int isCollection) {
			this.isCollection = isCollection;
		}

		public NewTextData getText() {
			return text;
		}
	}
}
