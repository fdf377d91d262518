/*
 * Holds one topic, filled by setBean from a flat JSON object, with every field kept as a string.
 * type and topicStatus are returned raw, so callers map the codes themselves, and title is the
 * only field that can be changed after parsing.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题信息
 */
public class SpcialBodyData extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String srcId;
	private String source;
	private String isPushed;
	private String isManualReport;
	private String title;
	// 简称，作为标签名
	private String shortTitle;
	// "1"为订阅的专题，其他为定制专题
	private String type;
	// 专题状态 3、6已定制 5已订阅 4已下架 其他为计算中
	private String topicStatus;
	// 预警数
	private String alarmNum;

	public SpcialBodyData() {
	}

	/**
	 * A malformed string is printed and leaves every field null; the getters then return null, not
	 * a default status.
	 */
	public SpcialBodyData(String json) {
		try {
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

	public String getSource() {
		return source;
	}

	public String getIsPushed() {
		return isPushed;
	}

	public String getIsManualReport() {
		return isManualReport;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public String getType() {
		return type;
	}

	public String getTopicStatus() {
		return topicStatus;
	}

	public String getAlarmNum() {
		return alarmNum;
	}
}
