/*
 * Converts between server timestamps, Unix timestamps and display dates. Every formatter goes
 * through parse, which accepts 10- or 13-digit timestamps or up to six number groups led by a
 * four-digit year. Unreadable input is passed through by the format methods.
 */
package com.mellatix.ejian.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具。接口时间格式 "yyyy-MM-dd HH:mm:ss"，界面日期格式 "yyyy.MM.dd"
 */
public class DateUtils {

	private static final String SERVER = "yyyy-MM-dd HH:mm:ss";
	private static final Pattern NUMBER = Pattern.compile("\\d+");

	private static String format(Date date, String pattern) {
		// A new SimpleDateFormat is built on each call, since one instance is not thread-safe and
		// these methods are static.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 解析时间：10/13 位时间戳，或 "年 月 日 [时 分 秒]" 数字串（分隔符不限，如 2016-05-03 08:00:00、2016.05.03）。
	 * 不认识返回 null
	 */
	private static Date parse(String value) {
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (value.matches("\\d{10}|\\d{13}")) {
			long time = Long.parseLong(value);
			// Ten digits are seconds, multiplied by 1000; thirteen digits are already
			// milliseconds.
			return new Date(value.length() == 10 ? time * 1000 : time);
		}
		List<Integer> parts = new ArrayList<Integer>();
		Matcher m = NUMBER.matcher(value);
		while (m.find() && parts.size() < 6) {
			// The first number must have four digits, so "08:30" or "00:00:00" is rejected instead
			// of read as a year.
			if (parts.isEmpty() && m.group().length() != 4) {
				return null;
			}
			parts.add(Integer.parseInt(m.group()));
		}
		// Fewer than three numbers, as in "2016-05", is not a date.
		if (parts.size() < 3) {
			return null;
		}
		// Missing time parts become zero, so "2016.05.03" means midnight.
		while (parts.size() < 6) {
			parts.add(0);
		}
		Calendar c = Calendar.getInstance();
		// Clearing also zeroes milliseconds. The calendar stays lenient, so a month of 13 rolls
		// into the next year.
		c.clear();
		c.set(parts.get(0), parts.get(1) - 1, parts.get(2), parts.get(3), parts.get(4), parts.get(5));
		return c.getTime();
	}

	/** 当前时间 */
	public static String getDate() {
		return format(new Date(), SERVER);
	}

	/** 某天的零点 */
	public static String getZeroTime(Date date) {
		return format(date, "yyyy-MM-dd") + " 00:00:00";
	}

	/** days 天后的零点，getAfterDays(1) 即今天结束 */
	public static String getAfterDays(int days) {
		Calendar c = Calendar.getInstance();
		// Applied to the current time; getZeroTime then drops the time of day.
		c.add(Calendar.DAY_OF_MONTH, days);
		return getZeroTime(c.getTime());
	}

	/** days 天前的零点 */
	public static String getBeforeDays(int days) {
		return getAfterDays(-days);
	}

	/** 列表里显示的时间，如 "2016-05-03 08:30"；不认识的原样返回 */
	public static String getDateToTime(String value) {
		Date date = parse(value);
		return date == null ? (value == null ? "" : value) : format(date, "yyyy-MM-dd HH:mm");
	}

	/** 接口时间转界面日期，如 "2016.05.03"；不认识的原样返回 */
	public static String getDateToDate(String value) {
		Date date = parse(value);
		return date == null ? (value == null ? "" : value) : format(date, "yyyy.MM.dd");
	}

	/** 界面日期转接口时间，如 "2016.05.03" 得 "2016-05-03 00:00:00"；不认识的（如 "00:00:00"）原样返回 */
	public static String getTransformDate(String value) {
		Date date = parse(value);
		// Unlike the other formatters, this returns null for null input instead of "".
		return date == null ? value : format(date, SERVER);
	}

	/** 充值记录时间，如 "2016-05-03 08:30:00"；不认识的原样返回 */
	public static String getTransformDate2(String value) {
		Date date = parse(value);
		return date == null ? (value == null ? "" : value) : format(date, SERVER);
	}
}
