/*
 * Parses one favourite report from a flat JSON object. setBean receives the whole object, then the
 * title and mediaName objects are each parsed into their own beans. Any JSONException is printed
 * and leaves the remaining steps undone.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的报告：普通字段由setBean赋值，title、mediaName为对象
 */
public class ConnectionReportBodyBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String srcId;
	private String source;
	private String isPushed;
	private String title;
	private String remark;
	private String createTimeView;
	/**
	 * 标题（原文、中文、英文）
	 */
	private NewTitleData newstitle;
	/**
	 * 媒体名称
	 */
	private NewMediaNameData bannersMedia;

	public ConnectionReportBodyBean() {
	}

	public ConnectionReportBodyBean(String json) {
		try {
			JSONObject jsonobject = new JSONObject(json);
			setBean(jsonobject, this);
			// has only checks that the key exists; if title is not an object, getJSONObject throws
			// and bannersMedia is never parsed either.
			if (jsonobject.has("title")) {
				newstitle = new NewTitleData(jsonobject.getJSONObject("title").toString());
			}
			// Without a mediaName key bannersMedia stays null, so callers must check it before
			// reading names.
			if (jsonobject.has("mediaName")) {
				bannersMedia = new NewMediaNameData(jsonobject.getJSONObject("mediaName").toString());
			}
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

	public String getSource() {
		return source;
	}

	public String getIsPushed() {
		return isPushed;
	}

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

	public String getCreateTimeView() {
		return createTimeView;
	}

	public NewTitleData getNewstitle() {
		return newstitle;
	}

	public NewMediaNameData getBannersMedia() {
		return bannersMedia;
	}
}
