/*
 * Adapter for search history strings. Each row shows one entry and a clear icon, and a tap on the
 * icon is reported through the Handler given at construction instead of changing the list.
 * Removing the entry and refreshing are left to whoever handles that Handler's messages.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.List;

/**
 * 搜索历史列表
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private List<String> list;

	public SearchHistoryAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false) : convertView;
		TextView item_search_info = ViewHolder.get(convertView, R.id.item_search_info);
		ImageView item_search_clear = ViewHolder.get(convertView, R.id.item_search_clear);
		item_search_info.setText(list.get(position));
		// 删除历史记录：what = -1，arg1 = 位置
		item_search_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message.obtain fills what with -1 and arg1 with the position, and sendToTarget
				// queues it on the handler's thread.
				Message.obtain(handler, -1, position, 0).sendToTarget();
			}
		});
		return convertView;
	}
}
