package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.SocialConnectionBean.SocialTitleData;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.CircleImageView;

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
		convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false) : convertView;
		SocialTitleData data = list.get(position);
		CircleImageView media_image = ViewHolder.get(convertView, R.id.media_image);
		TextView media_title = ViewHolder.get(convertView, R.id.media_title);
		TextView media_date = ViewHolder.get(convertView, R.id.media_date);
		TextView media_info = ViewHolder.get(convertView, R.id.media_info);

		media_title.setText(data.getName());
		media_date.setText(DateUtils.getDateToTime(data.getTimeStr()));
		media_info.setText(data.getTextData() == null ? "" : data.getTextData().getTextSrc());
		media_image.setImageResource(R.drawable.tx_shape);
		httpClientUtils.getInstance().httpClientDownImage(context, data.getHeadImgUrl(), media_image);
		return convertView;
	}
}
