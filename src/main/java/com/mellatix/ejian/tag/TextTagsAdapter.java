/*
 * Adapter for the keyword cloud. It creates one centred TextView per keyword, with text size from
 * the keyword's weight. It also applies the depth colour that TagCloudView passes to
 * onThemeColorChanged.
 */
package com.mellatix.ejian.tag;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellatix.ejian.bean.KeywordData;

import java.util.List;

/**
 * 关键词标签云的适配器：每个关键词一个 TextView，权重越大字越大
 */
public class TextTagsAdapter extends TagsAdapter {

	/**
	 * The list is kept as given. Its size and contents are read each time the cloud calls
	 * onChange.
	 */
	private final List<KeywordData> dataSet;

	public TextTagsAdapter(List<KeywordData> dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSet.get(position);
	}

	/**
	 * 权重（如 "0.9"）换算成 0~10 的热度，不是数字时为 0
	 */
	@Override
	public int getPopularity(int position) {
		try {
			// "0.9" gives 9, and "0.04" gives 0.4, which rounds to 0. A null weight ends up in the
			// catch.
			return Math.round(Float.parseFloat(dataSet.get(position).getWeight()) * 10);
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	@Override
	public View getView(Context context, int index, ViewGroup parent) {
		TextView tv = new TextView(context);
		tv.setText(dataSet.get(index).getName());
		tv.setGravity(Gravity.CENTER);
		// Popularity is clamped to 0–10, so sizes run from 12 to 22 sp. A weight of "1.5" gives
		// 15, which is capped at 22 sp.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + Math.max(0, Math.min(10, getPopularity(index))));
		// 4 dp of padding, converted to pixels with the screen density.
		int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	@Override
	public void onThemeColorChanged(View tagView, int color) {
		((TextView) tagView).setTextColor(color);
	}
}
