/*
 * Shows the news and social-media items linked to one warning. They are split across three list
 * tabs (area, emotion, sensitivity) plus an overview tab, and narrowed by kind, time-range and
 * sentiment filter dialogs. onCreate wires the views, loads the filter choices from cached screen
 * data and requests page 1 for the area tab. Every later fetch goes through sendMediaData, which
 * builds its body from the shared fields type, currentPage, the time range, isMedia and warningId.
 * Replies land in initNewsData or initMediaData, which use resourcesId to pick which per-tab list
 * to replace or extend. Changing a filter resets paging and clears the cached news lists before
 * refetching; switching tabs refetches only when that tab's list is empty.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.adapter.MediaInfoAdapter;
import com.mellatix.ejian.adapter.SearchInfoAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.InfoSocialBean;
import com.mellatix.ejian.bean.NewsData;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.bean.SearchInfoBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.PullListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the cancel button, the four tabs and the three filter rows, and
 * one switch in onClick dispatches on the clicked view's id.
 */
public class WarningActivity extends SwipeBackActivity implements View.OnClickListener{
	private ImageView warning_cancel;// 取消
	
	private TextView warning_area;// 预警信息
	private TextView warning_total;// 信息总量
	private TextView warning_emotion;// 态势分析
	private TextView warning_sensitive;// 敏感度
	
	private LinearLayout warning_total_layout;// 新闻总览
	
	private TextView warning_increase;// 地区新增
	private TextView warning_reduce;// 地区减少
	
	private LinearLayout warning_data_layout;// 预警信息数据
	
	private RelativeLayout warning_kind;// 类型
	private TextView warning_kind_name;// 类型名称
	
	private RelativeLayout warning_time;// 时间
	private TextView warning_time_name;// 时间名称
	
	private RelativeLayout warning_state;// 态势
	private TextView warning_state_name;// 态势名称
	
	// 信息内容
	private PullListView warning_data;
	
	private SearchInfoAdapter adapter;
	private MediaInfoAdapter mediaAdapter;
	
	/**
	 * Index of the chosen entry in kindList, passed back to the dialog so it opens on the current
	 * choice; index 1 puts the screen into social-media mode.
	 */
	private int kindPosition = 0;// 信息类型
	private List<ScreenBean.ScreenData> kindList;// 信息类型数据
	
	private int timePosition = 0;// 时间
	private List<ScreenBean.ScreenData> timeList;// 时间数据
	
	private int emotionPosition = 0;// 态势
	private List<ScreenBean.ScreenData> emotionList;// 态势数据
	
	/**
	 * View id of the selected list tab. Only the area, emotion and sensitive ids are ever
	 * assigned, so the switches over it in the click handler and the init methods always hit a
	 * case.
	 */
	private int resourcesId;
	/**
	 * Tab code sent as the request's type: 0 for area, 2 for emotion, 3 for sensitive.
	 */
	private String type;// 新闻类型
	/**
	 * Page number sent with each request, starting at 1. A reply for page 1 replaces the tab's
	 * list, and any higher page is appended to it.
	 */
	private int currentPage = 1;// 当前页面
	/**
	 * Both dates stay null until a time filter is chosen, so the first requests send null;
	 * choosing the first time entry sets both to empty strings.
	 */
	private String beginTime;// 搜索开始时间
	private String endTime;// 搜索结束时间
	private String warningId;
	
	/**
	 * Set by the kind dialog. It decides the mediaType sent, which bean parses the reply and which
	 * adapter the list shows.
	 */
	private boolean isMedia;// 是否为媒体
	
	/**
	 * One list per tab and per kind. A page-1 reply replaces the field with the reply's own list
	 * object, so later pages are appended to that object.
	 */
	private List<NewsData> listAreaAll = new ArrayList<NewsData>();// 全部地区详细新闻
	private List<InfoSocialBean.InfoSocialData> mediaListAreaAll = new ArrayList<InfoSocialBean.InfoSocialData>();
	private List<NewsData> listEmotionAll = new ArrayList<NewsData>();// 态势分析详细新闻
	private List<InfoSocialBean.InfoSocialData> mediaListEmotionAll = new ArrayList<InfoSocialBean.InfoSocialData>();
	private List<NewsData> listSensitiveAll = new ArrayList<NewsData>();// 敏感度详细新闻
	private List<InfoSocialBean.InfoSocialData> mediaListSensitiveAll = new ArrayList<InfoSocialBean.InfoSocialData>();
	
