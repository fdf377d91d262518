/*
 * Shows what creating or editing a topic will cost and then submits it. The budget, title and edit
 * flag come in through the launching intent. initData builds four read-only rows: the name, the
 * points needed, the estimated time and the user's balance. It then compares points needed with
 * the balance to show either a recharge button or a confirm button. The screen first draws with
 * the cached user info, and sendUserData rebuilds it once fresh user info arrives. Confirm sends
 * the cached search criteria to the add or edit endpoint, then broadcasts success and moves on to
 * another screen.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.SeniorDataAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.BudgetBean;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.bean.SeniorData;
import com.mellatix.ejian.bean.UserInfoBean;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.UmengTongji;
import com.mellatix.ejian.utils.httpClientUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialChargeActivity extends SwipeBackActivity {

	private ImageView					charge_cancel;
	private TextView					charge_ok, charge_buy, charge_hint;
	private ListView					charge_list;
	/**
	 * Budget estimate from the intent extra "data"; initData and submit read it without a null
	 * check, so the caller must always supply it.
	 */
	private BudgetBean					data;
	private String						title;
	private List<SeniorData>			list	= new ArrayList<SeniorData>();
	private SeniorDataAdapter			adapter;
	/**
	 * Chooses the edit endpoint, the extra edit fields and the edit-only success path; it defaults
	 * to false, which means creating a topic.
	 */
	private boolean						isUpdate;
	private UserInfoBean.UserInfoData	user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_charge);
		charge_cancel = (ImageView) findViewById(R.id.charge_cancel);
		charge_ok = (TextView) findViewById(R.id.charge_ok);
		charge_buy = (TextView) findViewById(R.id.charge_buy);
		charge_hint = (TextView) findViewById(R.id.charge_hint);
		charge_list = (ListView) findViewById(R.id.charge_list);
		data = (BudgetBean) getIntent().getSerializableExtra("data");
		title = getIntent().getStringExtra("title");
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		// initData must run after the extras are read, because it uses data and title; it draws
		// from the cached user first so the screen is filled before the network reply.
		initData();
		sendUserData();
		initListener();
	}

	private void initData() {
		// initData runs again after the refresh, so the old rows are cleared here or they would
		// appear twice.
		list.clear();
		user = EJianApplication.userInfo;
		// A null or empty balance counts as 0.0; any other text that is not a number throws
		// NumberFormatException.
		double number = Double.parseDouble(user.getBalance() != null && !"".equals(user.getBalance()) ? user.getBalance() : "0.0");
		double num = Double.parseDouble(data.getInfoEstimateSize() != null && !"".equals(data.getInfoEstimateSize()) ? data.getInfoEstimateSize() : "0.0");
		list.add(new SeniorData(getString(R.string.hint_feature_name) + "：" + title, "", false, false));
		// Shows two decimals with grouping; for example 1234.5 becomes "1,234.50".
		list.add(new SeniorData(getString(R.string.hint_volume_needed) + "：" + new DecimalFormat("#,##0.00").format(num) + getString(R.string.hint_unit_point), "", false, false));
		list.add(new SeniorData(getString(R.string.hint_generation_time) + "：" + data.getInfoEstimateDate() + getString(R.string.hint_unit_minute), "", false, false));
		list.add(new SeniorData(getString(R.string.hint_user_balance) + "：" + new DecimalFormat("#,##0.00").format(number) + getString(R.string.hint_unit_point), "", false, false));
		adapter = new SeniorDataAdapter(this);
		adapter.setList(list);
		charge_list.setAdapter(adapter);
		// Only a strictly larger cost blocks confirming; a cost of 100.00 against a balance of
		// 100.00 still shows the confirm button.
		if (num > number) {
			charge_buy.setVisibility(View.VISIBLE);
			charge_hint.setVisibility(View.VISIBLE);
			charge_ok.setVisibility(View.GONE);
		} else {
			charge_buy.setVisibility(View.GONE);
			charge_hint.setVisibility(View.GONE);
			charge_ok.setVisibility(View.VISIBLE);
		}
	}

	/** 获取用户信息 */
	private void sendUserData() {
		Map<String, Object> params = new HashMap<String, Object>();
		httpClientUtils.getInstance().httpClientPostJson(this, "http://app.topics.example/api/user/info", params, new httpClientUtils.OnHttpDataValueListener() {

			@Override
			public void setData(boolean isSuccessed, String body) {
				closeLoadDialog();
				// 没有网络时 body 为 null：仍按已有的用户信息显示
				if (!isSuccessed) {
					return;
				}
				UserInfoBean data = new UserInfoBean(body);
				if ("1".equals(data.getCode())) {
					// Updates both this screen's copy and the application-wide cache before
					// rebuilding the rows with the new balance.
					user = data.getData();
					EJianApplication.userInfo = data.getData();
					initData();
				}
			}
		});
	}

	/** 提交专题信息 */
	private void submit() {
		showLoadDialog();
		Map<String, Object> params = SearchCacheUtils.createData();
		// Turns space-separated keywords into comma-separated ones, so "a b c" becomes "a,b,c";
		// each of these four keys must hold a non-null String or the cast and replace fail.
		String s = ((String) params.get("keywords")).replace(" ", ",");
		params.put("keywords", s);
		s = ((String) params.get("completeKeywords")).replace(" ", ",");
		params.put("completeKeywords", s);
		s = ((String) params.get("anyoneKeywords")).replace(" ", ",");
		params.put("anyoneKeywords", s);
		s = ((String) params.get("excludeKeywords")).replace(" ", ",");
		params.put("excludeKeywords", s);
		// The state flag picks which filter group is dropped: the data type, language, area and
		// influence filters when true, and the media-name filter otherwise.
		if (SearchCacheUtils.state) {
			params.remove("dataTypes");
			params.remove("dataLanguages");
			params.remove("dataAreas");
			params.remove("dataInfluences");
		} else {
			params.remove("mediaNameZh");
		}
		String url = "";
		// Editing also sends the existing topic's id and its estimated date; adding sends neither.
		if (isUpdate) {
			url = "http://app.topics.example/api/topic/edit";
			String infoEstimateDate = data.getInfoEstimateDate();
			params.put("infoEstimateDate", infoEstimateDate);
			params.put("id", data.getId());
		} else {
			url = "http://app.topics.example/api/topic/add";
		}
		params = SearchCacheUtils.clearMap(params);
		httpClientUtils.getInstance().httpClientPostJson(this, url, params, new httpClientUtils.OnHttpDataValueListener() {

			@Override
			public void setData(boolean isSuccessed, String body) {
				closeLoadDialog();
				// An empty body counts as a failure, just like a failed request.
				if (isSuccessed && !"".equals(body)) {
					ReturnBean data = new ReturnBean(body);
					if ("1".equals(data.getCode())) {
						Intent intent = new Intent();
						// Both outcomes send the same action with position 1; editing sends state
						// 1 plus specialId and opens MainActivity, while adding sends state 0 and
						// opens SpecialSettingActivity.
						if (isUpdate) {
							intent.putExtra("state", 1);
							intent.putExtra("position", 1);
							intent.putExtra("specialId", SpecialChargeActivity.this.data.getId());
							intent.setAction("com.mellatix.EJIAN_special_success");
							sendBroadcast(intent);
							UmengTongji.sendTongji(SpecialChargeActivity.this, 18);
							Intent mainIntent = new Intent(SpecialChargeActivity.this, MainActivity.class);
							startActivity(mainIntent);
						} else {
							intent.putExtra("state", 0);
							intent.putExtra("position", 1);
							intent.setAction("com.mellatix.EJIAN_special_success");
							sendBroadcast(intent);
							UmengTongji.sendTongji(SpecialChargeActivity.this, 17);
							Intent settingIntent = new Intent(SpecialChargeActivity.this, SpecialSettingActivity.class);
							startActivity(settingIntent);
						}
					} else {
						// Shows the server's message when it has one, otherwise the generic
						// connection error, for one second.
						if (data.getMsg() != null && !"".equals(data.getMsg())) {
							setHintDialogHintInfo(data.getMsg());
						} else {
							setHintDialogHintInfo(getResources().getString(R.string.error_connect));
						}
						HintDialog.show(1000);
					}
				} else {
					setHintDialogHintInfo(getResources().getString(R.string.error_connect));
					HintDialog.show(1000);
				}
			}
		});

	}

	private void initListener() {
		charge_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		charge_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		charge_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SpecialChargeActivity.this, RechargeActivity.class));
			}
		});
	}
}
