/*
 * Drives the home-screen list of custom topics. A null entry in the list renders as an add tile
 * that opens SpecialNewActivity, and any other entry renders as a topic tile with status text and
 * a frame. Tapping a topic of type "1" shows a hint dialog, while tapping any other topic opens
 * SpecialUpdateActivity with id, srcId, source and isPushed as extras. setList keeps the given
 * reference, so a non-null list must be set before getCount runs.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.SpecialNewActivity;
import com.mellatix.ejian.SpecialUpdateActivity;
import com.mellatix.ejian.bean.SpcialBodyData;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.List;

/**
 * 主页--自定义专题列表
 */
public class SpecialItemAdapter extends BaseAdapter {
	
	private List<SpcialBodyData> list;
	private Context context;
	
	public SpecialItemAdapter(Context c){
		this.context = c;
	}
	
	public void setList(List<SpcialBodyData> list) {
		this.list = list;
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

	/**
	 * position is not captured by either listener; the topic tile's listener reads the final data
	 * reference instead.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_special_me, parent, false);
		}
		
		final SpcialBodyData data = list.get(position);

		RelativeLayout topics_add = ViewHolder.get(convertView, R.id.topics_add);
		RelativeLayout topics_item = ViewHolder.get(convertView, R.id.topics_item);
		TextView topics_item_value = ViewHolder.get(convertView,
				R.id.topics_item_value);
		TextView state = ViewHolder.get(convertView, R.id.state);
		
		// Each branch sets the visibility of both topics_add and topics_item, so a recycled view
		// that switches between add tile and topic tile shows just one of them.
		if (data == null) { // 新增
			topics_add.setVisibility(View.VISIBLE);
			topics_item.setVisibility(View.GONE);
		} else {
			// As in the edit list, a missing alarmNum counts as "0" and any count of zero or less
			// shows no suffix. For example, "5" appends "5" while "0" appends nothing.
			String alarm = "";
			if(data.getAlarmNum() == null || "".equals(data.getAlarmNum())){
				alarm = "0";
			}else{
				alarm = data.getAlarmNum();
			}
			if(Integer.parseInt(alarm)<=0){
				alarm = ""; 
			}
			// A type of "1" overrides topicStatus. Statuses other than "3", "6", "5" and "4" get
			// the processing label on a blue frame.
			if ("1".equals(data.getType())) { // 已订阅
				state.setText(context.getResources().getString(
						R.string.hint_subscribed_state)+alarm);
				topics_item.setBackgroundResource(R.drawable.customize_topicsframe_red);
			} else {
				String type = data.getTopicStatus();
				if("3".equals(type) || "6".equals(type)){ // 定制
					state.setText(context.getResources().getString(R.string.hint_customize_state)+alarm);
					topics_item.setBackgroundResource(R.drawable.customize_topicsframe_blue);
				}else if("5".equals(type)){ // 已订阅
					state.setText(context.getResources().getString(
							R.string.hint_subscribed_state)+alarm);
					topics_item.setBackgroundResource(R.drawable.customize_topicsframe_gray);
				}else if("4".equals(type)){ // 已下架
					state.setText(context.getResources().getString(R.string.hint_over_state)+alarm);
					topics_item.setBackgroundResource(R.drawable.customize_topicsframe_gray);
				}else{ // 系统计算中
					state.setText(context.getResources().getString(R.string.hint_process_state)+alarm);
					topics_item.setBackgroundResource(R.drawable.customize_topicsframe_blue);
				}
			}
			topics_add.setVisibility(View.GONE);
			topics_item.setVisibility(View.VISIBLE);
			topics_item_value.setText(data.getTitle());
		}
		
		// Listeners for both tiles are attached on every bind; the tile that is GONE receives no
		// taps.
		topics_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击新增
				Intent intent = new Intent(context, SpecialNewActivity.class);
				context.startActivity(intent);
			}
		});
		
		// data is null only for the add tile, whose topics_item is GONE and gets no clicks, so data is
		// non-null here.
		topics_item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击专题,查看详情
				if ("1".equals(data.getType())) { // 已订阅
					// Topics of type "1" open no detail screen and show only this hint.
					DialogHint.showHintDisappearService(context, context.getResources().getString(
							R.string.hint_condition_no_look));
				} else { // 定制
					Intent intent = new Intent(context, SpecialUpdateActivity.class);
					// The extra keys "id", "srcId", "source" and "isPushed" are the same names
					// that SubscibeAdapter puts into its subscribe request map.
					intent.putExtra("id", data.getId());
					intent.putExtra("srcId", data.getSrcId());
					intent.putExtra("source", data.getSource());
					intent.putExtra("isPushed", data.getIsPushed());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

}
