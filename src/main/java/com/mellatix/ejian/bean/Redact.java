/*
 * Parses a JSON reply whose head goes to the inherited setBean and whose body is an array,
 * building one RedactPicture per element into rpList in array order.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二次编辑实体
 */
public class Redact extends BaseBean {

	private static final long serialVersionUID = 1L;

	// 代码
	private String code;

	// 说明
	private String msg;

	// 二次编辑集合
	private List<RedactPicture> rpList;

	public Redact(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			JSONObject jh = jo.getJSONObject("head");
			setBean(jh, this);
			JSONArray jb = jo.getJSONArray("body");
			List<RedactPicture> rps = new ArrayList<RedactPicture>();
			for (int i = 0; i < jb.length(); i++) {
				JSONObject jo2 = jb.getJSONObject(i);
				rps.add(new RedactPicture(jo2.toString()));
			}
			// rpList is set only after the whole array has been read, so a failure partway leaves
			// it null rather than partly filled; an empty array gives an empty list.
			setRpList(rps);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public Redact() {
		super();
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

	public List<RedactPicture> getRpList() {
		return rpList;
	}

	public void setRpList(List<RedactPicture> rpList) {
		this.rpList = rpList;
	}

}
