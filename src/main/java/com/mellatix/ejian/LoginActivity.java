/*
 * Lets a user sign in with an account and password or through a third-party platform via the Umeng
 * SDK, then stores the returned profile globally and closes the screen. Two text watchers keep one
 * legality flag per field and enable the login button only when both are true. Both login routes
 * end in doLogin, which posts a parameter map to the login endpoint. Third-party login first runs
 * OAuth in login, then fetches the profile in getUserInfo, then maps platform-specific keys into
 * that map in chuliUserInfo. The isFinish flag set in finish keeps late HTTP responses from
 * touching a closing screen.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.UserInfoBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.ToastManager;
import com.mellatix.ejian.utils.httpClientUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class LoginActivity extends SwipeBackActivity {
	private Context context;
	private EditText et_username,et_password;
	private TextView tv_login,tv_findPwd,tv_reg;
	private ImageView iv_delete,iv_delete_pwd;
	private UMShareAPI mShareAPI;
	/**
	 * True once finish has run; doLogin checks it both before sending the request and again when
	 * the response arrives.
	 */
	private boolean isFinish;
	//存放用户登录时候EditText内容是否合法<true>: 合法状态,<false>:非法状态.
	private boolean[] flagsSaveEditTextContentIsLegal = new boolean[2];
	private RelativeLayout rl_weibo ,rl_weixin,rl_qq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// One instance serves OAuth, the profile fetch, the QQ install check and onActivityResult
		// for the whole life of the activity.
		mShareAPI = UMShareAPI.get(this);
		isFinish = false;
		initView();
	}
	/**
	 * Sets the flag before delegating, so a doLogin callback still in flight sees it and skips all
	 * dialog and UI work.
	 */
	@Override
	public void finish() {
		isFinish = true;
		super.finish();
	}
	private void initView() {
		// This application context, not the activity, is what the toasts, the HTTP helper and the
		// startActivity calls below receive.
		context = getApplicationContext();
		et_username =(EditText)findViewById(R.id.et_username);
		et_password =(EditText)findViewById(R.id.et_password);
		tv_login =(TextView)findViewById(R.id.tv_login);
		tv_findPwd =(TextView)findViewById(R.id.tv_findPwd);
		tv_reg =(TextView)findViewById(R.id.tv_reg);
		iv_delete =(ImageView)findViewById(R.id.iv_delete);
		iv_delete_pwd =(ImageView)findViewById(R.id.iv_delete_pwd);
		rl_weibo = (RelativeLayout) findViewById(R.id.rl_weibo);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		// The index picks both the validation rule and the slot in
		// flagsSaveEditTextContentIsLegal: 0 is the username (email or mobile number), 1 is the
		// password.
		et_username.addTextChangedListener(new EditTextWatcherListener(0));
		et_password.addTextChangedListener(new EditTextWatcherListener(1));
		// Each view gets its own listener instance, but all of them share one switch on view id.
		tv_login.setOnClickListener(new OnMyClickedListener());
		tv_reg.setOnClickListener(new OnMyClickedListener());
		tv_findPwd.setOnClickListener(new OnMyClickedListener());
		iv_delete.setOnClickListener(new OnMyClickedListener());
		iv_delete_pwd.setOnClickListener(new OnMyClickedListener());
		rl_weibo.setOnClickListener(new OnMyClickedListener());
		rl_weixin.setOnClickListener(new OnMyClickedListener());
		rl_qq.setOnClickListener(new OnMyClickedListener());
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				ToastManager.makeText(context, "登录失败", ToastManager.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastManager.makeText(context, "登录取消", ToastManager.LENGTH_SHORT).show();
			}
		};
		ShareAction shareAction = new ShareAction(this);
		shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener);
	}
	/**
	 * Enabled state and background drawable change together, so the button's look always matches
	 * whether it can be pressed; called on every text change.
	 */
	private void settingTvLoginState(boolean isLegel) {
		if (isLegel) {
			tv_login.setEnabled(true);
			tv_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_corners_style_login_enabled));
		} else {
			tv_login.setEnabled(false);
			tv_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_corners_style_login_unnabled));
		}
	}
	/**
	 * Posts params as JSON to the login endpoint and does nothing if the activity is already
	 * finishing. isPhone true means params came from the password form and hold pwd. False means
	 * third-party params with photo, thirdUid and nickName, which are copied into the returned
	 * profile.
	 */
	public void doLogin(final Map<String, Object> params, final boolean isPhone) {
		if (!isFinish) {
			showLoadDialog();
			httpClientUtils.getInstance().httpClientPostJson(context, "https://app.service.example/api/user/login", params, new httpClientUtils.OnHttpDataValueListener() {
				@Override
				public void setData(boolean success, String values) {
					// The response can arrive after the user has left the screen, so every UI step
					// is skipped in that case.
					if (!isFinish) {
						closeLoadDialog();
						try {
							// A failed request or a null or empty body shows the generic
							// connection error. A body with a code other than "1" shows the
							// server's msg instead.
							if (success && values != null && !"".equals(values)) {
								UserInfoBean userinfo = new UserInfoBean(values);
								if ("1".equals(userinfo.getCode())) {
									if (isPhone) {
										// Concatenating with "" turns a missing key into the text
										// "null" instead of throwing.
										userinfo.getData().setPassword(params.get("pwd")+"");
									}else{//第三方登录时保存头像地址和openId
										userinfo.getData().setHeadUrl(params.get("photo")+"");
										userinfo.getData().setOpenId(params.get("thirdUid")+"");//openId
									}
									// The server's nickname wins. The map value is used only when
									// the server sent none, and the password form puts no nickName
									// key, so for it this leaves the nickname unchanged.
									if (userinfo.getData().getNickName() == null || "".equals(userinfo.getData().getNickName())) {
										if (params.get("nickName") != null) {
											userinfo.getData().setNickName(params.get("nickName")+"");
										}
									}
									// The global user and token are set before the cache write,
									// the broadcast and the finishlogin event go out.
									EJianApplication.userInfo = userinfo.getData();
									EJianApplication.token = userinfo.getData().getToken();
									//用户信息的缓存
									DataCacheUtil.setCacheData(LoginActivity.this, userinfo.getData(), "userInfo");
									Intent intent=new Intent();
									intent.setAction("com.mellatix.EJIAN_login_success");
									sendBroadcast(intent);//发送广播
									// Subscribers registered under the tag finishlogin receive the
									// string "0". The screen then finishes, which also sets
									// isFinish.
									EventBus.getDefault().post("0", "finishlogin");
									finish();
								}else{
									try {
										JSONObject object = new JSONObject(values);
										String msg = object.getString("msg");//返回的状态码不为1,如果服务器返回来的错误码中带有状态信息,则提取出来显示给用户.
										setHintDialogHintInfo(msg);
										HintDialog.show(2000);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								setHintDialogHintInfo(getString(R.string.error_connect));
								HintDialog.show(2000);
							}
						} catch (Exception e) {
						}
					}
				}
			});
		}
	}
	/**
	 * First step of third-party login: OAuth on the chosen platform. On success it starts the
	 * profile fetch; failure or cancel only shows a toast. The platform reports back through
	 * onActivityResult, which forwards to mShareAPI.
	 */
	public void login(SHARE_MEDIA share_MEDIA) {
		mShareAPI.doOauthVerify(this, share_MEDIA, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				getUserInfo(platform);
			}
			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				ToastManager.makeText(LoginActivity.this, R.string.hint_login_failed, ToastManager.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				ToastManager.makeText(LoginActivity.this, R.string.hint_login_cancel, ToastManager.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Second step: fetches the platform's profile map and passes it to chuliUserInfo; failure or
	 * cancel only shows a toast.
	 */
	public void getUserInfo(SHARE_MEDIA share_MEDIA) {
		mShareAPI.getPlatformInfo(this, share_MEDIA, new UMAuthListener() {
			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				ToastManager.makeText(LoginActivity.this, R.string.hint_login_failed, ToastManager.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				ToastManager.makeText(LoginActivity.this, R.string.hint_login_cancel, ToastManager.LENGTH_SHORT).show();

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				chuliUserInfo(platform,data);
			}
		});
	}
	/**
	 * Maps each platform's profile keys onto the login parameters, with thirdSource 7 for QQ, 6
	 * for SINA and 3 for WEIXIN. Example: a WEIXIN map with openid "abc" and nickname "Li" gives
	 * thirdUid "abc", thirdSource "3", nickName "Li". A platform matching none of the three sends
	 * empty source, name and photo.
	 */
	private void chuliUserInfo(SHARE_MEDIA platform, Map<String, String> data) {
		String headUrl = "";
		String nickName = "";
		String openId = data.get("openid");
		String thirdSource = "";
		if (SHARE_MEDIA.QQ.equals(platform)) {
			thirdSource = "7";//第三方类型为qq
			nickName = data.get("screen_name");
			String gender = data.get("gender");
			if ("1".equals(gender)) {
			}
			headUrl = data.get("profile_image_url");
			nickName = data.get("screen_name");
			if (headUrl != null && !"".equals(headUrl)) {
				String photoName = openId + ".jpg";//头像名字.
			}
		}
		// SINA uses different keys: avatar_hd for the picture, and id instead of openid for the
		// user id.
		if (SHARE_MEDIA.SINA.equals(platform)) {
			thirdSource = "6";//第三方类型为sina
			headUrl = data.get("avatar_hd");

			nickName = data.get("screen_name");
			openId = data.get("id");//使用id做openid
			if (headUrl != null && !"".equals(headUrl)) {
				String photoName = openId + ".jpg";//头像名字.
			}
			String gender = data.get("gender");
			if ("1".equals(gender)) {
			}
		}
		if (SHARE_MEDIA.WEIXIN.equals(platform)) {
			thirdSource = "3";//第三方类型为weixin
			headUrl = data.get("profile_image_url");
			nickName = data.get("nickname");
			if (headUrl != null && !"".equals(headUrl)) {
				String photoName = openId + ".jpg";//头像名字.
			}
			String gender = data.get("sex");
			if ("1".equals(gender)) {
			}
		}
		// These are the keys doLogin reads back when isPhone is false.
		Map<String, Object> params = new HashMap<>();
		params.put("thirdUid", openId);
		params.put("thirdSource", thirdSource);
		params.put("nickName", nickName);
		params.put("photo", headUrl);
		doLogin(params,false);
	}
	/**
	 * Runs when an EventBus event tagged finishedReg is delivered to this activity, and shows the
	 * registration-success hint.
	 */
	@Subcriber(tag ="finishedReg")
	private void doFinishedReg(String str) {
		setHintDialogHintInfoRight(R.string.hint_registration_succeeded);
		HintDialogRight.show(2000);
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
			if (index == 0 & s.length() > 0) {
				iv_delete.setVisibility(View.VISIBLE);
			} else {
				iv_delete.setVisibility(View.GONE);
			}
			if (index == 1 & s.length() > 0) {
				iv_delete_pwd.setVisibility(View.VISIBLE);
			} else {
				iv_delete_pwd.setVisibility(View.GONE);
			}
			boolean isUsernameLegal = StringUtil.checkEmail(s.toString()) || StringUtil.isMobileNO(s.toString()) ? true : false;
			// Passwords must be 6 to 16 characters, both ends inclusive.
			boolean isPasswordLegal = s.length() >= 6 & s.length() <= 16 ? true : false;
			boolean isLegal = index == 0 ? isUsernameLegal : isPasswordLegal;
			flagsSaveEditTextContentIsLegal[index] = isLegal;
			boolean isLegel = flagsSaveEditTextContentIsLegal[0] & flagsSaveEditTextContentIsLegal[1];
			settingTvLoginState(isLegel);
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	class OnMyClickedListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_weixin:
				login(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.iv_delete:
				et_username.setText("");
				break;
			case R.id.tv_findPwd:
				startActivity(new Intent(context, FindPWDActivity.class));
				break;
			case R.id.iv_delete_pwd:
				et_password.setText("");
				break;
			// The account counts as a phone number when isMobileNO accepts it; otherwise it is
			// sent as email. The button is enabled only after the watcher accepted one of the two
			// forms.
			case R.id.tv_login:
				String userEdittextContent = et_username.getText().toString().trim();
				String pwd = et_password.getText().toString().trim();
				boolean isPhone = StringUtil.isMobileNO(userEdittextContent) ? true : false;
				Map<String , Object> params = new HashMap<>();
				// areaCode is always sent as an empty string.
				params.put("areaCode", "");
				if (isPhone) {
					params.put("phone", userEdittextContent);//手机
				}else{
					params.put("email", userEdittextContent);//邮箱
				}
				params.put("pwd", pwd);
				// Passes true for email logins too. In doLogin the flag means account-and-password
				// login, so the password is stored in the cached profile.
				doLogin(params,true);
				break;
			case R.id.tv_reg:
				startActivity(new Intent(context, RegisterActivity.class));
				break;
			case R.id.rl_weibo:
				login(SHARE_MEDIA.SINA);
				break;
			case R.id.rl_qq:
				// Only QQ is checked for an installed client before OAuth; weibo and weixin go
				// straight to login.
				if (mShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
					login(SHARE_MEDIA.QQ);
				} else {
					ToastManager.makeText(LoginActivity.this, "请安装QQ客户端", ToastManager.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	/**
	 * Forwarding the result to mShareAPI lets the SDK deliver the platform's answer to the
	 * listeners in login and getUserInfo, which depend on it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** attention to this below ,must add this**/
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
}
