/*
 * Parses a list response: code and msg come from the head object via setBean, and each element of
 * the body array becomes one NewsListBodyBean built from that element's JSON text.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<NewsListBodyBean> newsListBodyBean;
    public NewsListBean(){
    	
    }
    public NewsListBean(String bean){
    	try {
			JSONObject object = new JSONObject(bean);
			JSONObject headsObject = object.getJSONObject("head");
			setBean(headsObject, this);
			JSONArray array = object.getJSONArray("body");
			// The list is filled locally and stored only after every element parses, so any
			// JSONException leaves newsListBodyBean null rather than holding part of the list. An
			// empty body array stores an empty list.
			List<NewsListBodyBean> newsListBodylist = new ArrayList<NewsListBodyBean>();
			NewsListBodyBean	newsListBodybean = null;
			for (int i = 0; i < array.length(); i++) {
				JSONObject bodyObject = array.getJSONObject(i);
				newsListBodybean= new NewsListBodyBean(bodyObject.toString());
			    newsListBodylist.add(newsListBodybean);
			}
			setNewsListBodyBean(newsListBodylist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
	public List<NewsListBodyBean> getNewsListBodyBean() {
		return newsListBodyBean;
	}
	public void setNewsListBodyBean(List<NewsListBodyBean> newsListBodyBean) {
		this.newsListBodyBean = newsListBodyBean;
	}
	/**
	 * Static accessor for the serial constant, which is always 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
