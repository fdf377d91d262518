/*
 * Receives payment results. The SDK handler reads the launching intent in onCreate, or a new one
 * in onNewIntent, and calls back onReq or onResp on this activity. Only pay responses are passed
 * on, as a broadcast carrying errCode, and every response closes the activity.
 */
package com.mellatix.ejian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：微信付款后打开本页，把结果 errCode（0 为成功）用广播 com.mellatix.WXpay.success 交给 FlowPaymentActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent matches the latest callback when the activity is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests are ignored and do not close the activity.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent("com.mellatix.WXpay.success");
			intent.putExtra("errCode", resp.errCode);
			sendBroadcast(intent);
		}
		// Finishes for non-pay responses as well, so the activity does not remain on screen.
		finish();
	}
}
