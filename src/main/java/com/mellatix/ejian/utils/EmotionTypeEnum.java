/*
 * Each sentiment constant holds its string code, returned unchanged by getTypeNum.
 */
package com.mellatix.ejian.utils;

/**
 * 情感倾向：中性 "0"，正面 "1"，负面 "-1"
 */
public enum EmotionTypeEnum {
	GENERAL("0"), LAUGH("1"), SAD("-1");

	private String typeNum;

	private EmotionTypeEnum(String typeNum) {
		this.typeNum = typeNum;
	}

	public String getTypeNum() {
		return typeNum;
	}
}
