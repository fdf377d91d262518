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
		convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false) : convertView;
		InfoSocialBean.InfoSocialData data = list.get(position);
		CircleImageView media_image = ViewHolder.get(convertView, R.id.media_image);
		TextView media_title = ViewHolder.get(convertView, R.id.media_title);
		TextView media_date = ViewHolder.get(convertView, R.id.media_date);
		TextView media_info = ViewHolder.get(convertView, R.id.media_info);

		media_title.setText(data.getName());
		media_date.setText(DateUtils.getDateToTime(data.getTimeStr()));
		media_info.setText(data.getText() == null ? "" : data.getText().getTextSrc());
		// 先放默认头像，复用的行不显示上一条的头像
		media_image.setImageResource(R.drawable.tx_shape);
		httpClientUtils.getInstance().httpClientDownImage(context, data.getUserAvatar(), media_image);
		return convertView;
	}
}
