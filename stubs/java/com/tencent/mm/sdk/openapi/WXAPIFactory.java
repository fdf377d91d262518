// Stand-in for the WeChat SDK's WXAPIFactory. WeChat is never there: registerApp and sendReq answer
// false and no payment result ever comes back (unpaid). Test hook only (the app never calls it):
// setNextPayErrCodeForTest(code) makes the next sendReq answer as WeChat would after paying: it opens the
// app's pay callback <package>.wxapi.WXPayEntryActivity, whose handleIntent then hands it a PayResp with
// that errCode (0 = paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String TYPE = "_wxapi_command_type", ERR_CODE = "_wxapi_baseresp_errcode";

	private static volatile Integer nextPayErrCode;

	public static void setNextPayErrCodeForTest(int errCode) {
		nextPayErrCode = errCode;
	}

	/**
	 * appId and checkSignature are ignored here, whereas the SDK binds the returned API to appId.
	 */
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
				String pkg = context.getPackageName();
				context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(TYPE, ConstantsAPI.COMMAND_PAY_BY_WX).putExtra(ERR_CODE, code.intValue()));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
