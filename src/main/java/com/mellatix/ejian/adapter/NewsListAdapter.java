/*
 * Lists news items, each row with a title, a reformatted update time and a delete button. The data
 * comes in through the two-argument constructor or setListNewsListBodyBean. The one-argument
 * constructor leaves the list null, so it must be set before the adapter is shown. Delete taps are
 * not handled here: the row position is passed on to the SlideListView.OnDelectListener set
 * through setOnDelectListener.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.NewsListBodyBean;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.view.SlideListView;

import java.util.List;

/**
 * 类描述：新闻列表数据配置
 */
public class NewsListAdapter extends BaseAdapter {

	private List<NewsListBodyBean> listNewsListBodyBean;
	private Context context;
	/**
	 * Receives the position of the row whose delete button was tapped. It must be set before any
	 * tap, since onClick calls it without a null check.
	 */
	private SlideListView.OnDelectListener onDelectListener;
	private boolean isConnectionReport;

	public void setOnDelectListener(SlideListView.OnDelectListener onDelectListener) {
		this.onDelectListener = onDelectListener;
	}
	
	/**
	 * @param isConnectionReport the isConnectionReport to set
	 */
	public void setConnectionReport(boolean isConnectionReport) {
		this.isConnectionReport = isConnectionReport;
	}
	
	/**
	 * @return the listNewsListBodyBean
	 */
	public List<NewsListBodyBean> getListNewsListBodyBean() {
		return listNewsListBodyBean;
	}

	/**
	 * @param listNewsListBodyBean the listNewsListBodyBean to set
	 */
	public void setListNewsListBodyBean(final List<NewsListBodyBean> listNewsListBodyBean) {
		this.listNewsListBodyBean = listNewsListBodyBean;
	}

	public NewsListAdapter(final List<NewsListBodyBean> listNewsListBodyBean,
			final Context context) {
		this.listNewsListBodyBean = listNewsListBodyBean;
		this.context = context;
	}
	public NewsListAdapter(final Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return listNewsListBodyBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listNewsListBodyBean == null ?listNewsListBodyBean.get(position):listNewsListBodyBean.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_newslist, parent, false);
		}
		
		TextView text_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		
		RelativeLayout delete = (RelativeLayout) convertView.findViewById(R.id.delete);
		
		String title = listNewsListBodyBean.get(position).getTitle();
		String time = listNewsListBodyBean.get(position).getUpdateTime();
		
		text_title.setText(title);
		tv_time.setText(DateUtils.getDateToTime(time));
		
		// A new listener is attached on every getView call so that a reused row reports its
		// current position. That position is captured through the final parameter, not the
		// position the row was first built for.
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onDelectListener.onDelectListener(position);
			}
		});
		
		return convertView;
	}



}
