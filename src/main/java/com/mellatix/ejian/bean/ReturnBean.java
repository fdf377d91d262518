/*
 * Reads only the head object of a generic reply and passes it to setBean, keeping code and msg.
 * Any body is ignored, and a missing head leaves both null.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用返回结果，只解析head中的code和msg
 */
public class ReturnBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;

	public ReturnBean() {
	}

	public ReturnBean(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setBean(jsonObject.getJSONObject("head"), this);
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
}
