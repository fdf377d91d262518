/*
 * Shows the "me" page: the signed-in user's name and photo, plus a set of rows that open other
 * screens. Login state comes from the static EJianApplication.userInfo, which initData reads into
 * userInfo and isLogined; the click listener uses isLogined to send most rows to LoginActivity
 * when no one is signed in. The fragment registers with EventBus when its view is created and
 * unregisters in onDestroy. In between, the tagged subscriber methods for login, logout, feedback
 * and photo upload redraw the page or show a hint dialog on the hosting MainActivity.
 */
package com.mellatix.ejian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.AboutActivity;
import com.mellatix.ejian.FeedBackActivity;
import com.mellatix.ejian.LoginActivity;
import com.mellatix.ejian.MainActivity;
import com.mellatix.ejian.MyCollectingActivity;
import com.mellatix.ejian.MyCollectingAndEditingActivity;
import com.mellatix.ejian.MyDataManagerActivity;
import com.mellatix.ejian.MyReportActivity;
import com.mellatix.ejian.R;
import com.mellatix.ejian.SettingActivity;
import com.mellatix.ejian.UserManagerActivity;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.UserInfoBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.UmengTongji;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class MeFragment extends Fragment {
	private MainActivity context;
	private LinearLayout ll_headview;
	// 我的采编
	private RelativeLayout rl_my_collecting_and_editing;
	// 我的报作
	private RelativeLayout rl_my_report;
	// 我的收藏
	private RelativeLayout rl_my_collecting;
	// 数据管理
	private RelativeLayout rl_my_data_management;
	// 设置
	private RelativeLayout rl_setting;
	// 意见反馈
	private RelativeLayout rl_feedback;
	// 关于
	private RelativeLayout rl_about;
	private UserInfoBean.UserInfoData userInfo;
	// 判断是否登录
	private boolean isLogined;
	private ImageView iv_photo;
	private TextView tv_username;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 注册eventBus to register
		EventBus.getDefault().register(this);
		// The cast requires the host to be a MainActivity, because the subscriber methods use its
		// hint dialog.
		context = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		// initView must run first, because initData writes into the views it finds.
		initView(view);
		initData();
		return view;
	}

	/**
	 * Runs at creation and again after login, logout and photo upload, redrawing from the current
	 * static user each time. Without a user it shows the default name and image. With a user it
	 * shows the nickname, falling back to the user name when the nickname is null or empty, and a
	 * mobile number is masked by StringUtil. A signed-in user with no head URL keeps whatever
	 * image the view already shows.
	 */
	private void initData() {
		userInfo = EJianApplication.userInfo;
		if (userInfo == null) {
			isLogined = false;
			tv_username.setText(getResources().getString(
					R.string.me_defaul_username));
			iv_photo.setImageDrawable(getResources().getDrawable(
					R.drawable.loaddefault2x));
		} else {
			isLogined = true;
			String username = userInfo.getNickName();
			if (username == null || "".equals(username)) {
				username = userInfo.getUserName();
			}
			if (StringUtil.isMobileNO(username)) {
				username = StringUtil
						.changeMoibleNoHideMidlleAsterisk(username);
			}
			tv_username.setText(username);
			String iv_photo_url = userInfo.getHeadUrl();
			if (iv_photo_url != null && !"".equals(iv_photo_url)) {
				httpClientUtils.getInstance().httpClientDownImage(context,
						iv_photo_url, iv_photo);
			}
		}
	}

	private void initView(View view) {
		rl_my_collecting_and_editing = (RelativeLayout) view
				.findViewById(R.id.rl_my_collecting_and_editing);
		rl_my_report = (RelativeLayout) view.findViewById(R.id.rl_my_report);
		rl_my_collecting = (RelativeLayout) view
				.findViewById(R.id.rl_my_collecting);
		rl_my_data_management = (RelativeLayout) view
				.findViewById(R.id.rl_my_data_management);
		rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
		ll_headview = (LinearLayout) view.findViewById(R.id.ll_headview);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);

		rl_my_collecting_and_editing
				.setOnClickListener(new OnLayoutClickListener());
		rl_my_report.setOnClickListener(new OnLayoutClickListener());
		rl_my_collecting.setOnClickListener(new OnLayoutClickListener());
		rl_my_data_management.setOnClickListener(new OnLayoutClickListener());
		rl_setting.setOnClickListener(new OnLayoutClickListener());
		rl_feedback.setOnClickListener(new OnLayoutClickListener());
		rl_about.setOnClickListener(new OnLayoutClickListener());
		ll_headview.setOnClickListener( new OnLayoutClickListener());
		
	}

	/**
	 * 登录成功收到消息后的动作
	 */
	@Subcriber(tag = "finishlogin")
	private void doAfterLogin(String s) {
		// Redraws from EJianApplication.userInfo, so the header and isLogined follow whatever user
		// is stored there when the event arrives.
		initData();
		context.setHintDialogHintInfoRight(R.string.hint_login_success);
		context.HintDialogRight.show(2000);
	}


	/**
	 * 退出
	 * 
	 * @param s
	 */
	@Subcriber(tag = "logout")
	private void doLogout(String s) {
		// 删除登录缓存文件
		DataCacheUtil.deleFileInfo(context, "userInfo");
		// Clearing the static user before initData switches the page and isLogined to the
		// logged-out state.
		EJianApplication.userInfo = null;
		// 更新界面显示
		initData();
		// 显示退出提示信息框
		context.setHintDialogHintInfoRight(R.string.user_manager_exit);
		context.HintDialogRight.show(2000);
	}

	/**
	 * 内容反馈成功后的动作
	 */
	@Subcriber(tag = "feedBackSuccess")
	private void doFeedBackSuccess(String s) {
		context.setHintDialogHintInfoRight(R.string.hint_feedback_succeeded);
		context.HintDialogRight.show(2000);
	}

	/**
	 * 上传头像成功后的动作
	 * 
	 * @param urlHearder
	 */
	@Subcriber(tag = "uploadNewPhoto")
	private void doUploadNewPhoto(String urlHearder) {

		// Sends the new head URL to the server and, without waiting for the reply, stores it on
		// the static user and redraws; the callback only logs the outcome. It expects a signed-in
		// user, since it writes to EJianApplication.userInfo directly.
		Map<String, Object> userParams = new HashMap<String, Object>();
		userParams.put("headUrl", urlHearder);

		httpClientUtils.getInstance().httpClientPostJson(context,
				"http://app.service.example/api/user/userHead", userParams,
				new httpClientUtils.OnHttpDataValueListener() {

					@Override
					public void setData(boolean is_success, String result) {
						Log.e("TAG", is_success + result);
					}
				});
		EJianApplication.userInfo.setHeadUrl(urlHearder);
		initData();
		
	}

	/**
	 * One listener class serves every row. The header and the four data rows open their screens
	 * only when isLogined is set, and otherwise open LoginActivity; settings, feedback and about
	 * open for anyone. Every row except the header passes its own number to
	 * UmengTongji.sendTongji, and the gated rows do so only when they actually open their screen.
	 */
	class OnLayoutClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_headview:
				if (isLogined) {
					startActivity(new Intent(context,
							UserManagerActivity.class));
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
				break;
			case R.id.rl_my_collecting_and_editing:
				if (isLogined) {
					UmengTongji.sendTongji(context, 6);
					startActivity(new Intent(context,
							MyCollectingAndEditingActivity.class));
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
				break;
			case R.id.rl_my_report:
				if (isLogined) {
					UmengTongji.sendTongji(context, 7);
					startActivity(new Intent(context, MyReportActivity.class));
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
				break;
			case R.id.rl_my_collecting:
				if (isLogined) {
					UmengTongji.sendTongji(context, 8);
					startActivity(new Intent(context,
							MyCollectingActivity.class));
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
				break;
			case R.id.rl_my_data_management:
				if (isLogined) {
					UmengTongji.sendTongji(context, 9);
					startActivity(new Intent(context,
							MyDataManagerActivity.class));
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
				break;
			case R.id.rl_setting:
				UmengTongji.sendTongji(context, 10);
				startActivity(new Intent(context, SettingActivity.class));
				break;
			case R.id.rl_feedback:
				UmengTongji.sendTongji(context, 11);
				startActivity(new Intent(context, FeedBackActivity.class));
				break;
			case R.id.rl_about:
				UmengTongji.sendTongji(context, 12);
				startActivity(new Intent(context, AboutActivity.class));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Unregistering here pairs with the register in onCreateView, so tagged events stop reaching
	 * the fragment once it is destroyed.
	 */
	@Override
	public void onDestroy() {
		// 注销eventBus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
