/*
 * Lists hot topics, each with a title, a subscriber count and a subscribed or unsubscribed
 * indicator. Tapping an unsubscribed row asks the Handler given at construction to act on that
 * position. A null list passed to setList becomes an empty list, but until setList is first called
 * the list is null.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.SpecialHotBean;
import com.mellatix.ejian.bean.SpecialHotBean.SpecialHotData;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点话题列表
 */
public class SpecialHotAdapter extends BaseAdapter {

	private List<SpecialHotData> list;
	private Context context;
	private Handler handler;

	public SpecialHotAdapter(Context c, Handler handler) {
		this.context = c;
		this.handler = handler;
	}

	public void setList(List<SpecialHotData> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<SpecialHotBean.SpecialHotData>();
		}
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_special_hot, parent, false);
		}

		// Both indicator images get their visibility set on every bind, so a recycled row shows
		// just the one that matches isSubscribe.
		SpecialHotData data = list.get(position);
		
		RelativeLayout special_take = ViewHolder.get(convertView, R.id.special_take);
		TextView special_title = ViewHolder.get(convertView, R.id.special_title);
		TextView special_sum = ViewHolder.get(convertView, R.id.special_sum);
		ImageView special_no = ViewHolder.get(convertView, R.id.special_no);
		ImageView special_yes = ViewHolder.get(convertView, R.id.special_yes);
		
		// state is final so the click listener sees the value from this bind; a recycled row gets
		// a new listener with its own state.
		final String state = data.getIsSubscribe(); // 是否订阅
		if ("1".equals(state)) { // 已订阅
			special_yes.setVisibility(View.VISIBLE);
			special_no.setVisibility(View.GONE);
		} else { // 未订阅
			special_yes.setVisibility(View.GONE);
			special_no.setVisibility(View.VISIBLE);
		}
		special_title.setText(data.getTitle());
		// The subscriber count is joined straight onto the hint string with no separator.
		special_sum.setText(data.getSubscribeNum()+context.getResources().getString(R.string.hint_subscriber)); // 订阅人数
		
		special_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on rows whose isSubscribe is "1" are ignored. Any other value, including
				// null, queues a message with what 0 and the position in arg1 through sendMessage.
				if (!"1".equals(state)) {
					handler.sendMessage(handler.obtainMessage(0, position, -1));
				}
			}
		});
		
		return convertView;
	}

}
