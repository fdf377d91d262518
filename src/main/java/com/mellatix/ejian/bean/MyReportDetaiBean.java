/*
 * Parses a report detail reply by reading only its body object and passing it, re-serialised, to
 * MyReportDetaiData, which fills its fields through setBean. The outer bean keeps no code or msg,
 * so a null from getData is how a missing body shows.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的报告详情：body为报告内容
 */
public class MyReportDetaiBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private MyReportDetaiData data;

	public MyReportDetaiBean() {
	}

	/**
	 * Without a body object data stays null.
	 */
	public MyReportDetaiBean(String json) {
		try {
			data = new MyReportDetaiData(new JSONObject(json).getJSONObject("body").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public MyReportDetaiData getData() {
		return data;
	}

	public static class MyReportDetaiData extends BaseBean {
		private static final long serialVersionUID = 1L;
		private String id;
		private String srcId;
		private String title;
		// 报告正文，图片为<img>地址</img>
		private String report;
		private String pubdate;
		// 语言，"en"为英文
		private String languageCount;

		public MyReportDetaiData() {
		}

		/**
		 * Fields with no matching key stay null; the getters do not substitute defaults.
		 */
		public MyReportDetaiData(String json) {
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

		public String getTitle() {
			return title;
		}

		public String getReport() {
			return report;
		}

		public String getPubdate() {
			return pubdate;
		}

		public String getLanguageCount() {
			return languageCount;
		}
	}
}
