/*
 * Pays for an order whose number, description, amount and subject arrive as intent extras, using
 * WeChat, Alipay or UnionPay. The user selects a payment row, which sets position to 0, 1 or 2.
 * Pressing pay posts the order to the matching server endpoint, parses the reply into PayData, and
 * hands it to that channel's SDK. Results come back three ways: Alipay through a worker thread
 * that posts to mHandler, WeChat through a broadcast caught by WXPayReceiver, and UnionPay through
 * onActivityResult. Every success ends in a SDK_CHECK_FLAG message, which shows a success hint and
 * closes the screen.
 */
package com.mellatix.ejian;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mellatix.ejian.alipay.PayResult;
import com.mellatix.ejian.bean.PayData;
import com.mellatix.ejian.utils.httpClientUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Map;

public class FlowPaymentActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView tv_traff_data, tv_will_pay, tv_pay;

	private ImageView iv_isweixin, iv_iszhifubao, iv_isyinlian;

	private String price, orderNum, orderDec, orderAmount, orderSub;

	/**
	 * -1 means no payment method has been chosen yet. onClick only calls pay once a row has set
	 * this to 0, 1 or 2.
	 */
	private int position = -1;

	private IWXAPI api;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver listens only for this
	 * activity's lifetime.
	 */
	private WXPayReceiver payReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_payment);

		/*微信支付*/
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		payReceiver = new WXPayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mellatix.WXpay.success");
		registerReceiver(payReceiver, filter);

		getIntentData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(payReceiver);
	}

	private void initView() {
		tv_traff_data = (TextView) findViewById(R.id.tv_traff_data);
		tv_will_pay = (TextView) findViewById(R.id.tv_will_pay);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		// The price and the expected amount are written only when price differs from the empty
		// string. Otherwise the layout's default text stays.
		if (!"".equals(price)) {
			tv_traff_data.setText(price);
			tv_will_pay.setText("预计支付" + orderAmount + "元");
		}

		iv_isweixin = (ImageView) findViewById(R.id.iv_isweixin);
		iv_iszhifubao = (ImageView) findViewById(R.id.iv_iszhifubao);
		iv_isyinlian = (ImageView) findViewById(R.id.iv_isyinlian);

		findViewById(R.id.rl_weixin).setOnClickListener(this);
		findViewById(R.id.rl_zhifubao).setOnClickListener(this);
		findViewById(R.id.rl_yinlian).setOnClickListener(this);

		tv_pay.setOnClickListener(this);
	}

	private void getIntentData() {
		price = getIntent().getStringExtra("price");
		orderNum = getIntent().getStringExtra("orderNum");
		orderDec = getIntent().getStringExtra("orderDec");
		orderAmount = getIntent().getStringExtra("orderAmount");
		orderSub = getIntent().getStringExtra("orderSub");
	}

	private void pay(final int position) {
		// Blocks repeat taps while the order request runs. Every branch of the callback makes the
		// button clickable again: at once on failure, and 500 ms after handing off to an SDK on
		// success.
		tv_pay.setClickable(false);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderNum", orderNum);
		params.put("orderDec", orderDec);
		params.put("orderAmount", orderAmount);
		params.put("orderSub", orderSub);

		// The same index chooses both the endpoint here and the SDK call in the callback. This
		// keeps the server order and the payment channel matched.
		String url = "";
		switch (position) {
			case 0:
				url = "https://app.example/api/user/order/wechatPay";
				break;
			case 1:
				url = "https://app.example/api/user/order/aliPay";
				break;
			case 2:
				url = "https://app.example/api/user/order/unionPay";
				break;
		}

		showLoadDialog();
		httpClientUtils.getInstance().httpClientPostJson(FlowPaymentActivity.this, url, params, new httpClientUtils.OnHttpDataValueListener() {
			@Override
			public void setData(boolean isSuccess, String value) {
				closeLoadDialog();
				if (isSuccess && value != null && !"".equals(value)) {
					// Only a non-empty reply is parsed, and a code of "1" from PayData is the only
					// value treated as a usable order.
					final PayData data = new PayData(value);

					if ("1".equals(data.getCode())) {
						switch (position) {
							case 0:
								WXPay(data);
								break;
							case 1:
								AliPay(data);
								break;
							case 2:
								UPPay(data);
								break;
						}
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tv_pay.setClickable(true);
							}
						}, 500);
					} else {
						tv_pay.setClickable(true);
						setHintDialogHintInfo("订单获取失败");
						HintDialog.show(2000);
					}
				} else {
					tv_pay.setClickable(true);
					setHintDialogHintInfo(getString(R.string.error_connect));
					HintDialog.show(2000);
				}
			}
		});
	}

	private void UPPay(final PayData data) {
		// Passes the server's pay info and mMode to the UnionPay assistant. Its outcome arrives
		// later in onActivityResult.
		UPPayAssistEx.startPay(this, null, null, data.getPayInfo(), mMode);
	}

	private void WXPay(PayData data) {
		// Copies each signed field the server returned into the WeChat request unchanged. The
		// result is not returned here; it is expected through WXPayReceiver.
		PayReq req = new PayReq();
		req.appId = data.getAppid();
		req.partnerId = data.getPartnerid();
		req.prepayId = data.getPrepayid();
		req.nonceStr = data.getNoncestr();
		req.timeStamp = data.getTimestamp();
		req.packageValue = data.getPackAge();
		req.sign = data.getSign();
		api.sendReq(req);
	}

	private void AliPay(final PayData data) {
		final String payInfo = data.getPayInfo();
		// PayTask.pay blocks until Alipay finishes, so it runs on a new thread. Its result string
		// is posted to mHandler so the UI work happens on the main thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(FlowPaymentActivity.this);
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Message codes for mHandler: a raw Alipay result to parse, a confirmed success to show before
	 * finishing, and a failure text to show.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_FAIL_FLAG = -1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);

					String resultStatus = payResult.getResultStatus();
					payResult.getMemo();

					// "9000" is the only status treated as success. It is re-sent as
					// SDK_CHECK_FLAG so every channel finishes through the same branch.
					if (TextUtils.equals(resultStatus, "9000")) {
						mHandler.sendMessage(mHandler.obtainMessage(SDK_CHECK_FLAG, getResources().getString(R.string.alipay_pay_succeeded)));
					} else {
						// 8000：支付结果确认中，以服务端通知为准；其它为支付失败或取消
						if (TextUtils.equals(resultStatus, "8000")) {
							setHintDialogHintInfo("支付结果确认中");
						} else {
							setHintDialogHintInfo(R.string.alipay_pay_failed);
						}
						HintDialog.show(1000);
					}
					break;
				}
				case SDK_FAIL_FLAG: {
					String value = (String) msg.obj;

					setHintDialogHintInfo(value);
					HintDialog.show(2000);
					break;
				}
				case SDK_CHECK_FLAG: {

					String value = (String) msg.obj;

					setHintDialogHintInfoRight(value);
					HintDialogRight.show(1000);

					// Closes the payment screen only on the success path. Failure and pending
					// results leave it open so the user can try again.
					FlowPaymentActivity.this.finish();
					break;
				}
			}
		}
	};

	/**
	 * Opens H5PayDemoActivity with a fixed page address in the "url" extra. The View parameter is
	 * not used.
	 */
	public void h5Pay(View v) {
		Intent intent = new Intent(this, H5PayDemoActivity.class);
		Bundle extras = new Bundle();

		String url = "http://m.taobao.com";

		extras.putString("url", url);
		intent.putExtras(extras);
		startActivity(intent);
	}

	class WXPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mellatix.WXpay.success".equals(action)) {
				// A missing errCode defaults to -1, so a broadcast without it counts as failure.
				// Only 0 counts as success.
				int errCode = intent.getIntExtra("errCode", -1);
				if (errCode == 0) {
					mHandler.sendMessage(mHandler.obtainMessage(SDK_CHECK_FLAG, getResources().getString(R.string.weChat_pay_succeeded)));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(SDK_FAIL_FLAG, getResources().getString(R.string.weChat_pay_failed)));
				}
			}
		}
	}

	private final String mMode = "00";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent is ignored, so no hint is shown.
		if (data == null) {
			return;
		}
		// Set only for fail or cancel. For success it stays empty, and the success hint is posted
		// through mHandler instead.
		String msg = "";
		/**
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			// The success message is sent only when the reply also carries result_data. The
			// result_data value itself is read but not used.
			if (data.hasExtra("result_data")) {
				data.getExtras().getString("result_data");
				mHandler.sendMessage(mHandler.obtainMessage(SDK_CHECK_FLAG, getResources().getString(R.string.unionPay_pay_succeeded)));
			}
		} else if (str.equalsIgnoreCase("fail")) {
			msg = getResources().getString(R.string.unionPay_pay_failed);
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = getResources().getString(R.string.unionPay_pay_cancel);
		}
		setHintDialogHintInfoRight(msg);
		HintDialogRight.show(1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_weixin:
				position = 0;
				// Exactly one check mark is visible at a time, matching the position just stored.
				iv_isweixin.setVisibility(View.VISIBLE);
				iv_iszhifubao.setVisibility(View.GONE);
				iv_isyinlian.setVisibility(View.GONE);
				tv_pay.setBackgroundResource(R.drawable.shape_corners_button_login_enabled);
				break;
			case R.id.rl_zhifubao:
				position = 1;
				iv_isweixin.setVisibility(View.GONE);
				iv_iszhifubao.setVisibility(View.VISIBLE);
				iv_isyinlian.setVisibility(View.GONE);
				tv_pay.setBackgroundResource(R.drawable.shape_corners_button_login_enabled);
				break;
			case R.id.rl_yinlian:
				position = 2;
				iv_isweixin.setVisibility(View.GONE);
				iv_iszhifubao.setVisibility(View.GONE);
				iv_isyinlian.setVisibility(View.VISIBLE);
				tv_pay.setBackgroundResource(R.drawable.shape_corners_button_login_enabled);
				break;
			case R.id.tv_pay:
				if (position >= 0) {
					pay(position);
				}
				break;
		}
	}
}
