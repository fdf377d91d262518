/*
 * Parses a JSON reply by passing its head and then its body to the inherited setBean, then reads
 * body.consumeFlow and builds a ConsumeData from its week and current entries. Count values are
 * kept as text and converted to doubles on each get, with null or empty text read as 0. Null or
 * empty input leaves every field null, and a JSONException stops parsing where it occurs.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻 社交 预览BEAN
 * 
 */
public class PreviewBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	// 错误码
	private String code;

	// 反馈消息
	private String msg;

	// token
	private String token;

	// 可用天数
	private String dayCount;

	// 周可用使用量
	private String weekCount;

	// 周使用流量
	private ConsumeData week;

	// 当前使用量
	private ConsumeData current;

	public PreviewBean(String json) {
		// Returns before any parsing, so week and current stay null and the count getters give 0.
		if (null == json || "".equals(json))
			return;
		try {
			JSONObject jo = new JSONObject(json);
			JSONObject head = jo.getJSONObject("head");
			setBean(head, this);
			JSONObject body = jo.getJSONObject("body");
			setBean(body, this);
			JSONObject consumeFlow = body.getJSONObject("consumeFlow");
			// getString yields the nested value as text, and ConsumeData parses that text again as
			// a JSON object.
			setWeek(new ConsumeData(consumeFlow.getString("week")));
			setCurrent(new ConsumeData(consumeFlow.getString("current")));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public PreviewBean() {

	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public double getDayCount() {
		// Parsed on every call; text that is not a number makes Double.parseDouble throw
		// NumberFormatException.
		return dayCount == null || "".equals(dayCount) ? 0 : Double.parseDouble(dayCount);
	}

	public void setDayCount(String dayCount) {
		this.dayCount = dayCount;
	}

	public double getWeekCount() {
		return weekCount == null || "".equals(weekCount) ? 0 : Double.parseDouble(weekCount);
	}

	public void setWeekCount(String weekCount) {
		this.weekCount = weekCount;
	}

	public ConsumeData getWeek() {
		return week;
	}

	public void setWeek(ConsumeData week) {
		this.week = week;
	}

	public ConsumeData getCurrent() {
		return current;
	}

	public void setCurrent(ConsumeData current) {
		this.current = current;
	}

	/**
	 * 用户 可消费
	 * 
	 * 
	 */
	public static class ConsumeData extends BaseBean {

		private static final long serialVersionUID = 1L;

		// 新闻获取量
		private String news;

		// 社交获取量
		private String social;

		/**
		 * A parse failure is printed and leaves news and social null, so both getters return 0.
		 */
		public ConsumeData(String json) {
			try {
				JSONObject jo = new JSONObject(json);
				setBean(jo, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public ConsumeData() {
			super();
		}

		public double getNews() {
			return news == null || "".equals(news) ? 0 : Double.parseDouble(news);
		}

		public void setNews(String news) {
			this.news = news;
		}

		public double getSocial() {
			return social == null || "".equals(social) ? 0 : Double.parseDouble(social);
		}

		public void setSocial(String social) {
			this.social = social;
		}

	}
}
