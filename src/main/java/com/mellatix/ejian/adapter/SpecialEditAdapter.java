/*
 * Renders editable topic rows, each with a title, a status label and a framed background, and
 * forwards taps on a row's remove icon to the Handler given at construction. setList keeps the
 * given reference as is, so it must be non-null before the list view asks for getCount. The status
 * label is a string resource followed by the alarm count, and a count of zero or less adds
 * nothing.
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
import com.mellatix.ejian.bean.SpcialBodyData;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.List;

/**
 * 编辑---删除
 */
public class SpecialEditAdapter extends BaseAdapter {

	private List<SpcialBodyData> list;
	private Context context;
	private Handler handler;

	public SpecialEditAdapter(Context c, Handler handler) {
		this.context = c;
		this.handler = handler;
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

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_special_edit, parent, false);
		}

		SpcialBodyData data = list.get(position);

		RelativeLayout topics_item = ViewHolder.get(convertView, R.id.topics_item);
		ImageView topics_remove = ViewHolder.get(convertView,
				R.id.topics_remove);
		TextView topics_item_value = ViewHolder.get(convertView,
				R.id.topics_item_value);
		TextView state = ViewHolder.get(convertView,
				R.id.state);
		
		// A null or empty alarmNum becomes "0" so that parseInt has a number to read. For example,
		// "3" gives the label plus "3", while "0" or "-2" gives an empty suffix.
		String alarm = "";
		if(data.getAlarmNum() == null || "".equals(data.getAlarmNum())){
			alarm = "0";
		}else{
			alarm = data.getAlarmNum();
		}
		if(Integer.parseInt(alarm)<=0){
			alarm = ""; 
		}
		// A type of "1" takes priority over topicStatus. Otherwise topicStatus picks the label and
		// the frame, and any status other than "3", "6", "5" or "4" falls into the last branch.
		if ("1".equals(data.getType())) { // 已订阅
			state.setText(context.getResources().getString(R.string.hint_subscribed_state)+alarm);
			topics_item.setBackgroundResource(R.drawable.customize_topicsframe_red);
		} else {
			String type = data.getTopicStatus();
			if("3".equals(type) || "6".equals(type)){ // 定制
				state.setText(context.getResources().getString(R.string.hint_customize_state)+alarm);
				topics_item.setBackgroundResource(R.drawable.customize_topicsframe_blue);
			}else if("5".equals(type)){ // 已订阅
				state.setText(context.getResources().getString(R.string.hint_subscribed_state)+alarm);
				topics_item.setBackgroundResource(R.drawable.customize_topicsframe_gray);
			}else if("4".equals(type)){ // 已下架
				state.setText(context.getResources().getString(R.string.hint_over_state)+alarm);
				topics_item.setBackgroundResource(R.drawable.customize_topicsframe_gray);
			}else{ // 系统计算中
				state.setText(context.getResources().getString(R.string.hint_process_state)+alarm);
				topics_item.setBackgroundResource(R.drawable.customize_topicsframe_blue);
			}
			
		}
		topics_item_value.setText(data.getTitle());
		
		topics_remove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// handleMessage is called directly, so the message is handled at once on the
				// tapping thread instead of being queued. It carries what 0, the row position in
				// arg1 and -1 in arg2.
				handler.handleMessage(handler.obtainMessage(0, position, -1));
			}
		});

		return convertView;
	}
}
