/*
 * Parses a JSON reply into a code and a message from head and three lists from body: news as
 * NewsData, and banners and topics as ReportData. Each list is read from its key as text, parsed
 * again as a JSON array and built one element at a time. A list whose text is empty stays null,
 * and a JSONException ends parsing, leaving any list not yet reached null.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	// 返回码
	private String code;

	// 内容
	private String msg;

	// 特推列表集合
	private List<ReportData> bannersList;

	// 专题列表数据
	private List<ReportData> topicsList;

	/**
	 * Holds the parsed news entries; it is null when body.news is empty or when parsing failed
	 * before reaching it.
	 */
	private List<NewsData> newsList;

	public RecommendBean(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			JSONObject jHead = jo.getJSONObject("head");
			setBean(jHead, this);
			JSONObject jBody = jo.getJSONObject("body");
			String news = jBody.getString("news");
			// "".endsWith(news) is true only when news is empty, so any non-empty text is parsed
			// as an array; text that is not an array throws, and then banners and topics are
			// skipped as well.
			if (news != null && !"".endsWith(news)) {
				JSONArray jNs = new JSONArray(news);
				newsList = new ArrayList<NewsData>();
				for (int z = 0; z < jNs.length(); z++) {
					JSONObject jo2 = jNs.getJSONObject(z);
					newsList.add(new NewsData(jo2.toString()));
				}
				setNewsList(newsList);
			}
			// banners is read only after news succeeds, and topics only after banners, so a
			// missing or bad key cuts off every list that comes after it.
			String banners = jBody.getString("banners");
			if (banners != null && !"".endsWith(banners)) {
				JSONArray jBanner = new JSONArray(banners);
				bannersList = new ArrayList<ReportData>();
				for (int i = 0; i < jBanner.length(); i++) {
					JSONObject jo1 = jBanner.getJSONObject(i);
					bannersList.add(new ReportData(jo1.toString()));
				}
				setBannersList(bannersList);
			}
			String topics = jBody.getString("topics");
			if (topics != null && !"".endsWith(topics)) {
				JSONArray jTopic = new JSONArray(topics);
				topicsList = new ArrayList<ReportData>();
				for (int k = 0; k < jTopic.length(); k++) {
					JSONObject jo12 = jTopic.getJSONObject(k);
					topicsList.add(new ReportData(jo12.toString()));
				}
				setTopicsList(topicsList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Leaves all three lists null.
	 */
	public RecommendBean() {
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @return the bannersList
	 */
	public List<ReportData> getBannersList() {
		return bannersList;
	}

	/**
	 * @param bannersList
	 *            the bannersList to set
	 */
	public void setBannersList(List<ReportData> bannersList) {
		this.bannersList = bannersList;
	}

	/**
	 * @return the topicsList
	 */
	public List<ReportData> getTopicsList() {
		return topicsList;
	}

	/**
	 * @param topicsList
	 *            the topicsList to set
	 */
	public void setTopicsList(List<ReportData> topicsList) {
		this.topicsList = topicsList;
	}

	/**
	 * @return the newsList
	 */
	public List<NewsData> getNewsList() {
		return newsList;
	}

	/**
	 * @param newsList
	 *            the newsList to set
	 */
	public void setNewsList(List<NewsData> newsList) {
		this.newsList = newsList;
	}

}
