/*
 * Runs the sign-up screen. Three text watchers keep one legality flag per input field, and the
 * register button is enabled only while all three flags are true. Click handlers request a
 * verification code, submit the registration, or open the area-code, login and agreement screens.
 * Both network calls use the httpClientUtils JSON POST helper, and each callback closes the
 * loading dialog and shows a hint dialog on failure. A successful registration posts a
 * "finishedReg" event and closes the screen, and an "upDataRegCode" event updates the area-code
 * label.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.TimeCountUtil;
import com.mellatix.ejian.utils.UmengTongji;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class RegisterActivity extends SwipeBackActivity {
	private static final String TAG = "RegisterActivity--->";
	private EditText et_username;
	private EditText et_password;
	private EditText et_verfication;
	private RelativeLayout rl_login;
	private TextView tv_get_verfication;
	private TextView tv_reg;
	private TextView tv_reg_agreement;
	private TextView tv_phone_error;
	private TextView tv_plus86;
	/**
	 * Application context captured in initView and passed to every startActivity and HTTP call
	 * below, so it must be set before any listener fires.
	 */
	private Context context;
	/** 保存的是每个EditText输入的内容是否合法的标志 */
	private boolean[] flagsSaveEditTextContentIsLegal = new boolean[3];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		// initView looks views up in the layout just set, so it must run after setContentView.
		initView();
	}

	private void initView() {
		context=getApplicationContext();
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_verfication = (EditText) findViewById(R.id.et_verfication);
		rl_login = (RelativeLayout) findViewById(R.id.rl_login);
		tv_get_verfication=(TextView)findViewById(R.id.tv_get_verfication);
		tv_reg=(TextView)findViewById(R.id.tv_reg);
		tv_reg_agreement=(TextView)findViewById(R.id.tv_reg_agreement);
		tv_phone_error=(TextView)findViewById(R.id.tv_phone_error);
		tv_plus86=(TextView)findViewById(R.id.tv_plus86);
		// The index each watcher gets is the flag slot it owns and must match the cases in
		// onTextChanged.
		et_username.addTextChangedListener(new EditTextWatcherListener(0));
		et_password.addTextChangedListener(new EditTextWatcherListener(1));
		et_verfication.addTextChangedListener(new EditTextWatcherListener(2));
		// Each listener holds no state and dispatches only on the clicked view's id.
		rl_login.setOnClickListener(new OnMyClickedListener());
		tv_get_verfication.setOnClickListener(new OnMyClickedListener());
		tv_reg.setOnClickListener(new OnMyClickedListener());
		tv_reg_agreement.setOnClickListener(new OnMyClickedListener());
		tv_plus86.setOnClickListener(new OnMyClickedListener());
	}
	class OnMyClickedListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_plus86:
				startActivity(new Intent(context, AreaCodeSelectorActivity.class));
				break;
			case R.id.tv_get_verfication:
				// The raw text is validated here without trimming, so surrounding spaces reach
				// StringUtil.isMobileNO, while the register branch sends trimmed values.
				String phone=et_username.getText().toString();
				boolean isPhone = StringUtil.isMobileNO(phone);
				if(!isPhone){
					tv_phone_error.setVisibility(View.VISIBLE);
				} else {
					tv_phone_error.setVisibility(View.GONE);
					// Kept unclickable until the request callback turns it back on, so repeated
					// taps cannot stack requests; the empty area code makes doGetVerfication show
					// the loading dialog and, on success, the countdown.
					tv_get_verfication.setClickable(false);
					doGetVerfication(phone, "");
				}
				break;
			case R.id.tv_reg:
				String phoneNum = et_username.getText().toString().trim();
				String pwd = et_password.getText().toString().trim();
				String verifyCode = et_verfication.getText().toString().trim();
				// No local checks run here; the button state set by settingTvLoginState is what
				// gates this path.
				doRegister (phoneNum, pwd, verifyCode);
				break;
			case R.id.rl_login:
				startActivity(new Intent(context,LoginActivity.class));
				finish();
				break;
			case R.id.tv_reg_agreement:
				startActivity(new Intent(context,UserAgreementActivity.class));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * One class serves all three fields, and the index decides which flag slot the current text
	 * updates.
	 */
	private class EditTextWatcherListener implements TextWatcher {

		private int index;

		public EditTextWatcherListener(int index) {
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// All three checks run on the same text, whichever field it came from; only the one
			// matching the index is stored, and the rest feed only the log line.
			boolean userName;
			if (StringUtil.checkEmail(s.toString()) || StringUtil.isMobileNO(s.toString())) {
				userName = true;
			}else {
				userName = false;
			}
			// Legal at 6 to 16 characters inclusive: length 5 is false, 16 is true, 17 is false.
			boolean password = s.length() >= 6 && s.length() <= 16 ? true
					: false;
			// Only the length is checked, so any 4 characters, e.g. "abcd", count as legal.
			boolean verifyCode = s.length() == 4 ? true
					: false;
			switch (index) {
			case 0:
				flagsSaveEditTextContentIsLegal[index] = userName;
				
				// 监听用户名输入框,当用户输入为邮箱/手机号时请求验证码
				if (userName) {
					 // Sends a request on every keystroke that leaves the text a valid email or
					 // phone number; the non-empty area code skips the loading dialog, the success
					 // hint and the countdown.
					 doGetVerfication(s.toString(), "zyyt");
				}
				break;
			case 1:
				flagsSaveEditTextContentIsLegal[index] = password;
				break;
			case 2:
				flagsSaveEditTextContentIsLegal[index] = verifyCode;
				break;

			default:
				flagsSaveEditTextContentIsLegal[index] = false;
				break;
			}
			// Plain AND of the three slots: flags {true, true, false} give false, so making any
			// one field illegal disables the button again.
			boolean isLegel = flagsSaveEditTextContentIsLegal[0]
					& flagsSaveEditTextContentIsLegal[1]
					& flagsSaveEditTextContentIsLegal[2];
			Log.e(TAG, userName + "-" + password + "-" + isLegel);
			settingTvLoginState(isLegel);

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
	/**
	 * Enabled state and background drawable are always switched together, so look and clickability
	 * stay in step.
	 */
	private void settingTvLoginState(boolean isLegel) {
		if (isLegel) {
			tv_reg.setEnabled(true);
			// 更改登陆按钮背景色
			tv_reg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_corners_style_login_enabled));
		} else {
			// 当用户名和密码不合法的时候false.让登录按钮不可用
			tv_reg.setEnabled(false);
			// 更改登陆按钮不可用的背景色
			tv_reg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_corners_style_login_unnabled));
		}
	}
	
	/**
	 * Receives the string posted under tag "upDataRegCode" and shows it with a leading plus, e.g.
	 * "86" becomes "+86".
	 */
	@Subcriber(tag = "upDataRegCode")
	private void onAreaCodeSelected(String code) {
		tv_plus86.setText("+"+code);
	}
	/**
	 * 注册
	 */
	private void doRegister(String phone, String pwd, String verifyCode){
		// The loading dialog shown here is always closed first in the callback; the four fields
		// are posted as JSON, and areaCode is always empty from this method.
		showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("areaCode", "");
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("verifyCode", verifyCode);
		String url = "https://app.news-platform.example/api/user/reg";
		httpClientUtils.getInstance().httpClientPostJson(context, url, params,
				new httpClientUtils.OnHttpDataValueListener() {

					@Override
					public void setData(boolean isSuccess, String value) {
						closeLoadDialog();
						Log.e(TAG, isSuccess+value);
						try {
							// A failed request or a null or empty body counts as a connection
							// error; a JSONException from a non-JSON body or a missing msg is only
							// printed, and no hint appears.
							if(isSuccess && value != null && !"".equals(value)){
								JSONObject json=new JSONObject(value);
								// Success needs a "code" value equal to "1": {"code":"1"} finishes
								// registration, while {"code":"0","msg":"x"} shows x for two
								// seconds.
								if(value.contains("code") && "1".equals(json.getString("code"))){
									Map<String,String> map_value = new HashMap<String, String>();
									map_value.put("time", DateUtils.getDate());
									UmengTongji.sendTongji(RegisterActivity.this,4);
									// Posts an empty string under tag "finishedReg" for any
									// subscriber before this screen closes.
									EventBus.getDefault().post("", "finishedReg");
									finish();
								}else{
									String msg=json.getString("msg");
									setHintDialogHintInfo(msg);
									HintDialog.show(2*1000);
								}
							}else{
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
	 * 获取验证码
	 */
	private void doGetVerfication(String phone, String areaCode){
		// An empty area code marks a request from the manual button, and only then are the loading
		// dialog, success hint and countdown shown; the watcher's automatic requests stay silent
		// on success.
		if ("".equals(areaCode)) {
			showLoadDialog();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "1");
		params.put("areaCode", areaCode);
		params.put("phone", phone);
		String url = "http://app.news-platform.example/api/user/verifyCode";
		httpClientUtils.getInstance().httpClientPostJson(context, url, params,
			new httpClientUtils.OnHttpDataValueListener() {
	
				@Override
				public void setData(boolean isSuccess, String value) {
					closeLoadDialog();
					// Turned back on for every response, success or failure, undoing the
					// setClickable(false) in the click handler.
					tv_get_verfication.setClickable(true);
					try {
						if(isSuccess && value != null && !"".equals(value)){
							JSONObject json=new JSONObject(value);
							// optString gives an empty string when code is missing, which falls to
							// the error branch, where getString("msg") throws if msg is absent
							// too.
							if("1".equals(json.optString("code"))){
								if ("".equals(areaCode)) {
									setHintDialogHintInfoRight(R.string.send_mobile_code);
									HintDialogRight.show(2000);
									// Counts 60000 ms down in 1000 ms ticks on tv_get_verfication,
									// which makes 60 ticks.
									TimeCountUtil timeCountUtil = new TimeCountUtil(RegisterActivity.this, 60000, 1000, tv_get_verfication);
									timeCountUtil.start();
								}
	
							}else{
								String msg=json.getString("msg");
								setHintDialogHintInfo(msg);
								HintDialog.show(2*1000);
							}
						}else{
							setHintDialogHintInfo(getString(R.string.error_connect));
							HintDialog.show(2000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	
		});
	}
}
