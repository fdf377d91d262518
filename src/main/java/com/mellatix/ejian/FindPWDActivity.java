/*
 * Runs the first step of password recovery: the user enters a phone number or email and a
 * four-character verification code, then moves on to ResetPWDActivity. Two text watchers keep one
 * validity flag per field in a shared array, and the Next button is enabled only while both flags
 * are true. Sending a code and submitting both POST to the server with the chosen area code and
 * read a JSON reply whose code "1" means success. The area code starts empty and is replaced when
 * a value arrives through the event bus after the area-code picker is opened.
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
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subcriber;

public class FindPWDActivity extends SwipeBackActivity {

	private EditText et_username, et_verfication;
	private TextView tv_get_verfication, tv_next, tv_phone_error, tv_plus86;

	/**
	 * Slot 0 holds whether the username is valid and slot 1 whether the verification code is
	 * valid. Both start false, so Next is disabled until both fields have been edited into a valid
	 * state.
	 */
	private boolean[] flagsSaveEditTextContentIsLegal = new boolean[2];

	/** 选择的区号，没选时为空 */
	private String areaCode = "";

	public static FindPWDActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		// The static reference is set to the live instance on every creation, so it always points
		// at the most recent one.
		instance = this;
		initView();
	}

	private Context context;

	private void initView() {
		context = getApplicationContext();

		et_username = (EditText) findViewById(R.id.et_username);
		et_verfication = (EditText) findViewById(R.id.et_verfication);
		tv_get_verfication = (TextView) findViewById(R.id.tv_get_verfication);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_phone_error = (TextView) findViewById(R.id.tv_phone_error);
		tv_plus86 = (TextView) findViewById(R.id.tv_plus86);

		// The index passed to each watcher picks which slot of the flags array that field updates.
		et_username.addTextChangedListener(new EditTextWatcherListener(0));
		et_verfication.addTextChangedListener(new EditTextWatcherListener(1));

		tv_get_verfication.setOnClickListener(new OnMyClickedListener());
		tv_next.setOnClickListener(new OnMyClickedListener());
		tv_plus86.setOnClickListener(new OnMyClickedListener());
	}

	/**
	 * @disc 设置登录按钮的状态
	 * @param isLegel boolean flag
	 */
	private void settingTvLoginState(boolean isLegel) {
		// Besides enabling or disabling the button, this swaps its background so the button looks
		// active or inactive.
		if (isLegel) {
			tv_next.setEnabled(true);
			tv_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_corners_style_login_enabled));
		} else {
			tv_next.setEnabled(false);
			tv_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_corners_style_login_unnabled));
		}
	}

	private class EditTextWatcherListener implements TextWatcher {

		private int index;

		public EditTextWatcherListener(int index) {
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Both checks run on whatever field changed, and the index then picks the one that
			// applies. A username counts as valid if it passes either the email check or the
			// mobile-number check.
			boolean isUsernameLegal = StringUtil.checkEmail(s.toString()) || StringUtil.isMobileNO(s.toString());
			boolean isVerifyCodeLegal = s.length() == 4 ? true : false;
			boolean flag = false;
			switch (index) {
				case 0:
					flag = isUsernameLegal;
					break;
				case 1:
					flag = isVerifyCodeLegal;
					break;
			}
			// The flag is stored before the two are combined, so the other field's last result is
			// kept. For example, typing "123" in the code field sets slot 1 false and disables
			// Next. Typing a fourth character sets it true, and Next is enabled only if slot 0 is
			// already true.
			flagsSaveEditTextContentIsLegal[index] = flag;
			boolean isLegel = flagsSaveEditTextContentIsLegal[0] & flagsSaveEditTextContentIsLegal[1];
			settingTvLoginState(isLegel);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * @disc 点击事件的监听类
	 */
	class OnMyClickedListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_plus86:
					// The extra tells the picker it was opened from this screen. The chosen code
					// comes back through onAreaCodeSelected, not as an activity result.
					startActivity(new Intent(context, AreaCodeSelectorActivity.class).putExtra("isFindPwd", true));
					break;
				case R.id.tv_get_verfication:
					String phone = et_username.getText().toString();
					// Sending a code needs a mobile number, even though the username field also
					// accepts an email address for enabling Next.
					if (!StringUtil.isMobileNO(phone)) {
						tv_phone_error.setVisibility(View.VISIBLE);
					} else {
						tv_phone_error.setVisibility(View.GONE);
						// Keeps the button from being tapped again while the request runs. The
						// callback makes it clickable again whatever the outcome.
						tv_get_verfication.setClickable(false);

						doGetVerfication(phone);
					}
					break;
				case R.id.tv_next:
					String phoneNum = et_username.getText().toString().trim();
					String verifyCode = et_verfication.getText().toString().trim();
					doNext(phoneNum, "",verifyCode);
					break;
			}
		}
	}

	private void doNext(final String phone, String pwd, final String verifyCode) {
		showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("areaCode", areaCode);
		params.put("phone", phone);
		// The password is sent empty at this step. Phone, code and area code are passed on to
		// ResetPWDActivity for the next step.
		params.put("pwd", pwd);
		params.put("verifyCode", verifyCode);
		httpClientUtils.getInstance().httpClientPostJson(context, "https://app.example/api/user/forgetPwd", params,
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean isSuccess, String value) {
						closeLoadDialog();

						try {
							if (isSuccess && value != null && !"".equals(value)) {
								JSONObject json = new JSONObject(value);
								if ("1".equals(json.optString("code"))) {
									closeLoadDialog();

									startActivity(new Intent(context, ResetPWDActivity.class).
											putExtra("phone", phone).putExtra("verifyCode", verifyCode).putExtra("areaCode", areaCode));

								} else {
									// getString throws if "msg" is missing. The catch below then
									// only prints the stack trace, and no hint is shown.
									String msg = json.getString("msg");
									setHintDialogHintInfo(msg);
									HintDialog.show(2000);
								}
							} else {
								setHintDialogHintInfo(getString(R.string.error_connect));
								HintDialog.show(2000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void doGetVerfication(String phone) {
		showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "2");
		params.put("areaCode", areaCode);
		params.put("phone", phone);
		httpClientUtils.getInstance().httpClientPostJson(context, "http://app.example/api/user/verifyCode", params,
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean isSuccess, String value) {

						closeLoadDialog();
						tv_get_verfication.setClickable(true);

						try {
							if (isSuccess && value != null && !"".equals(value)) {
								JSONObject json = new JSONObject(value);
								if ("1".equals(json.optString("code"))) {
									setHintDialogHintInfoRight(R.string.send_mobile_code);
									HintDialogRight.show(2000);
									// Starts only after the server confirms the code was sent,
									// using 60000 and 1000 and the same button. It starts after
									// setClickable(true) above.
									TimeCountUtil timeCountUtil = new TimeCountUtil(FindPWDActivity.this, 60000, 1000, tv_get_verfication);
									timeCountUtil.start();
								} else {
									String msg = json.getString("msg");
									setHintDialogHintInfo(msg);
									HintDialog.show(2000);
								}
							} else {
								setHintDialogHintInfo(getString(R.string.error_connect));
								HintDialog.show(2000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Receives the area code under the event-bus tag "findPWDCode". The code is stored for later
	 * requests and shown with a plus sign, so a code of 44 is displayed as "+44".
	 */
	@Subcriber(tag = "findPWDCode")
	private void onAreaCodeSelected(String code) {
		areaCode = code;
		tv_plus86.setText("+"+code);
	}
}