	/**
	 * Reused across requests: each call overwrites the same keys. sentimentId is set only by the
	 * state dialog and stays in every later request once chosen.
	 */
	private Map<String, Object> mediaParams = new HashMap<String, Object>();
	
	private ScreenBean screenBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning);
		
		warning_cancel = (ImageView) findViewById(R.id.warning_cancel);
		
		warning_area = (TextView) findViewById(R.id.warning_area);
		warning_total = (TextView) findViewById(R.id.warning_total);
		warning_emotion = (TextView) findViewById(R.id.warning_emotion);
		warning_sensitive = (TextView) findViewById(R.id.warning_sensitive);
		
		warning_total_layout = (LinearLayout) findViewById(R.id.warning_total_layout);
		
		warning_increase = (TextView) findViewById(R.id.warning_increase);
		warning_reduce = (TextView) findViewById(R.id.warning_reduce);
		
		warning_data_layout = (LinearLayout) findViewById(R.id.warning_data_layout);
		
		warning_kind = (RelativeLayout) findViewById(R.id.warning_kind);
		warning_kind_name = (TextView) findViewById(R.id.warning_kind_name);
		
		warning_time = (RelativeLayout) findViewById(R.id.warning_time);
		warning_time_name = (TextView) findViewById(R.id.warning_time_name);
		
		warning_state = (RelativeLayout) findViewById(R.id.warning_state);
		warning_state_name = (TextView) findViewById(R.id.warning_state_name);
		
		warning_data = (PullListView) findViewById(R.id.warning_data);
		
		// A missing or empty warningId extra is replaced by a built-in default id before any
		// request is built.
		warningId = this.getIntent().getStringExtra("warningId");
		if(warningId == null || "".equals(warningId)){
			warningId = "0001465178282380B81A2D8EFADB8480";
		}
		
		mediaAdapter = new MediaInfoAdapter(WarningActivity.this);
		adapter = new SearchInfoAdapter(WarningActivity.this);
		// The news adapter is attached empty, so the list has an adapter before the first reply
		// arrives.
		adapter.setList(null);
		warning_data.setAdapter(adapter);
		
		// Has to run before any filter dialog opens, since the dialogs read kindList, timeList and
		// emotionList.
		initCacheData();
		
		// 初始化默认地区
		resourcesId = R.id.warning_area;
		type = "0";
		warning_area.setTextColor(this.getResources().getColor(R.color.font_screen_bule));
		warning_total.setTextColor(this.getResources().getColor(R.color.font_black));
		warning_emotion.setTextColor(this.getResources().getColor(R.color.font_black));
		warning_sensitive.setTextColor(this.getResources().getColor(R.color.font_black));
		
		// 获取媒体数据
		sendMediaData();
		
		warning_cancel.setOnClickListener(this);
		
		warning_area.setOnClickListener(this);
		warning_total.setOnClickListener(this);
		warning_emotion.setOnClickListener(this);
		warning_sensitive.setOnClickListener(this);
		
		warning_kind.setOnClickListener(this);
		warning_time.setOnClickListener(this);
		warning_state.setOnClickListener(this);
		
		warning_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position is shifted down by one before indexing, so position 1 opens
				// element 0 of the current tab's list.
				int pos = position - 1;
				// isMedia and resourcesId together pick the list, matching the adapter that
				// initNewsData or initMediaData attached.
				if(!isMedia){
					String Id = "";
					String srcId = "";
					String source = "";
					String isPushed = "";
					switch (resourcesId) {
					case R.id.warning_area:
						Id = listAreaAll.get(pos).getId();
						srcId = listAreaAll.get(pos).getSrcId();
						source = listAreaAll.get(pos).getSource();
						isPushed = listAreaAll.get(pos).getIsPushed();
						break;
					case R.id.warning_emotion:
						Id = listEmotionAll.get(pos).getId();
						srcId = listEmotionAll.get(pos).getSrcId();
						source = listEmotionAll.get(pos).getSource();
						isPushed = listEmotionAll.get(pos).getIsPushed();
						break;
					case R.id.warning_sensitive:
						Id = listSensitiveAll.get(pos).getId();
						srcId = listSensitiveAll.get(pos).getSrcId();
						source = listSensitiveAll.get(pos).getSource();
						isPushed = listSensitiveAll.get(pos).getIsPushed();
						break;
					}
					Intent intent = new Intent(WarningActivity.this, RecommendNewsActivity.class);
					intent.putExtra("id", Id);
					intent.putExtra("srcId", srcId);
					intent.putExtra("source", source);
					intent.putExtra("isPushed", isPushed);
					startActivity(intent);
				}else{
					Intent intent = new Intent(WarningActivity.this, SocialInfoActivity.class);
					switch (resourcesId) {
					case R.id.warning_area:
						intent.putExtra("SocialTitleData",mediaListAreaAll.get(pos));
						break;
					case R.id.warning_emotion:
						intent.putExtra("SocialTitleData",mediaListEmotionAll.get(pos));
						break;
					case R.id.warning_sensitive:
						intent.putExtra("SocialTitleData",mediaListSensitiveAll.get(pos));
						break;
					}
					startActivity(intent);
				}
			}
		});
		
		warning_data.setonRefreshListener(new PullListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1, so the reply replaces the tab's list instead
				// of being appended.
				currentPage = 1;
				sendMediaData();
			}
			
			@Override
			public void onLoadMore() {
				// The page is advanced before the request so that the reply is appended; after
				// page 1, load-more asks for page 2.
				currentPage += 1;
				sendMediaData();
			}
		});
	}
	
	/**
	 * 更新缓存数据<br>
	 */
	private void initCacheData(){
		// Reads the filter choices saved under screenInfo.txt, and the kind and emotion lists come
		// straight from that cached bean.
		screenBean = (ScreenBean) DataCacheUtil.getCacheData(WarningActivity.this, "screenInfo.txt");
		kindList = screenBean.getDataTypes();
		emotionList = screenBean.getEmotionTypes();
		// Prepends an "all" entry with an empty id, so picking index 0 in the state dialog sends
		// sentimentId as an empty string.
		emotionList.add(0, new ScreenBean.ScreenData(this.getResources().getString(R.string.screen_emotion_all), ""));
		
		timeList = new ArrayList<ScreenBean.ScreenData>();
		String[] times = this.getResources().getStringArray(R.array.screen_time_all);
		for(int i = 0;i < times.length;i ++){
			// Each time entry gets its index as its id, so dialog position and id agree; the third
			// string gets id 2.
			timeList.add(new ScreenBean.ScreenData(times[i], i+""));
		}
	}
	
	/**
	 * 获取数量列表
	 */
	private void sendData(){
		// Posts only the warning id; a successful, non-empty reply is parsed into a
		// SearchInfoBean.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", warningId);
		
		String url = "http://app.warnings.example/api/warn/numList";
		
		httpClientUtils.getInstance().httpClientPostJson(this, url , params, new httpClientUtils.OnHttpDataValueListener() {
			@Override
			public void setData(boolean success, String value) {
				if(success&&value!=null&&!"".equals(value)){
					new SearchInfoBean(value);
				}
			}
		});
	}
	
	/**
	 * 根据条件获取新闻数据
	 */
	private void sendMediaData(){
		// Every key goes into the shared mediaParams, overwriting the values from the previous
		// request.
		mediaParams.put("waringId", warningId);
		if(!isMedia){
			mediaParams.put("mediaType", "news");
		}else{
			mediaParams.put("mediaType", "social");
		}
		// Page size comes from the application-wide count.
		mediaParams.put("count", EJianApplication.getCount());
		mediaParams.put("type", type);
		mediaParams.put("page", currentPage);
		mediaParams.put("endDate", endTime);
		mediaParams.put("beginDate", beginTime);
		
		String url = "http://app.warnings.example/api/warn/list";
		// 回来时已切换了标签或类型的回复不再用：它按新的类型解析会出错，也不属于新标签的列表
		final boolean media = isMedia;
		final int tab = resourcesId;
		
		httpClientUtils.getInstance().httpClientPostJson(this, url , mediaParams, new httpClientUtils.OnHttpDataValueListener() {
			@Override
			public void setData(boolean success, String value) {
				if(media != isMedia || tab != resourcesId){
					return;
				}
				// A news reply is used only when the bean code is 1; otherwise the bean's msg is
				// shown for two seconds. A social reply is used whenever its comments list is
				// non-null.
				if(success&&value!=null&&!"".equals(value)){
					if(!isMedia){
						SearchInfoBean bean = new SearchInfoBean(value);
						if(!"1".equals(bean.getCode())){
							WarningActivity.this.setHintDialogHintInfo(bean.getMsg());
							WarningActivity.this.HintDialog.show(2000L);
						}else{
							if(bean!=null&&bean.getList()!=null){
								initNewsData(bean.getList());
							}
						}
					}else{
						InfoSocialBean bean = new InfoSocialBean(value);
						if(bean!=null&&bean.getComments()!=null){
							initMediaData(bean.getComments());
						}
					}
				}else{
					// On failure or an empty body, the raw value itself is shown as the hint.
					WarningActivity.this.setHintDialogHintInfo(value);
					WarningActivity.this.HintDialog.show(2000L);
				}
			}
		});
	}
	
	/**
	 * 类型、时间或态势变了：各标签已取到的新闻都不再符合，清空后切回标签时重新请求；列表先空着等新的一页
	 */
	private void clearListData(){
		listAreaAll.clear();
		listEmotionAll.clear();
		listSensitiveAll.clear();
		// Reattaching the news adapter also takes the media adapter off the list if it was on
		// screen.
		warning_data.setAdapter(adapter);
	}
	
	/**
	 * 初始化数据
	 * @param listNews
	 */
	private void initNewsData(List<NewsData> listNews){
		// Page 1 replaces the current tab's list and reattaches the adapter. Later pages append to
		// that tab's list and only notify the adapter.
		if(currentPage == 1){
			switch (resourcesId) {
			case R.id.warning_area:
				listAreaAll = listNews;
				adapter.setList(listAreaAll);
				break;
			case R.id.warning_emotion:
				listEmotionAll = listNews;
				adapter.setList(listEmotionAll);
				break;
			case R.id.warning_sensitive:
				listSensitiveAll = listNews;
				adapter.setList(listSensitiveAll);
				break;
			}
			warning_data.setAdapter(adapter);
		}else{
			switch (resourcesId) {
			case R.id.warning_area:
				listAreaAll.addAll(listNews);
				adapter.setList(listAreaAll);
				break;
			case R.id.warning_emotion:
				listEmotionAll.addAll(listNews);
				adapter.setList(listEmotionAll);
				break;
			case R.id.warning_sensitive:
				listSensitiveAll.addAll(listNews);
				adapter.setList(listSensitiveAll);
				break;
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 初始化媒体数据，社交媒体
	 * @param listMedia
	 */
	private void initMediaData(List<InfoSocialBean.InfoSocialData> listMedia){
		// Follows the same replace-or-append rule as initNewsData, but for social items and
		// mediaAdapter, which page 1 swaps onto the list view.
		if(currentPage == 1){
			switch (resourcesId) {
			case R.id.warning_area:
				mediaListAreaAll = listMedia;
				mediaAdapter.setList(mediaListAreaAll);
				break;
			case R.id.warning_emotion:
				mediaListEmotionAll = listMedia;
				mediaAdapter.setList(mediaListEmotionAll);
				break;
			case R.id.warning_sensitive:
				mediaListSensitiveAll = listMedia;
				mediaAdapter.setList(mediaListSensitiveAll);
				break;
			}
			warning_data.setAdapter(mediaAdapter);
		}else{
			switch (resourcesId) {
			case R.id.warning_area:
				mediaListAreaAll.addAll(listMedia);
				mediaAdapter.setList(mediaListAreaAll);
				break;
			case R.id.warning_emotion:
				mediaListEmotionAll.addAll(listMedia);
				mediaAdapter.setList(mediaListEmotionAll);
				break;
			case R.id.warning_sensitive:
				mediaListSensitiveAll.addAll(listMedia);
				mediaAdapter.setList(mediaListSensitiveAll);
				break;
			}
			mediaAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.warning_cancel:// 取消
			finish();
			break;

		// Each list tab resets to page 1 and reuses its cached list when it has items; an empty
		// list triggers a fresh request with that tab's type.
		case R.id.warning_area:// 预警
			type = "0";
			currentPage = 1;
			warning_area.setTextColor(this.getResources().getColor(R.color.font_screen_bule));
			warning_total.setTextColor(this.getResources().getColor(R.color.font_black));
			warning_emotion.setTextColor(this.getResources().getColor(R.color.font_black));
			warning_sensitive.setTextColor(this.getResources().getColor(R.color.font_black));
			
			warning_total_layout.setVisibility(View.GONE);// 预警总览
			warning_data_layout.setVisibility(View.VISIBLE);// 预警信息
			
			resourcesId = R.id.warning_area;
			if(listAreaAll.size()>0){
				adapter.setList(listAreaAll);
				warning_data.setAdapter(adapter);
			}else{
				adapter.setList(listAreaAll);
				warning_data.setAdapter(adapter);
				sendMediaData();
			}
			break;
		case R.id.warning_total:// 信息总量
			// The overview tab only toggles the layouts. It leaves resourcesId, type and paging as
			// they were, so a refresh or item click still acts on the last list tab.
			warning_area.setTextColor(this.getResources().getColor(R.color.font_black));
			warning_total.setTextColor(this.getResources().getColor(R.color.font_screen_bule));
			warning_emotion.setTextColor(this.getResources().getColor(R.color.font_black));
			warning_sensitive.setTextColor(this.getResources().getColor(R.color.font_black));
			
			warning_total_layout.setVisibility(View.VISIBLE);// 预警总览
			warning_data_layout.setVisibility(View.GONE);// 预警信息
			
			break;
		case R.id.warning_emotion:// 态势分析
			type = "2";
			currentPage = 1;
			warning_area.setTextColor(this.getResources().getColor(R.color.font_black));
			warning_total.setTextColor(this.getResources().getColor(R.color.font_black));
			warning_emotion.setTextColor(this.getResources().getColor(R.color.font_screen_bule));
			warning_sensitive.setTextColor(this.getResources().getColor(R.color.font_black));
			
			warning_total_layout.setVisibility(View.GONE);// 预警总览
			warning_data_layout.setVisibility(View.VISIBLE);// 预警信息
			
			resourcesId = R.id.warning_emotion;
			if(listEmotionAll.size()>0){
				adapter.setList(listEmotionAll);
				warning_data.setAdapter(adapter);
			}else{
				adapter.setList(listEmotionAll);
				warning_data.setAdapter(adapter);
				sendMediaData();
			}
			break;
		case R.id.warning_sensitive:// 敏感度
			type = "3";
			currentPage = 1;
			warning_area.setTextColor(this.getResources().getColor(R.color.font_black));
			warning_total.setTextColor(this.getResources().getColor(R.color.font_black));
			warning_emotion.setTextColor(this.getResources().getColor(R.color.font_black));
			warning_sensitive.setTextColor(this.getResources().getColor(R.color.font_screen_bule));
			
			warning_total_layout.setVisibility(View.GONE);// 预警总览
			warning_data_layout.setVisibility(View.VISIBLE);// 预警信息
			
			resourcesId = R.id.warning_sensitive;
			if(listSensitiveAll.size()>0){
				adapter.setList(listSensitiveAll);
				warning_data.setAdapter(adapter);
			}else{
				adapter.setList(listSensitiveAll);
				warning_data.setAdapter(adapter);
				sendMediaData();
			}
			break;
			
		case R.id.warning_kind:// 信息
			NewsDialog.createScreenDataDialog(this, this.getResources().getString(R.string.setting_news_title), kindList, kindPosition,
					new NewsDialog.OnNewsDialogListener() {
						@Override
						public void OnNewsDialog(int position, String name, String id) {
							currentPage = 1;
							kindPosition = position;
							warning_kind_name.setText(name);
							// 0是信息，1是社交
							if(position == 1){
								isMedia = true;
							}else{
								isMedia = false;
							}
							clearListData();
							sendMediaData();
						}
					});
			break;
			
		case R.id.warning_time:// 时间
			NewsDialog.createScreenDataDialog(this, this.getResources().getString(R.string.setting_news_title), timeList, timePosition,
					new NewsDialog.OnNewsDialogListener() {
						@Override
						public void OnNewsDialog(int position, String name, String id) {
							currentPage = 1;
							timePosition = position;
							warning_time_name.setText(name);
							// endTime starts as DateUtils.getDate(), and positions 0 to 2
							// overwrite it. Position 3 keeps it and only moves beginTime back with
							// getBeforeDays(29). For position 2, beginTime is getBeforeDays(6) and
							// endTime is getAfterDays(1).
							endTime = DateUtils.getDate();
							switch (position) {
							case 0:// 全部
								endTime = "";
								beginTime = "";
								break;
							case 1:// 一天
								endTime = DateUtils.getAfterDays(1);
								beginTime = DateUtils.getZeroTime(new Date());
								break;
							case 2:// 一周
								endTime = DateUtils.getAfterDays(1);
								beginTime = DateUtils.getBeforeDays(6);
								break;
							case 3:// 一个月
								beginTime = DateUtils.getBeforeDays(29);
								break;
							}
							clearListData();
							sendMediaData();
						}
					});
			break;
			
		case R.id.warning_state:// 态势
			NewsDialog.createScreenDataDialog(this, this.getResources().getString(R.string.setting_news_title), emotionList, emotionPosition,
					new NewsDialog.OnNewsDialogListener() {
						@Override
						public void OnNewsDialog(int position, String name, String id) {
							currentPage = 1;
							emotionPosition = position;
							warning_state_name.setText(name);
							// Stored straight in the shared mediaParams, so it applies to every
							// later request, including tab switches and paging.
							mediaParams.put("sentimentId", id);
							clearListData();
							sendMediaData();
						}
					});
			break;
		}
	}
}
