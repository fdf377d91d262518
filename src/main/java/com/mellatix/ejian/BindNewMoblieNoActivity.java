/*
 * Binds a new mobile number: the user enters a number and a 4-character code, can pick an area
 * code on AreaCodeSelectorActivity, requests a code, and then submits. Two TextWatchers share a
 * two-slot validity array, and the next button is enabled only when both slots are true. The
 * chosen area code comes back over EventBus into areaCode, which both requests send. Each network
 * callback closes the loading dialog, then shows a success message, the server's msg, or a
 * connection error.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.TimeCountUtil;
import com.mellatix.ejian.utils.ToastManager;
import com.mellatix.ejian.utils.UmengTongji;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.Subcriber;

public class BindNewMoblieNoActivity extends SwipeBackActivity {

	private TextView				tv_get_verfication;
	private TextView				tv_next;
	/**
	 * Slot 0 belongs to the number field and slot 1 to the code field; both start false, so one
	 * valid field alone never enables the button.
	 */
	private boolean[]				flagsSaveEditTextContentIsLegal	= new boolean[2];
	private EditText				et_username, et_verfication;
	private Context					context;
	private TextView tv_phone_error,tv_plus86;
	/** 选择的区号，没选时为空 */
	private String					areaCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile_no);
		initView();
	}

	private void initView() {
		// This application context is used for both requests, the toast and the Intent that opens
		// the area code page.
		context=getApplicationContext();
		et_username = (EditText) findViewById(R.id.et_username);
		et_verfication = (EditText) findViewById(R.id.et_verfication);
		tv_get_verfication = (TextView) findViewById(R.id.tv_get_verfication);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_phone_error=(TextView) findViewById(R.id.tv_phone_error);
		tv_plus86=(TextView) findViewById(R.id.tv_plus86);

		et_username.addTextChangedListener(new EditTextWatcherListener(0));
		et_verfication.addTextChangedListener(new EditTextWatcherListener(1));

		tv_get_verfication.setOnClickListener(new OnMyClickedListener());
		tv_next.setOnClickListener(new OnMyClickedListener());
		tv_plus86.setOnClickListener(new OnMyClickedListener());
	}

	private class EditTextWatcherListener implements TextWatcher {
		private int	index;

		public EditTextWatcherListener(int index) {
			super();
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 用户名合不合法
			boolean isUsernameLegal = StringUtil.checkEmail(s.toString()) || StringUtil.isMobileNO(s.toString()) ? true : false;
			// 验证码合不合法
			boolean isVerifyCodeLegal = s.length() == 4 ? true : false;

			boolean flag = false;
			switch (index) {
				case 0:
					flag = isUsernameLegal;
					break;
				case 1:
					flag = isVerifyCodeLegal;
					break;
				default:
					break;
			}
			flagsSaveEditTextContentIsLegal[index] = flag;
			// On booleans, the non-short-circuit & gives the same result as &&.
			boolean isLegel = flagsSaveEditTextContentIsLegal[0] & flagsSaveEditTextContentIsLegal[1];
			settingTvLoginState(isLegel);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private void settingTvLoginState(boolean isLegel) {
		if (isLegel) {
			tv_next.setEnabled(true);
			tv_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_corners_style_login_enabled));
		} else {
			tv_next.setEnabled(false);
			tv_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_corners_style_login_unnabled));
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

	class OnMyClickedListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 获取验证码
				case R.id.tv_get_verfication:
					String phone=et_username.getText().toString();
					// The button check also accepts an email, but requesting a code needs a
					// mobile-number format, so an email shows the error line here.
					if (StringUtil.isMobileNO(phone)) {
						tv_phone_error.setVisibility(View.GONE);
						// Runs a 60 s countdown in 1 s steps on the button's text. It starts
						// before the request is sent and does not depend on the reply.
						TimeCountUtil timeCountUtil = new TimeCountUtil(BindNewMoblieNoActivity.this, 60000, 1000, tv_get_verfication);
						timeCountUtil.start();
						doGetVerfication(phone);
					} else {
						tv_phone_error.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.tv_next:
					// Every path of the doBindMobileNo callback closes this dialog, including
					// failures.
					showLoadDialog();
					String phoneNum = et_username.getText().toString().trim();
					String verifyCode = et_verfication.getText().toString().trim();
					doBindMobileNo(phoneNum, verifyCode);
					break;
				case R.id.tv_plus86:
					// The selected code comes back through onAreaCodeSelected, not through an
					// activity result.
					startActivity(new Intent(context,AreaCodeSelectorActivity.class).putExtra("isBinderMobile", true));
					break;
			}
		}
	}
	
	private void doBindMobileNo(String phone,String verifyCode){
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("areaCode", areaCode);
		map.put("phone", phone);
		map.put("verifyCode", verifyCode);
		httpClientUtils.getInstance().httpClientPostJson(context, "http://app.vendor.example/api/user/updatePhone",map,new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean onCheckBack, String result) {
				try {
					JSONObject json = new JSONObject(result);
					// optString turns a numeric 1 into "1" and returns an empty string for a
					// missing key, so both a string and a number code match, and a missing code
					// counts as failure.
					if ("1".equals(json.optString("code"))) {
						closeLoadDialog();
						UmengTongji.sendTongji(context, 14);
						ToastManager.makeText(context,R.string.bind_mobile_btn_success, ToastManager.LENGTH_SHORT).show();
						
					} else{
						closeLoadDialog();
						// If msg is missing, getString throws and the catch shows the connection
						// error instead.
						String  msg=json.getString("msg");
						setHintDialogHintInfo(msg);
						HintDialog.show(2000);
					}
				} catch (Exception e) {
					// 请求失败（无网络时为 null）或回复不是 JSON
					e.printStackTrace();
					closeLoadDialog();
					setHintDialogHintInfo(getString(R.string.error_connect));
					HintDialog.show(2000);
				}
			}
		});
	}
	
	private void doGetVerfication(String phone){
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("type", "1");
		map.put("areaCode", areaCode);
		map.put("phone", phone);
		httpClientUtils.getInstance().httpClientPostJson(context, "http://app.vendor.example/api/user/verifyCode",map,new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean onCheckBack, String result) {
				try {
					JSONObject json = new JSONObject(result);
					// The same code check as in doBindMobileNo; success shows the right-hand hint
					// instead of a toast.
					if ("1".equals(json.optString("code"))) {
						closeLoadDialog();
						setHintDialogHintInfoRight(getResources().getString(R.string.send_mobile_code));
						HintDialogRight.show(2000);
					} else{
						closeLoadDialog();
						String  msg=json.getString("msg");
						setHintDialogHintInfo(msg);
						HintDialog.show(2000);
					}
				} catch (Exception e) {
					// 请求失败（无网络时为 null）或回复不是 JSON
					e.printStackTrace();
					closeLoadDialog();
					setHintDialogHintInfo(getString(R.string.error_connect));
					HintDialog.show(2000);
				}
			}
		});
	}
	/**
	 * Called by EventBus for codes AreaCodeSelectorActivity posts under this tag. For example,
	 * code "44" sets the label to "+44", and later requests send "44" as areaCode.
	 */
	@Subcriber( tag ="upDataBinderMobileCode")
	private void onAreaCodeSelected(String code) {
		areaCode = code;
		tv_plus86.setText("+"+code);
	}
}
