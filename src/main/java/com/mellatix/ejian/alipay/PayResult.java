/*
 * Parses a raw payment result string into its status and memo values; parts whose key is neither
 * resultStatus nor memo are ignored.
 */
package com.mellatix.ejian.alipay;

/**
 * 支付宝支付结果，格式：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String memo;

	/**
	 * Each part is "key={value}" and the parts are joined by ";". Missing parts stay null.
	 */
	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// startsWith also matches a longer key such as resultStatusX, which getValue then
			// rejects because the "resultStatus={" prefix does not match.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			}
		}
	}

	// 取出key={value}中的value
	private String getValue(String part, String key) {
		String prefix = key + "={";
		// Example: for "memo={ok}" the prefix "memo={" has length 6 and the last "}" is at index
		// 8, giving "ok". A part with no closing brace after the prefix gives null.
		int end = part.lastIndexOf("}");
		if (!part.startsWith(prefix) || end < prefix.length()) {
			return null;
		}
		return part.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
