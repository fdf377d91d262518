/*
 * Loads a topic preview in two steps and shows it in a single list. First it posts the cached
 * search settings, and on success it fills a header of daily and weekly counts. It then uses the
 * token from that response to fetch the first page of either news or social items. The header view
 * is attached to the ListView once. Two adapters take turns as the list's adapter when the user
 * switches tabs, and isNews decides both which request is sent and how its response is parsed.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.MediaInfoAdapter;
import com.mellatix.ejian.adapter.SearchInfoAdapter;
import com.mellatix.ejian.bean.InfoSocialBean;
import com.mellatix.ejian.bean.NewsData;
import com.mellatix.ejian.bean.PreviewBean;
import com.mellatix.ejian.bean.SearchInfoBean;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.httpClientUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialPreviewActivity extends SwipeBackActivity implements View.OnClickListener{

	private ImageView preview_cancel;
	
	private ListView preview_list;
	
	private View headerView;
	
	private LinearLayout preview_layout;
	
    private TextView data_media, data_social, num_1_1, num_1_2, num_2_1, num_2_2, num_3_1, 
    	num_3_2, num_4_1, num_4_2;
    
    private String keywords;

    private boolean isNews;		//查看新闻或者社交
    
    /**
     * Stays null until the header response arrives. Its token becomes the "id" of every later list
     * request, which is why sendData checks it first.
     */
    private PreviewBean bean;	//最终数据bean
    
    private SearchInfoAdapter adapter;
    
    /**
     * Each list response replaces this list instead of adding to it. Row clicks index into it by
     * data position, so it must match what the news adapter shows.
     */
    private List<NewsData> listAll = new ArrayList<NewsData>();
    
    private MediaInfoAdapter mediaAdapter;
    
    /**
     * Plays the same role as listAll for social items. It is indexed by row clicks when the
     * displayed item is not a NewsData.
     */
    private List<InfoSocialBean.InfoSocialData> mediaListAll = new ArrayList<InfoSocialBean.InfoSocialData>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		keywords = intent.getStringExtra("keywords");
		
		setContentView(R.layout.activity_special_preview);
		
		preview_cancel = (ImageView) findViewById(R.id.preview_cancel);
		
		preview_list = (ListView) findViewById(R.id.preview_list);
		
		// Inflated with no parent so it can stand alone as a list header. It is added before the
		// first setAdapter call, as ListView needs on older platform versions.
		headerView = LayoutInflater.from(this).inflate(R.layout.layout_header_preview, null, false);
		preview_layout = (LinearLayout) headerView.findViewById(R.id.preview_layout);
		num_1_1 = (TextView) headerView.findViewById(R.id.num_1_1);
    	num_1_2 = (TextView) headerView.findViewById(R.id.num_1_2);
    	num_2_1 = (TextView) headerView.findViewById(R.id.num_2_1);
    	num_2_2 = (TextView) headerView.findViewById(R.id.num_2_2);
    	num_3_1 = (TextView) headerView.findViewById(R.id.num_3_1);
    	num_3_2 = (TextView) headerView.findViewById(R.id.num_3_2);
    	num_4_1 = (TextView) headerView.findViewById(R.id.num_4_1);
    	num_4_2 = (TextView) headerView.findViewById(R.id.num_4_2);
		data_media = (TextView) headerView.findViewById(R.id.data_media);
		data_social = (TextView) headerView.findViewById(R.id.data_social);
		
		// The stats block stays hidden until initHeaderData has real values to show.
		preview_layout.setVisibility(View.GONE);
		isNews = true;
		preview_list.addHeaderView(headerView);
		
		adapter = new SearchInfoAdapter(this);
		adapter.setList(listAll);
		preview_list.setAdapter(adapter);
		
		//media
		mediaAdapter = new MediaInfoAdapter(this);
		
		//开始发请求
		sendHeaderData();
		
		//给头设置点击事件
		preview_cancel.setOnClickListener(this);
		data_media.setOnClickListener(this);
		data_social.setOnClickListener(this);
		
		//给list设置条目的点击事件
		preview_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The header occupies ListView position 0, so subtracting one maps a tap onto the
				// data lists. For example, tapping the first data row gives 1 - 1 = 0.
				position = position - 1;
				
				//点击的是头部
				if(position < 0){
					return;
				}
				
				// getItemAtPosition counts the header, so the original position is restored with
				// +1. The type of the row actually shown decides which list gets indexed.
				if(parent.getItemAtPosition(position + 1) instanceof NewsData){//点到的是新闻（切换后还在加载时列表显示的可能是另一类）
					String Id = listAll.get(position).getId();
					String srcId = listAll.get(position).getSrcId();
					
					Intent intent = new Intent(SpecialPreviewActivity.this, RecommendNewsActivity.class);
					intent.putExtra("id", Id);
					intent.putExtra("srcId", srcId);
					intent.putExtra("source", listAll.get(position).getSource());
					intent.putExtra("isPushed", listAll.get(position).getIsPushed());
					startActivity(intent);
				}else {//查看社交
					
					Intent intent = new Intent(SpecialPreviewActivity.this, SocialInfoActivity.class);
					intent.putExtra("SocialTitleData", mediaListAll.get(position));
					startActivity(intent);
				}
			}

		});
		
	}
	
	/**
	 * 给头设置数据
	 */
	private void initHeaderData(){
		
		preview_layout.setVisibility(View.VISIBLE);
		// Each count is shown twice: scaled by ten with no decimals, and raw with two decimals
		// plus a unit. For example, a dayCount of 1234.5 gives "12,345" and "1,234.50".
		num_1_1.setText(new DecimalFormat("#,##0").format(bean.getDayCount() * 10.0));
    	num_2_1.setText(new DecimalFormat("#,##0.00").format(bean.getDayCount()) + getString(R.string.hint_unit_point));
    	num_1_2.setText(new DecimalFormat("#,##0").format(bean.getCurrent().getNews()));
    	num_2_2.setText(new DecimalFormat("#,##0").format(bean.getCurrent().getSocial()));
    	num_3_1.setText(new DecimalFormat("#,##0").format(bean.getWeekCount() * 10.0));
    	num_4_1.setText(new DecimalFormat("#,##0.00").format(bean.getWeekCount()) + getString(R.string.hint_unit_point));
    	num_3_2.setText(new DecimalFormat("#,##0").format(bean.getWeek().getNews()));
    	num_4_2.setText(new DecimalFormat("#,##0").format(bean.getWeek().getSocial()));
	}

	/**
	 * 获取头数据的方法
	 */
	private void sendHeaderData(){
		// The dialog is closed in the callback whether or not the request succeeds.
		showLoadDialog();
		// In each keyword field, spaces are replaced with commas, so "a b" is sent as "a,b". All
		// four entries must be present non-null Strings, or the cast or the replace call throws.
		Map<String, Object> params = SearchCacheUtils.createData();
		
		String keywords = (String) params.get("keywords");
		keywords = keywords.replace(" ", ",");
		params.put("keywords", keywords);
		
		String completeKeywords = (String) params.get("completeKeywords");
		completeKeywords = completeKeywords.replace(" ", ",");
		params.put("completeKeywords", completeKeywords);
		
		String anyoneKeywords = (String) params.get("anyoneKeywords");
		anyoneKeywords = anyoneKeywords.replace(" ", ",");
		params.put("anyoneKeywords", anyoneKeywords);
		
		String excludeKeywords = (String) params.get("excludeKeywords");
		excludeKeywords = excludeKeywords.replace(" ", ",");
		params.put("excludeKeywords", excludeKeywords);
		
		// The cached state flag decides which filter set goes out. When it is true, the four data*
		// filters are dropped; when it is false, only mediaNameZh is dropped.
		if(SearchCacheUtils.state){
			params.remove("dataTypes");
			params.remove("dataLanguages");
			params.remove("dataAreas");
			params.remove("dataInfluences");
		}else {
			params.remove("mediaNameZh");
		}
		
		params = SearchCacheUtils.clearMap(params);
		
		httpClientUtils.getInstance().httpClientPostJson(SpecialPreviewActivity.this, "http://app.service.example/api/topic/submitWeek", 
				params, new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean isSuccess, String value) {
				closeLoadDialog();
				
				// The bean is built even from a failed response. Only code "1" fills the header
				// and starts the list request; any other code leaves the screen blank once the
				// dialog closes.
				bean = new PreviewBean(value);
				
				if("1".equals(bean.getCode())){
					//头数据获取成功，开始给头赋值
					initHeaderData();
					sendData();	 //获取新闻或者社交内容
				}
				
			}
		});
		
	}
	
	/**
	 * 获取新闻或者社交内容
	 */
	private void sendData(){
		
		if(bean != null){
			showLoadDialog();
			// Only the first page of ten items is requested, newest first. This class never asks
			// for further pages.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", bean.getToken());
			params.put("order", "desc");
			params.put("count", "10");
			params.put("page", "1");
			
			if(isNews){
				params.put("mediaType", "news");
			}else {
				params.put("mediaType", "social");
			}
			
			httpClientUtils.getInstance().httpClientPostJson(SpecialPreviewActivity.this, "http://app.service.example/api/topic/topicNewDetail2", params,
					new httpClientUtils.OnHttpDataValueListener() {
				
				@Override
				public void setData(boolean isSuccess, String value) {
					
					closeLoadDialog();
					
					// The callback reads isNews when the response arrives, not when the request
					// was sent. A failed or empty response leaves the current list unchanged.
					if(isSuccess && value != null && !"".equals(value)){
						if(isNews){
							
							SearchInfoBean data = new SearchInfoBean(value);
							
							// The news branch needs code "1" and a list. The social branch below
							// only needs a non-null comments list.
							if("1".equals(data.getCode()) && data != null && data.getList() != null){
								
								// An empty result shows a hint for one second but still replaces
								// the list, which clears the rows.
								if(data.getList().size() <= 0){
									setHintDialogHintInfo(R.string.hint_no_more_data);
									HintDialog.show(1000);
								}
								
								listAll = data.getList();
								adapter.setList(listAll);
								preview_list.setAdapter(adapter);
								
							}
						}else {
							
							InfoSocialBean data = new InfoSocialBean(value);
							if(data != null && data.getComments() != null){
								
								if(data.getComments().size() <= 0){
									setHintDialogHintInfo(R.string.hint_no_more_data);
									HintDialog.show(1000);
								}
								
								mediaListAll = data.getComments();
								mediaAdapter.setList(mediaListAll);
								preview_list.setAdapter(mediaAdapter);
								
							}
							
						}
					}
					
				}
			});
			
			
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_cancel:
			finish();
			break;
		// If news items were already loaded, they are shown again with no request. Otherwise the
		// social adapter stays visible while sendData fetches news.
		case R.id.data_media:
			data_media.setTextColor(getResources().getColor(R.color.title_lift));
			data_social.setTextColor(getResources().getColor(R.color.font_black));
			isNews = true;
			adapter.setList(listAll);
			preview_list.setAdapter(adapter);
			
			// sendData does nothing before the header bean exists, so tapping a tab early does not
			// send a request.
			if(listAll.size() <= 0){
				mediaAdapter.setList(mediaListAll);
				preview_list.setAdapter(mediaAdapter);
				sendData();
			}
			
			break;
		case R.id.data_social:
			data_social.setTextColor(getResources().getColor(R.color.title_lift));
			data_media.setTextColor(getResources().getColor(R.color.font_black));
			isNews = false;
			mediaAdapter.setList(mediaListAll);
			preview_list.setAdapter(mediaAdapter);
			
			// Mirrors the news tab. While social items are still loading, the news adapter stays
			// in place.
			if(mediaListAll.size() <= 0){
				adapter.setList(listAll);
				preview_list.setAdapter(adapter);
				sendData();
			}
			
			break;
		default:
			break;
		}
	}

}
