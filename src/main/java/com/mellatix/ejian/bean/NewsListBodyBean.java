/*
 * Holds one item of the my-edits or my-reports list, filled by setBean from a flat JSON object.
 * All four fields are read-only strings, so updateTime is kept as received rather than parsed.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的编辑/我的报告列表项
 */
public class NewsListBodyBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String srcId;
	private String title;
	private String updateTime;

	public NewsListBodyBean() {
	}

	public NewsListBodyBean(String json) {
		try {
			// A malformed string is printed and leaves the fields null.
			setBean(new JSONObject(json), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public String getSrcId() {
		return srcId;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
