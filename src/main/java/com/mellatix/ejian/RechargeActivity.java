/*
 * Lists purchasable traffic packages in a grid and places an order for the chosen one. initData
 * fills the grid from the data/list endpoint. Tapping a package copies its data value, payment,
 * description, id and name into fields and shows them in the details panel. The buy button posts
 * those fields to order/add and, on success, opens FlowPaymentActivity with the returned order
 * code. doBuy reads whatever the last tap stored, so a package must be tapped first for its values
 * to be sent.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.DataTraffAdapter;
import com.mellatix.ejian.bean.DataTraffBean;
import com.mellatix.ejian.bean.DataTraffBodyBean;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends SwipeBackActivity implements View.OnClickListener{
	private Context context;
	private DataTraffBean dataTraffBean;
	private DataTraffAdapter dataTraffAdapter;
	private List<DataTraffBodyBean> listDataTraffBodyBean;
	private GridView gv_data;
	private TextView tv_data;
	private TextView tv_paynum;
	private String orderAmount; //支付金额
	private String note; //支付备注
	private String productId; //购买商品Id
	private String orderNum; //订单号
	private String orderDec; //套餐名称
	private String orderSub; //套餐描述
	private String price; //支付数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initView();
		initData();
	}

	private void initData() {
		showLoadDialog();
		Map<String, Object> params = new HashMap<>();
		httpClientUtils.getInstance().httpClientPostJson(context,
				"http://app.demo-service.example/api/data/list", params, new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean flag, String data) {
						try {
							// A false flag or a null or empty body is treated as a connection
							// error.
							if (flag && data != null && !"".equals(data)) {
								dataTraffBean = new DataTraffBean(data);
								// A code other than "1" shows the server's msg in the hint dialog
								// for 2000 ms.
								if(dataTraffBean.getCode().equals("1")) {
									listDataTraffBodyBean = dataTraffBean.getDataTraffBodyList();
									dataTraffAdapter=new DataTraffAdapter(listDataTraffBodyBean,context);
									gv_data.setAdapter(dataTraffAdapter);
									closeLoadDialog();
								}else{
									setHintDialogHintInfo(dataTraffBean.getMsg());
									HintDialog.show(2000);
								}
							} else {
								setHintDialogHintInfo(getString(R.string.error_connect));
								HintDialog.show(2000);
							}
						} catch (Exception e) {

						}
					}

				});
	}

	private void initView() {
		context = getApplicationContext();
		gv_data=(GridView) findViewById(R.id.gv_data);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_paynum = (TextView) findViewById(R.id.tv_paynum);
		findViewById(R.id.tv_recharge_record).setOnClickListener(this);
		findViewById(R.id.iv_buy).setOnClickListener(this);
		gv_data.setOnItemClickListener(new OnDataClickedListner());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_recharge_record:
				// 充值记录
				startActivity(new Intent(context, RechargeRecordActivity.class));
				break;
			case R.id.iv_buy:
				// 下单支付
				doBuy(orderAmount, note, productId);
				break;
		}
	}

	/**
	 * Sends the amount, note and product id stored by the last grid tap. On head.code "1" it reads
	 * body.orderCode and passes it to FlowPaymentActivity along with price, name, description and
	 * amount. Any other code does nothing further.
	 */
	private void doBuy(final String orderAmount, String note, String productId) {
		showLoadDialog();
		Map<String, Object> params = new HashMap<>();
		params.put("orderAmount", orderAmount);
		params.put("note", note);
		params.put("productId", productId);
		httpClientUtils.getInstance().httpClientPostJson(context,
				"http://app.demo-service.example/api/user/order/add", params, new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean flag, String data) {
						closeLoadDialog();
						if (flag && data != null && !"".equals(data)) {
							try {
								JSONObject obj = new JSONObject(data);
								if (obj.getJSONObject("head").getString("code").equals("1")){
									orderNum =  obj.getJSONObject("body").getString("orderCode");
									Intent intent=new Intent(context, FlowPaymentActivity.class);
									// price holds the package's raw data value, not the payment
									// amount.
									intent.putExtra("price",price);
									intent.putExtra("orderNum",orderNum);
									intent.putExtra("orderDec",orderDec);
									intent.putExtra("orderAmount",orderAmount);
									intent.putExtra("orderSub",orderSub);
									startActivity(intent);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							setHintDialogHintInfo(getString(R.string.error_connect));
							HintDialog.show(2000);
						}

					}

				});
	}
	/**
	 * Marks the tapped position in the adapter so the grid redraws its selection, shows the
	 * details panel, and copies that package's fields for doBuy.
	 */
	private class OnDataClickedListner implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
			findViewById(R.id.ll_select_details).setVisibility(View.VISIBLE);
			dataTraffAdapter.setIndex(index);
			dataTraffAdapter.notifyDataSetChanged();
			String data = listDataTraffBodyBean.get(index).getData();
			// The raw value is kept in price before it is formatted for display.
			price = data;
			data = StringUtil.formatTraffToNeed(data, false);
			data = getString(R.string.hint_select_info_1)+"\uff1a"+data+getString(R.string.unit_yeePoint_package);
			String payment = listDataTraffBodyBean.get(index).getPayment();
			orderAmount = payment;
			note = listDataTraffBodyBean.get(index).getDesc();
			productId = listDataTraffBodyBean.get(index).getId();
			orderDec = listDataTraffBodyBean.get(index).getName();
			// The description serves both as the order note and as the subtitle on the payment
			// screen.
			orderSub = note;
			// orderAmount keeps the unformatted payment; only the displayed copy gets formatting
			// and the currency unit.
			payment = StringUtil.formatTraffToNeed(payment, false);
			payment += getString(R.string.unit_yuan);
			tv_data.setText(data);
			tv_paynum.setText(payment);
		}
	}
}
