/*
 * Shows one line of text per item in a dialog list, taken from whichever of four sources has been
 * set: plain strings, ScreenBean language data, Languages entries or ScreenBean screen data.
 * getCount, getItem and getView test the sources in that same order, so the first non-null one
 * wins and the others are ignored. The index field decides which rows are coloured.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.Languages;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.List;

public class NewsBaseAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private List<ScreenBean.ScreenData>  dataList;
	private List<Languages.Language> lang;
	private List<ScreenBean.LanguageData> languages;
	/**
	 * Defaults to 0, so the first row is highlighted until setIndex gives another position. A
	 * value that is not 200 and matches no position leaves every row plain.
	 */
	private int index;
	
	public NewsBaseAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public void setDataList(List<ScreenBean.ScreenData> dataList) {
		this.dataList = dataList;
	}
	
	public void setLanguages(List<ScreenBean.LanguageData> languages) {
		this.languages = languages;
	}
	
	public void setLanguage(List<Languages.Language> languages){
		this.lang = languages;
	}
	
	
	
	public void setList(List<String> list) {
		this.list = list;
	}
	

	public void setIndex(int index) {
		this.index = index;
	}



	@Override
	public int getCount() {
		// At least one source must be set. With all four null, the final dataList.size() call
		// throws.
		return list!=null?list.size():languages!=null?languages.size():lang!=null?lang.size():dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):languages!=null?languages.get(position):lang!=null?lang.get(position):dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null ){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_news_setting, parent,false);
		}
		TextView tv_news_count = ViewHolder.get(convertView, R.id.tv_news_count);
		// Must follow the same source order as getCount so that the text matches the count.
		// Language rows show getName or getLanguage, and screen rows show getName.
		String stringPush=list!=null?list.get(position):languages!=null?languages.get(position).getName():lang!=null?lang.get(position).getLanguage():dataList.get(position).getName();
		
		// index 200 highlights every item
		if(index == 200 ){
			// All rows use #1879C9, and the single chosen row uses #62A1D5. Other rows get plain
			// text, which also clears any colour left on a reused row.
			stringPush = "<font color=\"#1879C9\">" +stringPush;
			tv_news_count.setText(Html.fromHtml(stringPush));
		}else if(index == position ){
			stringPush = "<font color=\"#62A1D5\">" +stringPush;
			tv_news_count.setText(Html.fromHtml(stringPush));
		}else{
			tv_news_count.setText(stringPush);
		}
		
		return convertView;
	}

}
