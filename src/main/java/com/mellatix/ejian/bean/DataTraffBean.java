/*
 * Parses a {head, body} response: code and msg come from head through setBean, and each body
 * element's JSON text is handed to a DataTraffBodyBean constructor.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTraffBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<DataTraffBodyBean> dataTraffBodyList;

	public DataTraffBean() {
	}

	/**
	 * A missing head or body, or invalid text, prints the exception; code and msg stay set if head
	 * parsed first.
	 */
	public DataTraffBean(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject headObject = jsonObject.getJSONObject("head");
			setBean(headObject, this);
			JSONArray jsonArray = jsonObject.getJSONArray("body");
			// Built in a local list and stored only after the loop, so any element failing leaves
			// getDataTraffBodyList returning null; an empty body gives an empty list.
			List<DataTraffBodyBean> dataTrafflist = new ArrayList<DataTraffBodyBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject bodyObject = jsonArray.getJSONObject(i);
				dataTrafflist.add(new DataTraffBodyBean(bodyObject.toString()));
			}
			setDataTraffBodyList(dataTrafflist);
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

	public List<DataTraffBodyBean> getDataTraffBodyList() {
		return dataTraffBodyList;
	}

	public void setDataTraffBodyList(List<DataTraffBodyBean> dataTraffBodyList) {
		this.dataTraffBodyList = dataTraffBodyList;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
