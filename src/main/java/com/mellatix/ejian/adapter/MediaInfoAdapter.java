/*
 * Binds social-media post records to list rows: each row shows the poster's name, the post text
 * with red hit marks, the time and city, the forward, comment and like counts, a sentiment face, a
 * platform icon and the poster's avatar. The caller hands the records to setList before the list
 * asks for its count, and getView then reads them by position. Post text arrives with <em> marks,
 * which getView turns into red font tags and renders through Html.fromHtml. Rows may be reused, so
 * getView writes the row's texts and icons again on each call.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.InfoSocialBean;
import com.mellatix.ejian.utils.CountryIconUtils;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.EmotionTypeEnum;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.CircleImageView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.wltea.analyzer.core.IKSegmenter;
import org.wltea.analyzer.core.Lexeme;

/**
 * 类描述：社媒数据列表页Apdate
 */
public class MediaInfoAdapter extends BaseAdapter {

    /**
     * Rows in display order. Once setList has run this is never null, because a null argument is
     * replaced by an empty list.
     */
    private List<InfoSocialBean.InfoSocialData> list;
    private Context context;
    private List<String> keys;
    private String keyword;
    /**
     * Keeps only the context. The row list stays null until setList is called, so getCount would
     * fail before then.
     */
    public MediaInfoAdapter(Context context) {
        super();
        this.context = context;
    }

   
    public void setList(List<InfoSocialBean.InfoSocialData> list) {
    	if(list != null){
    		this.list = list;
    	}else{
    		this.list = new ArrayList<InfoSocialBean.InfoSocialData>();
    	}
    	
    }

    public void setKeywordOr(String keyword) {
    	if (keyword != null) {
			keyword = keyword.replace("or", ",");
		}
    	this.keyword = keyword;
    }
    public void setKeys(List<String> keys){
    	this.keys=keys;
    }
    public void setKeyword(String keyword) {
    	this.keyword = keyword;
    }

    public List<InfoSocialBean.InfoSocialData> getList() {
        return list;
    }

 
    @Override
    public int getCount() {
        return list.size();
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
    	
    	
    	// A row is inflated only when there is no old one to reuse. Passing parent with
    	// attachToRoot false applies item_media's layout params without adding the view to the
    	// list yet.
    	if(convertView == null){
    	convertView = LayoutInflater.from(context).inflate(R.layout.item_media, parent,false);
    	}
    	final InfoSocialBean.InfoSocialData data = list.get(position);
        
        TextView media_title = ViewHolder.get(convertView, R.id.media_title);
        TextView media_date = ViewHolder.get(convertView, R.id.media_date);
        TextView media_info = ViewHolder.get(convertView, R.id.media_info);
        TextView media_forward = ViewHolder.get(convertView, R.id.media_forward);
        TextView media_comment = ViewHolder.get(convertView, R.id.media_comment);
        TextView media_zan = ViewHolder.get(convertView, R.id.media_zan);
        CircleImageView media_image = ViewHolder.get(convertView, R.id.media_image);
        ImageView media_platform = ViewHolder.get(convertView, R.id.media_platform);
        ImageView media_emotion=ViewHolder.get(convertView, R.id.media_emotion);

        // Search hits come wrapped in <em>. For example, "rise in <em>oil</em> price" becomes
        // "rise in <font color='#DE2810'>oil</font> price", which Html.fromHtml shows with "oil"
        // in red.
        String info = data.getText().getTextSrc();
        if (info.contains("<em>")||info.contains("</em>")) {
        	info=info.replaceAll("<em>", "<font color='#DE2810'>");
        	info=info.replaceAll("</em>", "</font>");
        }
        media_info.setText(Html.fromHtml(info));
        
       
        
        media_title.setText(data.getName());
        
        // DateUtils reformats the raw time string, which is then joined to the city with five
        // spaces on one line.
        String date = data.getTimeStr();
        date = DateUtils.getDateToTime(date);
        
        String address = data.getCity();
        
        media_date.setText(date + "     " + address);
        
        // All three counts go through the same formatter. Only the comment count passes true as
        // the second argument.
        double forward = data.getFrdCnt();
        media_forward.setText(StringUtil.formatSocialCommentDataToNeed(forward,false));
        
        double comment = data.getCmtCnt();
        media_comment.setText(StringUtil.formatSocialCommentDataToNeed(comment,true));
        media_zan.setText(StringUtil.formatSocialCommentDataToNeed(data.getAtdCnt(),false));
        
        // The sentiment value is compared with the type numbers of three EmotionTypeEnum values,
        // and each match chooses its own face drawable.
        String emotionType=data.getSentimentOrient();
        if(EmotionTypeEnum.GENERAL.getTypeNum().equals(emotionType)){
			media_emotion.setImageResource(R.drawable.search_face_general);
		}else if(EmotionTypeEnum.LAUGH.getTypeNum().equals(emotionType)){
			media_emotion.setImageResource(R.drawable.search_face_laugh);
		}else if(EmotionTypeEnum.SAD.getTypeNum().equals(emotionType)){
			media_emotion.setImageResource(R.drawable.search_face_sad);
		}
        
      // The source-type value picks the platform icon through the CountryIconUtils singleton.
      String platform = data.getSourceType();
        
       
            media_platform.setImageResource(CountryIconUtils.getInstance().getCountryIcon(
					platform));
        
        // The avatar is reset to the placeholder before the view goes to the downloader, so a
        // reused row starts from the placeholder rather than from the previous row's picture.
        String url = data.getUserAvatar();
        media_image.setImageResource(R.drawable.tx_shape);
         httpClientUtils.getInstance().httpClientDownImage(context, 
         		url, media_image);
    	return convertView;
    }
    private String isOrkey(String info,String keyword){
    	List<String> keys=new ArrayList<String>();
    	StringReader re = new StringReader(keyword);
		IKSegmenter ik = new IKSegmenter(re, true);
		Lexeme lex = null;
		try {
			while ((lex = ik.next()) != null) {
				keys.add(lex.getLexemeText());
			}

		} catch (IOException e) {
		    e.printStackTrace();
		}
    	for(String key:keys){
    		key=key.trim();
    		info=info.replaceAll("(?i)"+key, "<font color='#DE2810'>"+key+"</font>");
    	}
    	return info;
    }
    private String key(String info,String keyword){
    	Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
      Matcher m = p.matcher(keyword);
      if(m.find()){
    	  char[] keys=keyword.toCharArray();
    	  for(char key:keys){
    		  if(key!=' '){
    			  
    			  info=info.replaceAll(key+"", "<font color='#DE2810'>"+key+"</font>");
    		  }
    	  }
    	  return info;
       }
    	info=info.replaceAll("(?i)"+keyword, "<font color='#DE2810'>"+keyword+"</font>");
    	return info;
    }
   
}
