// Stand-in for the Alipay SDK's PayTask. It cannot reach Alipay: pay() answers the user-cancelled result
// "resultStatus={6001};memo={操作已经取消。};result={}" (unpaid). Test hook only (the app never calls it):
// setNextResultForTest(result) makes the next pay() answer that result string instead.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String nextResult;

	private final Activity activity;

	/**
	 * orderInfo and showLoading are ignored here; the real PayTask sends orderInfo to Alipay.
	 */
	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public static void setNextResultForTest(String result) {
		nextResult = result;
	}

	public String pay(String orderInfo, boolean showLoading) {
		String r = nextResult;
		nextResult = null;
		return r != null ? r : "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
