/*
 * Each constant carries a fixed string code that getType returns unchanged, one distinct code per
 * constant.
 */
package com.mellatix.ejian.utils;

/**
 * 编辑页来源类型，作为 "istype" 传给 RedactActivity（1-5）
 */
public enum EditTypeEnum {
	NEWS_SAVETYPE("1"), // 资讯详情
	MY_CONNECTION_AND_EDIT_SAVE("2"), // 我的采编
	MY_REPORT_EDIT_SAVE("3"), // 我的报告
	MY_CONNECTION_REPORT_EDIT_SAVE("4"), // 收藏的报告
	ANANSY_REPORT_EDIT_SAVE("5"); // 分析报告

	private String type;

	private EditTypeEnum(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
