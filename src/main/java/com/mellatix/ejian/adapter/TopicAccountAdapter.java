/*
 * Adapter for per-topic consumption figures. The owner supplies the list with
 * setListTopicAccountData, and each row shows the topic title plus today's and the total
 * consumption, each after its label string. A null list shows no rows.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.TopicAccountBean;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.List;

/**
 * 类描述：专题消耗Adapter
 */
public class TopicAccountAdapter extends BaseAdapter {

	private Context context;
	private List<TopicAccountBean.TopicAccountData> listTopicAccountData;

	public TopicAccountAdapter(Context context) {
		this.context = context;
	}

	public void setListTopicAccountData(List<TopicAccountBean.TopicAccountData> listTopicAccountData) {
		// Only stores the reference; the rows change on the next refresh.
		this.listTopicAccountData = listTopicAccountData;
	}

	@Override
	public int getCount() {
		return listTopicAccountData == null ? 0 : listTopicAccountData.size();
	}

	@Override
	public Object getItem(int position) {
		return listTopicAccountData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given; the text views are looked up again on every
		// bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_account, parent, false);
		}
		TextView tv_topic = ViewHolder.get(convertView, R.id.tv_topic);
		TextView tv_today_consume = ViewHolder.get(convertView, R.id.tv_today_consume);
		TextView tv_all_consume = ViewHolder.get(convertView, R.id.tv_all_consume);
		TopicAccountBean.TopicAccountData data = listTopicAccountData.get(position);
		tv_topic.setText(data.getTitle());
		// 今日消耗、累计消耗
		tv_today_consume.setText(context.getString(R.string.title_two_today_consume) + data.getTodayConsume());
		tv_all_consume.setText(context.getString(R.string.title_two_accrued_consume) + data.getAllConsume());
		return convertView;
	}
}
