// Stand-in for the WeChat SDK's WXAPIFactory. WeChat is never there: registerApp and sendReq answer
// false and no payment result ever comes back (unpaid). Test hook only (the app never calls it):
// setNextPayErrCodeForTest(code) makes the next sendReq answer as WeChat plus the app's pay callback
// would, with the broadcast "com.mellatix.WXpay.success" carrying int extra "errCode" (0 = paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static volatile Integer nextPayErrCode;

	public static void setNextPayErrCodeForTest(int errCode) {
		nextPayErrCode = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false; // 未安装微信
			}

			@Override
			public boolean sendReq(PayReq req) {
				Integer code = nextPayErrCode;
				nextPayErrCode = null;
				if (code == null) return false; // 未安装微信：请求发不出去，也没有结果
				context.sendBroadcast(new Intent("com.mellatix.WXpay.success").setPackage(context.getPackageName())
						.putExtra("errCode", code.intValue()));
				return true;
			}
		};
	}
}
