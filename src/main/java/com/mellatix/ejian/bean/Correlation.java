/*
 * Reads only the body object of a related-reading reply and passes it, re-serialised, to
 * CorrelationBody. head is never read, so no code or msg is kept.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关阅读：body由CorrelationBody解析（相关新闻在relatedNews中）
 */
public class Correlation extends BaseBean {
	private static final long serialVersionUID = 1L;
	private CorrelationBody correlationBody;

	public Correlation() {
	}

	/**
	 * Without a body object correlationBody stays null.
	 */
	public Correlation(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// toString turns the body back into text so that CorrelationBody can use its own
			// string constructor.
			correlationBody = new CorrelationBody(jsonObject.getJSONObject("body").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public CorrelationBody getCorrelationBody() {
		return correlationBody;
	}
}
