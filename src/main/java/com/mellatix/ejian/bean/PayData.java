/*
 * Parses a payment order reply. head goes to setBean first, then the body object, and finally the
 * body's package value is copied by hand into packAge. Depending on the payment channel, the body
 * carries either payInfo or the appid group of fields, so callers read the set their channel needs
 * and the others stay null.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单：head中的code；body中支付宝/银联用payInfo，微信用appid等字段
 */
public class PayData extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	// 支付宝订单信息或银联流水号
	private String payInfo;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	// JSON中的package（java关键字，手动读取）
	private String packAge;
	private String sign;

	public PayData() {
	}

	public PayData(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setBean(jsonObject.getJSONObject("head"), this);
			// If body is missing, the JSONException comes after head has been applied, so whatever
			// head gave is kept while every body field stays null.
			JSONObject body = jsonObject.getJSONObject("body");
			setBean(body, this);
			if (body.has("package")) {
				packAge = body.getString("package");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCode() {
		return code;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackAge() {
		return packAge;
	}

	public String getSign() {
		return sign;
	}
}
