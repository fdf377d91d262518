/*
 * Adapter for a related-reading list supplied through setList. Each row shows a title and a
 * country chosen by the interface language, plus a formatted publish date; an unset list shows no
 * rows. The language is read from SharedPreferenceUtil on every bind, so a change there shows on
 * the next redraw without building a new adapter.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.CorrelationBodyRelate;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.SharedPreferenceUtil;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.List;

/**
 * 相关阅读列表
 */
public class CorrelationAdapter extends BaseAdapter {

	private List<CorrelationBodyRelate> list;
	private Context context;

	public CorrelationAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<CorrelationBodyRelate> list) {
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
		convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.item_correlation, parent, false) : convertView;
		CorrelationBodyRelate data = list.get(position);
		TextView correlation_title = ViewHolder.get(convertView, R.id.correlation_title);
		TextView correlation_country = ViewHolder.get(convertView, R.id.correlation_country);
		TextView correlation_time = ViewHolder.get(convertView, R.id.correlation_time);

		// 标题和国家按界面语言显示，没有译文时显示原文
		boolean isEn = "en".equals(SharedPreferenceUtil.getHashMap(context));
		String title = null;
		CorrelationBodyRelate.CorrelationBodyRelateTitleData t = data.getCorrelationBodyRelateTitleData();
		if (t != null) {
			// An English or Chinese title that is null or empty falls back to the source title; a
			// missing title object leaves the title blank.
			title = isEn ? t.getTitleEn() : t.getTitleZh();
			if (title == null || "".equals(title)) {
				title = t.getTitleSrc();
			}
		}
		String country = isEn ? data.getCountryEnName() : data.getCountryName();
		// Null texts become empty, so a recycled row never keeps the previous item's title or
		// country.
		correlation_title.setText(title == null ? "" : title);
		correlation_country.setText(country == null ? "" : country);
		correlation_time.setText(DateUtils.getDateToTime(data.getPubdate()));
		return convertView;
	}
}
