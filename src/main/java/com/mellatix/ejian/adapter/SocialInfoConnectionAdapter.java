/*
 * Adapter for comments on a saved social detail. It keeps its own SocialTitleData list but draws
 * every row with SocialInfoAdapter.row, so both comment lists share one layout and the same fill
 * logic.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellatix.ejian.bean.SocialConnectionBean.SocialTitleData;

import java.util.List;

/**
 * 收藏的社交详情评论列表
 */
public class SocialInfoConnectionAdapter extends BaseAdapter {

	private List<SocialTitleData> list;
	private Context context;

	public SocialInfoConnectionAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<SocialTitleData> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		SocialTitleData data = list.get(position);
		// headImgUrl is used as the avatar, and a missing text object becomes an empty body.
		return SocialInfoAdapter.row(context, convertView, parent, data.getName(), data.getTimeStr(),
				data.getTextData() == null ? "" : data.getTextData().getTextSrc(), data.getHeadImgUrl());
	}
}
