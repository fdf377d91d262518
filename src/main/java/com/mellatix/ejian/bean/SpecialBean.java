/*
 * Parses a reply whose head is an object and whose body is an array. The head goes to the
 * inherited setBean, and each body element becomes one SpcialBodyData built from its re-serialized
 * string.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 专题信息列表解析
 */

public class SpecialBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;// 编号
	private String msg;// 消息
	private List<SpcialBodyData> spcialBodyList;// 专题list

	public SpecialBean() {}

	public SpecialBean(String json) {
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONObject headobject = null;
			JSONArray array = null;

			headobject = jsonobject.getJSONObject("head");
			setBean(headobject, this);

			array = jsonobject.getJSONArray("body");
			// The list is built locally and stored only after every element has parsed. A failure
			// at any element, or a body that is not an array, therefore leaves spcialBodyList null
			// rather than partly filled.
			List<SpcialBodyData> spciallist = new ArrayList<SpcialBodyData>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				spciallist.add(new SpcialBodyData(obj.toString()));
			}
			setSpcialBodyList(spciallist);
		} catch (JSONException e) {
			// The error is printed and swallowed, so callers must check spcialBodyList for null.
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

	public List<SpcialBodyData> getSpcialBodyList() {
		return spcialBodyList;
	}

	public void setSpcialBodyList(List<SpcialBodyData> spcialBodyList) {
		this.spcialBodyList = spcialBodyList;
	}

}
