/*
 * Lets the user set a new password using the phone number, verification code and area code passed
 * in the Intent. Each password field has a watcher that records whether its length is legal, and
 * the reset button is enabled only when both are legal and the trimmed texts match. Tapping it
 * sends the second field to the forget-password endpoint; success closes this screen and
 * FindPWDActivity.instance, failure shows the server's message or a connection error.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellatix.ejian.utils.httpClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPWDActivity extends SwipeBackActivity{
	
	private Context context;
	private EditText et_pwd_once,et_pwd_twice;
	private TextView tv_reset_pwd;
	
	private String phoneNum,verifyCode,areaCode;
	
	/**
	 * One flag per field, index 0 for the first and 1 for the second; both start false, so editing
	 * one field alone can never enable the button.
	 */
	private boolean[] flagsSaveEditTextContentIsLegal = new boolean[2]; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		
		getIntentData();
		initView();
	}
	
	private void getIntentData() {
		phoneNum = getIntent().getStringExtra("phone");
		verifyCode = getIntent().getStringExtra("verifyCode");
		areaCode = getIntent().getStringExtra("areaCode");
	}

	private void initView() {
		context = getApplicationContext();
		
		et_pwd_once = (EditText) findViewById(R.id.et_pwd_once);
		et_pwd_twice = (EditText) findViewById(R.id.et_pwd_twice);
		tv_reset_pwd = (TextView) findViewById(R.id.tv_reset_pwd);
		
		et_pwd_once.addTextChangedListener(new EditTextWatcherListener(0));
		et_pwd_twice.addTextChangedListener(new EditTextWatcherListener(1));
		tv_reset_pwd.setOnClickListener(new OnMyClickedListener());
	}

	private class EditTextWatcherListener implements TextWatcher{
		private int index;
		public EditTextWatcherListener(int index) {
			this.index = index;
		}
		
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Length 6 to 16 inclusive is legal, measured on the raw text including spaces, while
			// the match check trims; e.g. " abcde" counts as 6 here but compares as "abcde".
			boolean isPasswordLegalOnce = s.length() >= 6 & s.length() <= 16;
			boolean isPasswordLegalTwice = s.length() >= 6 & s.length() <= 16;

			boolean flag = false;
			switch (index) {
			case 0:
				flag = isPasswordLegalOnce;
				break;

			case 1:
				flag = isPasswordLegalTwice;
				break;

			}
			// Only this field's flag changes; the other keeps its last value, so editing either
			// field rechecks the pair.
			flagsSaveEditTextContentIsLegal[index] = flag;
			boolean isLegel = flagsSaveEditTextContentIsLegal[0]
					& flagsSaveEditTextContentIsLegal[1];
			settingTvLoginState(isLegel);
		}
		
	}
	
	private void settingTvLoginState(boolean isLegel) {
		String pwdOnce = et_pwd_once.getText().toString().trim();
		String pwdTwice = et_pwd_twice.getText().toString().trim();
		//两次密码一致且长度合法,重置按钮才可以点击
		if(pwdOnce.equals(pwdTwice) & isLegel){
			tv_reset_pwd.setEnabled(true);
			tv_reset_pwd.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.selector_corners_style_login_enabled));
		}else{
			tv_reset_pwd.setEnabled(false);
			tv_reset_pwd.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.selector_corners_style_login_unnabled));
		}
	}
	
	class OnMyClickedListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_reset_pwd:
				showLoadDialog();
				// Sending the second field is enough, since the button is enabled only when it
				// equals the first after trimming.
				String pwdTwice = et_pwd_twice.getText().toString().trim();
				doResetPwd(phoneNum,pwdTwice,verifyCode);
				break;
			}
		}
	}
	
	private void doResetPwd(String phone, final String pwd,String verifyCode){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("areaCode", areaCode);
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("verifyCode", verifyCode);
		//发送请求
		httpClientUtils.getInstance().httpClientPostJson(context, "https://app.service.example/api/user/forgetPwd",params, 
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean isSuccess, String value) {
						try {
							JSONObject json = new JSONObject(value);
							if("1".equals(json.optString("code"))){
								closeLoadDialog();
								setHintDialogHintInfoRight(R.string.hint_reset_password_succeeded);
								HintDialogRight.show();
								// FindPWDActivity.instance must still be set here, because it is
								// dereferenced without a check.
								FindPWDActivity.instance.finish();
								finish();
							}else{
								closeLoadDialog();
								// getString throws when "msg" is missing, which lands in the catch
								// below and shows the connection error instead.
								String msg = json.getString("msg");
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
	 * Finishes this screen without sending anything.
	 */
	public void back(View v){
		finish();
	}

}
