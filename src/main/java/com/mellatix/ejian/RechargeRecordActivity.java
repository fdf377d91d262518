/*
 * Shows the user's recharge records. onCreate finds the list view, then initData posts page 1 with
 * count 20 and operationType 1 to the order/consumption endpoint. On code "1" the parsed list is
 * bound to a RechargeRecordAdapter.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.mellatix.ejian.adapter.RechargeRecordAdapter;
import com.mellatix.ejian.bean.RechargeRecordBean;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordActivity extends SwipeBackActivity{
	private ListView listView;
	private Context context;
	private RechargeRecordBean rechargeRecordBean;
	private RechargeRecordAdapter adpterRechargeRecord;
	private List<RechargeRecordBean.RechargeRecordDataBean> listRechargeRecordDataBean;  

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		initView();
		initData();
	}
	private void initView() {
		context = getApplicationContext();
		listView = (ListView) findViewById(R.id.listView);
	}
	private void initData() {
		showLoadDialog();
		Map<String, Object> params = new HashMap<>();
		// Only the first page of 20 records is requested, and no other page is loaded here.
		params.put("count", 20);
		params.put("page", 1);
		params.put("operationType", 1);
		httpClientUtils.getInstance().httpClientPostJson(context,
				"http://app.demo-service.example/api/user/order/consumption", params, new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean flag, String data) {
						closeLoadDialog();
						try {
							// A false flag shows a generic failure hint. A code other than "1"
							// shows the msg field read straight from the response JSON.
							if (flag) {
								rechargeRecordBean=new RechargeRecordBean(data);
								if ("1".equals(rechargeRecordBean.getCode())) {
									listRechargeRecordDataBean = rechargeRecordBean.getList();
									adpterRechargeRecord = new RechargeRecordAdapter(listRechargeRecordDataBean, context);
									listView.setAdapter(adpterRechargeRecord);
								}else{
									try {
										JSONObject json=new JSONObject(data);
										setHintDialogHintInfo(json.getString("msg"));
										HintDialog.show(2000);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}else {
								setHintDialogHintInfo(R.string.hint_operation_failed);
								HintDialog.show(2000);
							}
						} catch (Exception e) {

						}
					}

				});
	}
}
