/*
 * Parses a response shaped as {head:{...}, body:[...]}: code and msg come from the head object
 * through setBean, and each body element becomes a ConnectionReportBodyBean built from that
 * element's JSON text.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionReportBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<ConnectionReportBodyBean> listConnectionReportBodyBean;

	public ConnectionReportBean() {

	}

	public ConnectionReportBean(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject headObject = jsonObject.getJSONObject("head");
			// Only head keys named code or msg match fields here; the list field is a List, so
			// setBean skips it.
			setBean(headObject, this);
			JSONArray jsonArray = jsonObject.getJSONArray("body");
			// The field is assigned before the loop, so if a body element fails to parse, the
			// field keeps the elements added so far; if head or body is missing, the list stays
			// null, though a parsed head still leaves code and msg set.
			listConnectionReportBodyBean = new ArrayList<ConnectionReportBodyBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject bodyObject = jsonArray.getJSONObject(i);
				listConnectionReportBodyBean.add(new ConnectionReportBodyBean(
						bodyObject.toString()));
			}
			setListConnectionReportBodyBean(listConnectionReportBodyBean);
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

	public List<ConnectionReportBodyBean> getListConnectionReportBodyBean() {
		return listConnectionReportBodyBean;
	}

	public void setListConnectionReportBodyBean(
			List<ConnectionReportBodyBean> listConnectionReportBodyBean) {
		this.listConnectionReportBodyBean = listConnectionReportBodyBean;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
