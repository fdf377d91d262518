/*
 * Changes the logged-in user's password. Three watchers keep one legality flag per field (old,
 * new, confirmation), each requiring 6 to 16 characters. The reset button is enabled only when all
 * three pass and the two new entries match after trimming. Pressing reset shows the loading dialog
 * and posts the mobile number from the global userInfo with the old and new passwords. The
 * callback closes the dialog and shows either a success hint or the server's msg.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.utils.UmengTongji;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPWDActivity extends SwipeBackActivity {
	private Context context;
	private EditText et_old_pwd,et_pwd_once,et_pwd_twice;
	private TextView tv_reset_pwd;
	//存放用户设置密码时候EditText内容是否合法<true>: 合法状态,<false>:非法状态.
	private boolean[] flagsSaveEditTextContentIsLegal = new boolean[3];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		initView();
	}
	private void initView() {
		context = getApplicationContext();
		et_old_pwd =(EditText)findViewById(R.id.et_old_pwd);
		et_pwd_once =(EditText)findViewById(R.id.et_pwd_once);
		et_pwd_twice =(EditText)findViewById(R.id.et_pwd_twice);
		tv_reset_pwd =(TextView)findViewById(R.id.tv_reset_pwd);
		et_old_pwd.addTextChangedListener(new EditTextWatcherListener(0));
		et_pwd_once.addTextChangedListener(new EditTextWatcherListener(1));
		et_pwd_twice.addTextChangedListener(new EditTextWatcherListener(2));
		tv_reset_pwd.setOnClickListener(new OnMyClickedListener());
	}
	/**
	 * Re-reads both new-password fields on every change, so editing either one checks the match
	 * again. Example: "abcdef" and "abcdeg" both pass the length rule but differ, so the button
	 * stays off.
	 */
	private void settingTvLoginState(boolean isLegel) {
		String pwdOnce = et_pwd_once.getText().toString().trim();
		String pwdTwice = et_pwd_twice.getText().toString().trim();
		if (pwdOnce.equals(pwdTwice) & isLegel) {
			tv_reset_pwd.setEnabled(true);
			tv_reset_pwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_corners_style_login_enabled));
		}else{
			tv_reset_pwd.setEnabled(false);
			tv_reset_pwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_corners_style_login_unnabled));
		}
	}
	/**
	 * Requires EJianApplication.userInfo to be set, because the mobile number comes from it. The
	 * caller has already shown the loading dialog, and the callback closes it first on every
	 * outcome.
	 */
	private void doModifyPwd(String pwd ,String newPwd) {

		Map<String, Object> params = new HashMap<>();
		params.put("areaCode", "");
		params.put("mobile", EJianApplication.userInfo.getMobile());
		params.put("pwd", pwd);
		params.put("newPwd", newPwd);
		httpClientUtils.getInstance().httpClientPostJson(context, "https://app.service.example/api/user/updatePwd", params, new httpClientUtils.OnHttpDataValueListener() {
			@Override
			public void setData(boolean success, String valuses) {
				closeLoadDialog();
				try {
					if (success && valuses!=null && !"".equals(valuses)) {
						JSONObject object = new JSONObject(valuses);
						// optString gives "" for a missing code, which falls to the else branch.
						// There getString throws JSONException if msg is absent; that is caught
						// below and no dialog is shown.
						if("1".equals(object.optString("code"))) {
							closeLoadDialog();
							UmengTongji.sendTongji(context, 15);
							setHintDialogHintInfoRight(R.string.hint_reset_password_succeeded);
							HintDialogRight.show(2000);
						}else{
							String msg = object.getString("msg");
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
	 *<pre>
	 *内部类:用户设置密码界面输入框内容监听类
	 *</pre> 
	 */
	private class EditTextWatcherListener implements TextWatcher {
		private int index;
		public EditTextWatcherListener(int index) {
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * All three fields use the same 6-to-16 rule. The switch only decides which flag slot gets
		 * the result: 0 for the old password, 1 and 2 for the new entry and its confirmation.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			boolean isPasswordLegalold = s.length() >= 6 & s.length() <= 16 ? true : false;
			if(s.length() >= 6 & s.length() <= 16){
			}
			boolean isPasswordLegalTwice = s.length() >= 6 & s.length() <= 16 ? true : false;
			boolean isLegal = false;
			switch (index) {
			case 0:
				isLegal = isPasswordLegalold;
				break;
			case 1:
			case 2:
				isLegal = isPasswordLegalTwice;
				break;
			default:
				break;
			}
			flagsSaveEditTextContentIsLegal[index] = isLegal;
			// The button needs all three flags true, and settingTvLoginState also requires the two
			// new entries to match.
			boolean isLegel = flagsSaveEditTextContentIsLegal[0] & flagsSaveEditTextContentIsLegal[1] & flagsSaveEditTextContentIsLegal[2];
			settingTvLoginState(isLegel);
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * The base back handler is replaced by a plain finish.
	 */
	@Override
	public void back(View view) {
		finish();
	}
	
	/**
	 * <pre>
	 * 内部类：控件的点击事件的实现类
	 * </pre>
	 */
	class OnMyClickedListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The confirmation field is sent as the new password; whenever the button is enabled,
			// it equals et_pwd_once after trimming.
			case R.id.tv_reset_pwd:
				showLoadDialog();
				String pwdold = et_old_pwd.getText().toString().trim();
				String pwdTwice = et_pwd_twice.getText().toString().trim();
				doModifyPwd(pwdold,pwdTwice);
				break;
			}
		}
	}
}
