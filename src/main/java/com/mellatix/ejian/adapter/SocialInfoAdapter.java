/*
 * Adapter for comments on a social detail. getView pulls the name, time, source text and avatar
 * out of each InfoSocialData and passes them to the static row method, which
 * SocialInfoConnectionAdapter also calls with its own bean fields. row inflates or reuses an
 * item_comment view, fills the texts, formats the time through DateUtils and starts loading the
 * avatar into the image view.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.InfoSocialBean;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.CircleImageView;

import java.util.List;

/**
 * 社交详情评论列表
 */
public class SocialInfoAdapter extends BaseAdapter {

	private List<InfoSocialBean.InfoSocialData> list;
	private Context context;

	public SocialInfoAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<InfoSocialBean.InfoSocialData> list) {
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
		InfoSocialBean.InfoSocialData data = list.get(position);
		// A missing text object shows as an empty body instead of failing.
		return row(context, convertView, parent, data.getName(), data.getTimeStr(),
				data.getText() == null ? "" : data.getText().getTextSrc(), data.getUserAvatar());
	}

	/** 一条评论：头像、名字、时间、正文（收藏的社交详情也用它） */
	static View row(Context context, View convertView, ViewGroup parent, String name, String time, String text, String avatar) {
		// Any recycled view passed in must come from item_comment, which holds for both adapters
		// since they draw through this method.
		convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false) : convertView;
		CircleImageView media_image = ViewHolder.get(convertView, R.id.media_image);
		TextView media_title = ViewHolder.get(convertView, R.id.media_title);
		TextView media_date = ViewHolder.get(convertView, R.id.media_date);
		TextView media_info = ViewHolder.get(convertView, R.id.media_info);

		media_title.setText(name);
		media_date.setText(DateUtils.getDateToTime(time));
		media_info.setText(text);
		// 先放默认头像，复用的行不显示上一条的头像
		media_image.setImageResource(R.drawable.tx_shape);
		// Runs on every bind, including for reused rows, after the default image is already in
		// place.
		httpClientUtils.getInstance().httpClientDownImage(context, avatar, media_image);
		return convertView;
	}
}
