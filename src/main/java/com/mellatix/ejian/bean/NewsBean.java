/*
 * Parses a response into code and msg from the required head object and, when present, a
 * NewsBodyData built from the body object's JSON text.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private NewsBodyData newsBodyData;

   public NewsBean() {
	}
	
	public NewsBean(String bean) {
		try {
			JSONObject jb = new JSONObject(bean);
			JSONObject head = jb.getJSONObject("head");
			setBean(head, this);
			// The body is optional: without it newsBodyData stays null, so callers must check it
			// before use. A missing head instead throws before setBean runs, so code and msg stay
			// null as well.
			if(jb.has("body")){
				JSONObject body = jb.getJSONObject("body");
				NewsBodyData newsBodyData = new NewsBodyData(body.toString());
				setNewsBodyData(newsBodyData);
			}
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


	public NewsBodyData getNewsBodyData() {
		return newsBodyData;
	}


	public void setNewsBodyData(NewsBodyData newsBodyData) {
		this.newsBodyData = newsBodyData;
	}
	
}
