// Stand-in for the UnionPay SDK's UPPayAssistEx. It cannot reach UnionPay: startPay() returns to the
// activity, on the main thread, through onActivityResult(10, RESULT_CANCELED, data) with extra
// pay_result "cancel" (unpaid). Test hook only (the app never calls it): setNextResultForTest("success"
// or "fail") makes the next startPay() answer that; "success" also carries extra result_data.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {

	private static volatile String nextResult;

	public static void setNextResultForTest(String payResult) {
		nextResult = payResult;
	}

	/**
	 * spId, sysProvider and mode are ignored, and tn is only copied into result_data.
	 */
	public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		String r = nextResult;
		nextResult = null;
		boolean paid = "success".equals(r);
		Intent data = new Intent().putExtra("pay_result", r != null ? r : "cancel");
		if (paid) data.putExtra("result_data", "{\"data\":\"pay_result=success&tn=" + tn + "\"}");
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				// The result is handed straight to this activity by reflection rather than through
				// a launched UnionPay screen.
				Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(activity, 10, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
	}
}
