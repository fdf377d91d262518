/*
 * Shows recharge records as rows: the points balance with its unit, the payable amount prefixed
 * with ¥, a fixed paid label and a reformatted creation time. The record list is fixed at
 * construction. getCount reads its size, and getView reads each record by position.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.RechargeRecordBean;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.List;

/**
 * 
 * 类描述：充值记录Adapter
 * 
 */
public class RechargeRecordAdapter extends BaseAdapter {

	private Context context;
	private List<RechargeRecordBean.RechargeRecordDataBean> listRechargeRecordDataBean;
	
	/**
	 * The list must not be null, since getCount reads its size directly.
	 */
	public RechargeRecordAdapter(
			List<RechargeRecordBean.RechargeRecordDataBean> listRechargeRecordDataBean,
			Context context) {
		this.listRechargeRecordDataBean = listRechargeRecordDataBean;
		this.context = context;
	}


	
	@Override
	public int getCount() {
		return listRechargeRecordDataBean.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_purchase_list, parent, false);
		}
		
		TextView tv_data = ViewHolder.get(convertView, R.id.tv_data);
		TextView tv_paynum = ViewHolder.get(convertView, R.id.tv_paynum);
		TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		String mBalance = listRechargeRecordDataBean.get(position).getBalance();
		String mPayableAmount = listRechargeRecordDataBean.get(position).getPayableAmount();
		String mCreateTimeView = listRechargeRecordDataBean.get(position).getCreateTimeView();
		
		// Both amounts go through StringUtil.formatTraffToNeed before the unit text or ¥ prefix is
		// added: the balance with false and the payable amount with true.
		mBalance = StringUtil.formatTraffToNeed(mBalance, false)+context.getResources().getString(R.string.unit_yeePoint_package);
		tv_data.setText(mBalance);
		
		mPayableAmount = StringUtil.formatTraffToNeed(mPayableAmount, true);
		tv_paynum.setText("¥ "+mPayableAmount);
		// Every row shows the already-paid label, whatever the record holds.
		tv_state.setText(R.string.button_already_paid);
		
		mCreateTimeView = DateUtils.getTransformDate2(mCreateTimeView);
		tv_time.setText(mCreateTimeView);
		
		return convertView;
	}

}
