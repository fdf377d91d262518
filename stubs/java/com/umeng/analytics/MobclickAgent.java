// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): nothing is sent anywhere; each event
// is only written to the log (tag "MobclickAgent").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		Log.i("MobclickAgent", eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		Log.i("MobclickAgent", eventId + " " + values);
	}
}
