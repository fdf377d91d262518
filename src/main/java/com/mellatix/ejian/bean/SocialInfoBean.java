/*
 * Parses a topic analysis detail reply in three steps: head goes to setBean, the body object goes
 * to setBean, and each element of the body's list array becomes an AnalyseData holding a chart
 * title and image address. Each step runs only if the one before it succeeded, so a missing body
 * leaves only head's values. mediaCount and newsCount are ints and read 0 when never set, while
 * the other fields read null. isCollect and isManualReport are returned as raw strings, so callers
 * compare them against "1" and "2" themselves.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题分析详情：head中的code，body中的专题信息和list图表数组
 */
public class SocialInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private String id;
	private String infoId;
	private String source;
	private String isPushed;
	// "2"为人工报告
	private String isManualReport;
	// 是否收藏 "1"已收藏
	private String isCollect;
	private String title;
	private String remark;
	// 关键词，以or分隔
	private String keyworld;
	// 社交媒体数
	private int mediaCount;
	// 新闻数
	private int newsCount;
	private List<AnalyseData> list;

	public SocialInfoBean() {
	}

	/**
	 * list is set only after every element has parsed, so a missing or bad list array leaves it
	 * null while the other body fields are kept.
	 */
	public SocialInfoBean(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setBean(jsonObject.getJSONObject("head"), this);
			JSONObject body = jsonObject.getJSONObject("body");
			setBean(body, this);
			JSONArray array = body.getJSONArray("list");
			List<AnalyseData> analyseList = new ArrayList<AnalyseData>();
			// An empty list array gives an empty list rather than null.
			for (int i = 0; i < array.length(); i++) {
				analyseList.add(new AnalyseData(array.getJSONObject(i).toString()));
			}
			list = analyseList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCode() {
		return code;
	}

	public String getId() {
		return id;
	}

	public String getInfoId() {
		return infoId;
	}

	public String getSource() {
		return source;
	}

	public String getIsPushed() {
		return isPushed;
	}

	public String getIsManualReport() {
		return isManualReport;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Returned exactly as received; no splitting is done here.
	 */
	public String getKeyworld() {
		return keyworld;
	}

	public int getMediaCount() {
		return mediaCount;
	}

	public int getNewsCount() {
		return newsCount;
	}

	public List<AnalyseData> getList() {
		return list;
	}

	/**
	 * 分析图表：标题和图片地址
	 */
	public static class AnalyseData extends BaseBean {
		private static final long serialVersionUID = 1L;
		private String title;
		private String dataImage;

		public AnalyseData() {
		}

		public AnalyseData(String json) {
			try {
				// A malformed element string leaves title and dataImage null, yet the element is
				// still added to the list.
				setBean(new JSONObject(json), this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getTitle() {
			return title;
		}

		public String getDataImage() {
			return dataImage;
		}
	}
}
