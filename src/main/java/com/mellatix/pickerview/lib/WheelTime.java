/*
 * Holds the year range in static fields, so a change affects every user of the class.
 */
package com.mellatix.pickerview.lib;

/**
 * 时间滚轮的年份范围（静态，所有 WheelTime 共用）
 */
public class WheelTime {

	private static int START_YEAR = 1990, END_YEAR = 2100;

	public static void setSTART_YEAR(int start_year) {
		START_YEAR = start_year;
	}

	public static void setEND_YEAR(int end_year) {
		END_YEAR = end_year;
	}
}
