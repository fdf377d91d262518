/*
 * Holds one recharge package parsed from a flat JSON object by setBean. Every value, the price and
 * data amount included, stays a string, so callers parse numbers themselves.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值套餐
 */
public class DataTraffBodyBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 产品id
	private String id;
	private String name;
	private String desc;
	// 数据量（点）
	private String data;
	// 价格
	private String payment;

	public DataTraffBodyBean() {
	}

	public DataTraffBodyBean(String json) {
		try {
			// A malformed string is printed and leaves every field null.
			setBean(new JSONObject(json), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getData() {
		return data;
	}

	public String getPayment() {
		return payment;
	}
}
