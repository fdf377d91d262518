/*
 * Shows an article as a list of text paragraphs, taking each paragraph's text in the language
 * chosen by a code. The three-argument setList also splits out images: each <img>url</img> tag in
 * the Chinese or English text becomes a separate URL-only entry, inserted just before its
 * paragraph. setSize turns a size step into a text size, and getView picks the text for the
 * language, removes <em> marks and shows it.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.NewTextData;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecommendNewsAdapter extends BaseAdapter {

	private List<NewTextData> list;
	private Context context;
	private boolean isMixed;

	private int size;

	private String yuyan;

	public RecommendNewsAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * interceptImage adds entries to the list passed in, so the caller's list grows too. A yuyan
	 * of "zh" scans the Chinese text, and any other value scans the English text.
	 */
	public void setList(List<NewTextData> list, String yuyan, boolean isMixed) {
		this.list = list;
		this.isMixed = isMixed;
		interceptImage(this.list, "zh".equals(yuyan) ? true : false);
		this.yuyan = yuyan;
	}

	/**
	 * Stores the list without splitting out images, so any <img> tags stay in the text.
	 */
	public void setList(List<NewTextData> list, String yuyan) {
		this.list = list;
		this.yuyan = yuyan;
	}

	private void interceptImage(List<NewTextData> list, boolean isChinese) {
		String value = null;
		for (int i = 0; i < list.size(); i++) {
			NewTextData data = list.get(i);
			if (isChinese) {
				value = data.getTextZh();
			} else {
				value = data.getTextEn();
			}
			if (value == null || "".equals(value)) {
				continue;
			}
			// For "a<img>u.jpg</img>b", the offset 5 skips the five characters of "<img>", giving
			// the URL "u.jpg". The paragraph becomes "ab", and a URL-only entry is inserted at i.
			// The scan then restarts through recursion and this loop stops. Textless entries are
			// skipped, so each restart reaches the next remaining tag.
			if (value.contains("<img>") && value.contains("</img>")) {
				String url = value.substring(value.indexOf("<img>") + 5,
						value.indexOf("</img>"));
				String text = value.replace("<img>" + url + "</img>", "");
				NewTextData newData = new NewTextData();
				newData.setUrl(url);
				if (isChinese) {
					data.setTextZh(text);
				} else {
					data.setTextEn(text);
				}
				list.add(i, newData);
				interceptImage(list, isChinese);
				break;
			}

		}
	}

	public void setSize(int size) {
		// Steps 0 to 3 map to 12, 15, 18 and 21. Any other step leaves size unchanged, and a size
		// of 0 keeps the layout's own text size.
		switch (size) {
		case 0:
			this.size = 12;
			break;

		case 1:
			this.size = 15;
			break;

		case 2:
			this.size = 18;
			break;

		case 3:
			this.size = 21;
			break;
		}
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so the list shows no rows instead of failing
		// before setList is called.
		if (list == null) {
			list = new ArrayList<NewTextData>();
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? list.get(position) : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_recommend_news, parent, false);
		}

		TextView text = ViewHolder.get(convertView,
				R.id.recommend_new_text);
		if (size != 0) {
			text.setTextSize(size);
		}
		String content = "";
		ImageView view = ViewHolder.get(convertView,
				R.id.recommend_new_iamge);

		// yuyan must be set through setList before display. "src", "en" and "zh" pick that text,
		// and any other language picks the Ar text, where the screens store every translation
		// other than en and zh. A missing translation falls back to the source text.
		if (yuyan.equals("src")) {
			if (list.get(position).getTextSrc() != null) {
				content = list.get(position).getTextSrc();
			}
		} else if (yuyan.equals("en")) {
			if (list.get(position).getTextEn() != null) {
				content = list.get(position).getTextEn();
			} else {
				content = list.get(position).getTextSrc();
			}
		} else if (!yuyan.equals("zh")){
			if (list.get(position).getTextAr() != null) {
				content = list.get(position).getTextAr();
			} else {
				content = list.get(position).getTextSrc();
			}
		} else if (list.get(position).getTextZh() != null) {
			content = list.get(position).getTextZh();
		} else {
			content = list.get(position).getTextSrc();
		}

		if (content == null) {
			content = "";
		}
		// <em> marks are removed rather than highlighted, so the paragraph shows as plain text.
		if (content.contains("<em>") || content.contains("</em>")) {
			content = content.replaceAll("<em>", "").replaceAll("</em>", "");
		}
		text.setText(content);

		return convertView;
	}
}
