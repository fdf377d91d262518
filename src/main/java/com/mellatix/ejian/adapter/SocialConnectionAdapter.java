/*
 * Binds a list of SocialTitleData records to list rows, filling in the title, remark, formatted
 * date, three formatted counts, an emotion icon, a source-type icon and a downloaded head image
 * for each row. The list starts as null, so setList must run before the list view calls getCount.
 * Passing null to setList stores an empty list instead. Each row's delete area reports its
 * position to the listener given through setOnDelectListener, so that listener must be set before
 * any delete tap.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.SocialConnectionBean;
import com.mellatix.ejian.bean.SocialConnectionBean.SocialTitleData;
import com.mellatix.ejian.utils.CountryIconUtils;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.EmotionTypeEnum;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.CircleImageView;
import com.mellatix.ejian.view.SlideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 传播脉络列表
 */
public class SocialConnectionAdapter extends BaseAdapter {
	
	private List<SocialTitleData> list;
	private Context context;
	
	/**
	 * The context is used both to inflate rows and to download head images.
	 */
	public SocialConnectionAdapter(Context c){
		this.context = c;
	}
	
	public void setList(List<SocialTitleData> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<SocialConnectionBean.SocialTitleData>();
		}
	}
	
	private SlideListView.OnDelectListener onDelectListener;
	
	public void setOnDelectListener(SlideListView.OnDelectListener onDelectListener) {
		this.onDelectListener = onDelectListener;
	}
	
	public List<SocialTitleData> getList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when the list view passes one and inflates item_connection_social
	 * otherwise, so every bind has to set text and icons again for the row at this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_connection_social, parent, false);
		}
		
		final SocialTitleData data = list.get(position);
		
		TextView media_title = ViewHolder.get(convertView, R.id.media_title);
		TextView media_date= ViewHolder.get(convertView, R.id.media_date);
		TextView media_info = ViewHolder.get(convertView, R.id.media_info);
		RelativeLayout delete = (RelativeLayout) convertView.findViewById(R.id.delete);
		
		TextView media_forward = ViewHolder.get(convertView, R.id.media_forward);
		TextView media_comment = ViewHolder.get(convertView, R.id.media_comment);
		TextView media_zan = ViewHolder.get(convertView, R.id.media_zan);
		CircleImageView media_image = ViewHolder.get(convertView, R.id.media_image);
		ImageView media_platform = ViewHolder.get(convertView, R.id.media_platform);
		ImageView media_emotion = ViewHolder.get(convertView, R.id.media_emotion);
		
		media_title.setText(data.getNewstitle().getTitleSrc());
		media_info.setText(data.getNewsremark().getRemarkSrc());
		
		// The raw create-time string goes through DateUtils.getDateToTime before display.
		String time = data.getcCreateTimeView();
		media_date.setText(DateUtils.getDateToTime(time));
		
		double forward = data.getRpsCnt();
		// Only the comment count passes true as the second argument to
		// formatSocialCommentDataToNeed; the forward and like counts pass false.
		media_forward.setText(StringUtil.formatSocialCommentDataToNeed(forward, false));
		
		double comment = data.getCmtCnt();
		media_comment.setText(StringUtil.formatSocialCommentDataToNeed(comment, true));
		
		double zan = data.getAtdCnt();
		media_zan.setText(StringUtil.formatSocialCommentDataToNeed(zan, false));
		
		// A sentiment id that matches none of GENERAL, LAUGH or SAD skips all three
		// setImageResource calls, so media_emotion keeps whatever image the view already held.
		String emotionType = data.getSentimentId();
		if(EmotionTypeEnum.GENERAL.getTypeNum().equals(emotionType)){
			media_emotion.setImageResource(R.drawable.search_face_general);
		}else if(EmotionTypeEnum.LAUGH.getTypeNum().equals(emotionType)){
			media_emotion.setImageResource(R.drawable.search_face_laugh);
		}else if(EmotionTypeEnum.SAD.getTypeNum().equals(emotionType)){
			media_emotion.setImageResource(R.drawable.search_face_sad);
		}
		
		String platform = data.getSourceType();
		// The source type is turned into a drawable id through CountryIconUtils before it is set
		// on the platform icon.
		media_platform.setImageResource(CountryIconUtils.getInstance().getCountryIcon(platform));
		
		String url = data.getHeadImgUrl();
		httpClientUtils.getInstance().httpClientDownImage(this.context, url, media_image);
		
		// A fresh listener is attached on every bind, so the captured position matches the row's
		// current data after the view is recycled.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onDelectListener.onDelectListener(position);
			}
		});
		
		return convertView;
	}

}
