/*
 * Holds a topic budget reply parsed from a JSON string with head and body objects. The string
 * constructor passes head and then body to setBean from BaseBean, and the getters expose the
 * result; only id can be changed afterwards.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题预算：head中的code、msg，body中的token、预计数据量和预计时间
 */
public class BudgetBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private String id;
	private String token;
	// 预计数据量（点）
	private String infoEstimateSize;
	// 预计生成时间（分钟）
	private String infoEstimateDate;

	public BudgetBean() {
	}

	public BudgetBean(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// head is applied before body is looked up, so a reply without a body object still
			// keeps whatever head produced when the JSONException is caught.
			setBean(jsonObject.getJSONObject("head"), this);
			setBean(jsonObject.getJSONObject("body"), this);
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public String getInfoEstimateSize() {
		return infoEstimateSize;
	}

	public String getInfoEstimateDate() {
		return infoEstimateDate;
	}
}
