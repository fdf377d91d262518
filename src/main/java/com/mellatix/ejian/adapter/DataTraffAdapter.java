/*
 * Adapter for traffic package choices, given its list at construction. Each row shows the package
 * amount and price, both formatted by StringUtil with a unit string appended, and the row at index
 * is highlighted. setIndex only stores the choice, so the caller must refresh the list afterward
 * to move the highlight.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.DataTraffBodyBean;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.List;

/**
 * 类描述：流量套餐Adapter
 */
public class DataTraffAdapter extends BaseAdapter {

	private Context context;
	private List<DataTraffBodyBean> listDataTraffBodyBean;
	private int index = -1;// 选中的套餐，-1为未选

	public DataTraffAdapter(List<DataTraffBodyBean> listDataTraffBodyBean, Context context) {
		this.listDataTraffBodyBean = listDataTraffBodyBean;
		this.context = context;
	}

	/**
	 * Any position outside the list, such as the initial -1, leaves every row unhighlighted.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getCount() {
		return listDataTraffBodyBean == null ? 0 : listDataTraffBodyBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listDataTraffBodyBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_datatraff, parent, false);
		}
		TextView tv_data = ViewHolder.get(convertView, R.id.tv_data);
		TextView tv_paynum = ViewHolder.get(convertView, R.id.tv_paynum);
		DataTraffBodyBean bean = listDataTraffBodyBean.get(position);
		// Amount and price go through the same formatter with the same flag; only the appended
		// unit differs.
		tv_data.setText(StringUtil.formatTraffToNeed(bean.getData(), false) + context.getString(R.string.unit_yeePoint_package));
		tv_paynum.setText(StringUtil.formatTraffToNeed(bean.getPayment(), false) + context.getString(R.string.unit_yuan));

		// 选中的套餐高亮，复用的行要恢复未选状态
		boolean isSelect = position == index;
		// Both branches set the background and text colors, so a recycled row that was highlighted
		// is fully reset.
		convertView.setBackgroundResource(isSelect ? R.drawable.select_data_money : R.color.white);
		int color = context.getResources().getColor(isSelect ? R.color.data_traff_select : R.color.font_black);
		tv_data.setTextColor(color);
		tv_paynum.setTextColor(color);
		return convertView;
	}
}
