/*
 * Lists connection reports, showing each item's source-language title and its formatted creation
 * time, with a delete area per row. The list comes from the constructor or setter and must be
 * non-null before the view asks for its count. A delete tap passes the row position to the
 * listener registered through setOnDelectListener.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.ConnectionReportBodyBean;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.view.SlideListView;

import java.util.List;

public class ConnectionReportAdapter extends BaseAdapter {
	private List<ConnectionReportBodyBean> lsitConnectionReportBodyBean;
	private Context context;
	private SlideListView.OnDelectListener onDelectListener;

	public ConnectionReportAdapter(List<ConnectionReportBodyBean> lsitConnectionReportBodyBean, Context context) {
		super();
		this.lsitConnectionReportBodyBean = lsitConnectionReportBodyBean;
		this.context = context;
	}

	/**
	 * This constructor leaves the list null; setLsitConnectionReportBodyBean must be called before
	 * the adapter is attached.
	 */
	public ConnectionReportAdapter(Context context) {
		this.context = context;
	}

	public void setOnDelectListener(SlideListView.OnDelectListener onDelectListener) {
		this.onDelectListener = onDelectListener;
	}

	public List<ConnectionReportBodyBean> getLsitConnectionReportBodyBean() {
		return lsitConnectionReportBodyBean;
	}

	public void setLsitConnectionReportBodyBean(List<ConnectionReportBodyBean> lsitConnectionReportBodyBean) {
		// Stored as given, with no null replacement, unlike the other adapters' setList methods.
		this.lsitConnectionReportBodyBean = lsitConnectionReportBodyBean;
	}

	@Override
	public int getCount() {
		return lsitConnectionReportBodyBean.size();
	}

	@Override
	public Object getItem(int position) {
		return lsitConnectionReportBodyBean == null ? lsitConnectionReportBodyBean.get(position) : lsitConnectionReportBodyBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.item_newslist, parent, false) : convertView;
		TextView text_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		RelativeLayout delete = (RelativeLayout) convertView.findViewById(R.id.delete);
		// Always shows the source-language title, with no translation handling.
		String title = lsitConnectionReportBodyBean.get(position).getNewstitle().getTitleSrc();
		String time = lsitConnectionReportBodyBean.get(position).getCreateTimeView();
		text_title.setText(title);
		tv_time.setText(DateUtils.getDateToTime(time));

		// The listener is reattached on every bind so a recycled row reports its current position.
		// onDelectListener must already be set when the tap happens.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onDelectListener.onDelectListener(position);
			}
		});

		return convertView;
	}

}
