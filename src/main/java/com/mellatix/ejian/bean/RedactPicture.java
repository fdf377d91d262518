/*
 * Holds the url of an uploaded picture, filled by setBean from a flat JSON object. The reply is
 * read without head or body, and a malformed string leaves url null.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传后的图片地址
 */
public class RedactPicture extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String url;

	public RedactPicture() {
	}

	public RedactPicture(String json) {
		try {
			setBean(new JSONObject(json), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUrl() {
		return url;
	}
}
