/*
 * Runs a keyword search screen that shows either news results or social-media results in one
 * pull-to-refresh list, with filter bars for kind, time range, language and sentiment. On create
 * it reads cached history, filter lists, header counts and the last result page on a pool thread,
 * then posts initCacheData back to the main thread while it fires fresh header and result
 * requests. Every filter change resets currentPage to 1, rewrites the shared filter fields and
 * calls sendData or sendMediaData, chosen by isMedia. Those methods build their request maps from
 * the fields and, in their callbacks, either replace the list for page 1 or append for later
 * pages. A "saveSearch" event-bus message loads advanced filters from SearchCacheUtils and repeats
 * the search with them.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.adapter.MediaInfoAdapter;
import com.mellatix.ejian.adapter.SearchInfoAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.CacheData;
import com.mellatix.ejian.bean.InfoSocialBean;
import com.mellatix.ejian.bean.InfoSocialBean.InfoSocialData;
import com.mellatix.ejian.bean.NewsData;
import com.mellatix.ejian.bean.NewsSocialBean;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.bean.ScreenBean.LanguageData;
import com.mellatix.ejian.bean.ScreenBean.ScreenData;
import com.mellatix.ejian.bean.SearchInfoBean;
import com.mellatix.ejian.utils.BaseDataUtil;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.InputVoiceWindow;
import com.mellatix.ejian.utils.InputVoiceWindow.OnInputVoiceListener;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.NewsDialog.OnNewsDialogListener;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.SrceenInfoUtils;
import com.mellatix.ejian.utils.SrceenInfoUtils.OnSrceenInfoListener;
import com.mellatix.ejian.utils.ThreadPool;
import com.mellatix.ejian.utils.ToastManager;
import com.mellatix.ejian.utils.UmengTongji;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.utils.httpClientUtils.OnHttpDataValueListener;
import com.mellatix.ejian.view.DragFrameLayout;
import com.mellatix.ejian.view.DragFrameLayout.DragImageClickListener;
import com.mellatix.ejian.view.PullListView;
import com.mellatix.ejian.view.PullListView.OnRefreshListener;
import com.mellatix.ejian.view.PullListView.OnScrollListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.Subcriber;

/**
 * 检索页面
 */
public class SearchInfoActivity extends SwipeBackActivity implements
		OnClickListener{
	public static boolean isSearch;

	/**
	 * Draggable floating button; its click opens ConsultContactActivity with two URLs built from
	 * the current keywords.
	 */
	private DragFrameLayout becausefloat;
	private ImageButton floating;
	private ImageView search_cancel,search_senior,search_voice,search_clear;
	private EditText search_info;
	private LinearLayout layout_screen_data;
	/**
	 * Result list that holds the srceenInfoUtils header view, and also takes either adapter,
	 * swapped by setAdapter whenever the mode between news and social media changes.
	 */
	private PullListView search_data;
	private RelativeLayout screen_option_kind_layout, screen_option_time_layout,
			screen_option_language_layout, screen_option_state_layout;
	private TextView screen_option_kind, screen_option_time,
			screen_option_language, screen_option_state;

	/**
	 * Builds and drives the header of filter and count controls; its listener routes every header
	 * tap into the onSrceenInfo callback set up in sendListener.
	 */
	private SrceenInfoUtils srceenInfoUtils;

	/**
	 * Filter choices loaded from the "screenInfo.txt" cache; when it is null, initCacheData leaves
	 * kindList, timeList, languageList and emotionList unset.
	 */
	private ScreenBean screenBean;
	/**
	 * Header counts read from cache at start-up; socialBean holds the latest live header response
	 * and is what the Channel and Country branches read.
	 */
	private NewsSocialBean headerData;
	private NewsSocialBean socialBean;
	private SearchInfoBean infoBean;

	private SearchInfoAdapter adapter;
	private MediaInfoAdapter mediaAdapter;

	/**
	 * Index of the selected entry in kindList, timeList, languageList and emotionList; each is
	 * passed to its dialog as the preselected row and reset to 0 when filters are cleared.
	 */
	private int kindPosition = 0, timePosition = 0, languagePosition = 0,
			emotionPosition = 0;
	/**
	 * One-based page number sent to the server; 1 means replace the list, higher values mean
	 * append.
	 */
	private int currentPage = 1;

	private List<ScreenData> kindList, timeList, emotionList;
	private List<LanguageData> languageList;
	/**
	 * Backing lists handed to the adapters; sendData and sendMediaData either swap these
	 * references for a fresh page-1 list or add to them for later pages.
	 */
	private List<NewsData> listAll = new ArrayList<NewsData>();
	private List<InfoSocialData> mediaListAll = new ArrayList<InfoSocialData>();

	/**
	 * Current search text; it is also part of the cache file names built in onCreate, so each
	 * keyword has its own cached header and result files.
	 */
	private String keywords = "";
	private String sourceType ="";
	/**
	 * isMedia picks the social-media request and adapter over the news one; noData is set when the
	 * chosen kind is beyond the first two entries, and makes sendData show an empty list without a
	 * request.
	 */
	private boolean isMedia, noData;
	/**
	 * News and social-media request parameters kept between calls, so keys set by one path (such
	 * as dataTypes or mediaNameZh) stay until overwritten, removed or cleared in doSaveSearch.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	private Map<String, Object> mediaParams = new HashMap<String, Object>();
	/**
	 * Filter values copied into both request maps on every request; an empty string is sent as-is
	 * when that filter is off.
	 */
	private String endTime = "", beginTime = "", language = "", emotion = "";
	/**
	 * Area filter; it is sent only when non-empty, and cleared at the start of each onClick and
	 * each header callback, so only the Country branch or doSaveSearch can leave a value in it.
	 */
	private String dataAreas="";

	/**
	 * Set in finish so that result callbacks arriving after the screen closes skip every view
	 * update.
	 */
	private boolean isFinish = false;
	/**
	 * Stays true until the first header-filter callback; after that, result and header responses
	 * also refresh the highlighted state in srceenInfoUtils.
	 */
	private boolean isFirst=true;
	
	private InputVoiceWindow window;
	
	private CacheData cacheData;
	/**
	 * cacheName holds history for the current user; the other two are per-keyword files for
	 * results and header data.
	 */
	private String cacheName, cacheInfoFile, cacheHeaderFile;

	private String leftUrl;
	private String rightUrl;

	/**
	 * Handler built on the main thread during construction, so posts from the pool thread run
	 * initCacheData on the UI thread.
	 */
	private ThreadPool threadPool = ThreadPool.getInstance();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_info);

		becausefloat = (DragFrameLayout) findViewById(R.id.becausefloat);
		floating=(ImageButton) findViewById(R.id.floating);
		search_cancel = (ImageView) findViewById(R.id.search_cancel);
		search_senior = (ImageView) findViewById(R.id.search_senior);
		search_voice = (ImageView) findViewById(R.id.search_voice);
		search_clear=(ImageView) findViewById(R.id.search_clear);
		
		search_info = (EditText) findViewById(R.id.search_info);
		layout_screen_data = (LinearLayout) findViewById(R.id.layout_screen_data);
		search_data = (PullListView) findViewById(R.id.search_data);

		screen_option_kind_layout = (RelativeLayout) findViewById(R.id.screen_option_kind_layout);
		screen_option_time_layout = (RelativeLayout) findViewById(R.id.screen_option_time_layout);
		screen_option_language_layout = (RelativeLayout) findViewById(R.id.screen_option_language_layout);
		screen_option_state_layout = (RelativeLayout) findViewById(R.id.screen_option_state_layout);

		screen_option_kind = (TextView) findViewById(R.id.screen_option_kind);
		screen_option_time = (TextView) findViewById(R.id.screen_option_time);
		screen_option_language = (TextView) findViewById(R.id.screen_option_language);
		screen_option_state = (TextView) findViewById(R.id.screen_option_state);

		layout_screen_data.setVisibility(View.GONE);

		// The keyword passed in by the caller becomes the first search and prefills the input box.
		keywords = getIntent().getStringExtra("keywords");
		search_info.setText(keywords);
		// Default news kind until initCacheData replaces it with the id of the first cached kind.
		params.put("dataTypes", "1");
		cacheName = "CacheData.txt";
		// A signed-in user gets a user-id prefix, e.g. "42-CacheData.txt", so histories of
		// different users stay apart.
		if (EJianApplication.userInfo != null) {
			cacheName = EJianApplication.userInfo.getUserId() + "-" + cacheName;
		}
		
		srceenInfoUtils = new SrceenInfoUtils();
		// The header must be added before setAdapter; item positions later count it when mapping
		// clicks to list indices.
		search_data.addHeaderView(srceenInfoUtils.init(this));
		
		// The media adapter is built now but only attached to the list once a social-media
		// response arrives.
		mediaAdapter = new MediaInfoAdapter(this);
		mediaAdapter.setKeyword(keywords);
		mediaAdapter.setList(mediaListAll);

		adapter = new SearchInfoAdapter(this);
		adapter.setList(listAll);
		search_data.setAdapter(adapter);

		
		search_cancel.setOnClickListener(this);
		screen_option_kind_layout.setOnClickListener(this);
		screen_option_time_layout.setOnClickListener(this);
		screen_option_language_layout.setOnClickListener(this);
		screen_option_state_layout.setOnClickListener(this);

		search_senior.setOnClickListener(this);
		// Passing false to SearchCacheUtils.clear wipes the advanced-search state held in that
		// static helper before this screen starts.
		SearchCacheUtils.clear(false);
		
		isFinish = false;
		// Cache reads are file I/O, so they run on a pool thread and only the view work is posted
		// back to the main thread.
		threadPool.openThread(new Runnable() {
			
			@Override
			public void run() {
				cacheInfoFile = "search-keywords-" + keywords;
				cacheHeaderFile = "search-Header-" + keywords;
				cacheData = (CacheData) DataCacheUtil.getCacheData(
						SearchInfoActivity.this, cacheName);
				screenBean = (ScreenBean) DataCacheUtil.getCacheData(
						SearchInfoActivity.this, "screenInfo.txt");
				headerData = (NewsSocialBean) DataCacheUtil.getCacheData(
						SearchInfoActivity.this, cacheHeaderFile);
				infoBean = (SearchInfoBean) DataCacheUtil.getCacheData(
						SearchInfoActivity.this, cacheInfoFile);
	
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						initCacheData();
					}
				});
				
			}
		});
		
		// Listeners are attached before the first requests, so a response can find them in place;
		// isMedia is still false here, so the news request is the one sent.
		sendListener();
		sendHeadData();
		if (isMedia) {
			sendMediaData();
		} else {
			sendData();
		}

		// Hiding the keyboard is deferred by 100 ms, after the layout has taken focus, so
		// getCurrentFocus has a view to take the window token from.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				closeInput();
			}
		}, 100);
		
	}

	/**
	 * Marks the activity as closing before the base call, so pending result callbacks see isFinish
	 * and skip their UI work.
	 */
	public void finish() {
		
		isFinish = true;
		
		super.finish();
	}
	
	@Override
	protected void onResume() {
		// Returning to the screen always shows the voice icon and hides the clear icon, whatever
		// the input holds.
		super.onResume();
		search_voice.setVisibility(View.VISIBLE);
		search_clear.setVisibility(View.GONE);
	}
	
	/**
	 * Runs on the main thread after the cache read; it only fills the filter lists and first
	 * labels when the cached screen data exists.
	 */
	private void initCacheData() {
	
		// A missing history cache gets an empty object, so the history code in the key and voice
		// listeners can call getSearchHistoryList.
		if (cacheData == null) {
			cacheData = new CacheData();
		}
		if(screenBean!=null){
			kindList = screenBean.getDataTypes();
			// Language choices come from the sub-list of the first language group; an "all" entry
			// with an empty id is inserted at index 0, so choosing it sends an empty language.
			languageList = screenBean.getDataLanguages().get(0)
					.getSubDataTypes2();
			// The insert changes the list owned by screenBean itself, so the "all" entry sits at
			// index 0 of that cached object.
			languageList.add(0, new ScreenBean.LanguageData(getResources()
					.getString(R.string.screen_language_all), ""));
			emotionList = screenBean.getEmotionTypes();
			// Same pattern for sentiment: index 0 is "all" with an empty id.
			emotionList.add(0, new ScreenBean.ScreenData(getResources()
					.getString(R.string.screen_emotion_all), ""));
	
			// Time choices are built from a string array, with each id being its index as text,
			// e.g. the third entry gets id "2"; the dialogs switch on these positions.
			timeList = new ArrayList<ScreenBean.ScreenData>();
			String[] times = getResources().getStringArray(R.array.screen_time_all);
			for (int i = 0; i < times.length; i++) {
				timeList.add(new ScreenBean.ScreenData(times[i], i + ""));
			}
			
			// The first kind is selected and its id becomes the news dataTypes value, replacing
			// the "1" default from onCreate.
			String nameString= kindList.get(0).getName();
			String idString=kindList.get(0).getId();
			kindPosition=0;
			screen_option_kind.setText(nameString);
			srceenInfoUtils.setSrceenInfo(nameString, null, null, null);
			params.put("dataTypes", idString);
			isMedia = false;
	
			screen_option_kind.setText(kindList.get(0).getName());
			screen_option_time.setText(timeList.get(0).getName());
			screen_option_language.setText(languageList.get(0).getName());
			screen_option_state.setText(emotionList.get(0).getName());
			
			srceenInfoUtils.setSrceenInfo(kindList.get(0).getName(), timeList
					.get(0).getName(), languageList.get(0).getName(), emotionList
					.get(0).getName());
			
			// Cached header counts and results, if present, are shown at once and then overwritten
			// by the live responses.
			if(headerData!=null){
				srceenInfoUtils.initData(headerData);
			}
			if(infoBean!=null){
				listAll=infoBean.getList();
				adapter.setList(listAll);
				search_data.setAdapter(adapter);
			}
			
		}
	}
	
	// 网络请求
	private void sendData() {

		// When noData is set (kind beyond the first two), no request goes out: the list is
		// emptied, a no-data hint shows for 1000 ms and the view scrolls to position 2.
		if (noData) {
			search_data.onOpenRefresh();
			setHintDialogHintInfo(R.string.refresh_has_no_data);
			HintDialog.show(1000);

			listAll.clear();
			adapter.setList(listAll);
			search_data.setAdapter(adapter);
			search_data.setSelection(2);

		} else {
			// Every filter field is written into params on each call, so the request always
			// matches the current field values.
			params.put("isSelectMediaName","false");
			params.put("keywords", keywords);
			params.put("count", EJianApplication.getCount());
			params.put("page", currentPage);
			// dataAreas is sent only when non-empty; otherwise any earlier value is removed from
			// the shared map so it does not linger.
			if (dataAreas != null && !"".equals(dataAreas)) {
				params.put("dataAreas", dataAreas);
			} else {
				params.remove("dataAreas");
			}
			params.put("endTime", endTime);
			params.put("beginTime", beginTime);
			params.put("dataLanguages", language);
			params.put("emotionTypes", emotion);
			// Only the first page shows the refresh header and resets the voice and clear icons;
			// load-more pages leave them as they are.
			if (currentPage == 1) {
				search_voice.setVisibility(View.VISIBLE);
				search_clear.setVisibility(View.GONE);
				search_data.onOpenRefresh();
			}

			httpClientUtils.getInstance().httpClientPostJson(
					SearchInfoActivity.this, "http://app.news-search.example/api/search", params,
					new OnHttpDataValueListener() {

						@Override
						public void setData(boolean isSuccess, String value) {
							
							// Callbacks arriving after finish skip all view work.
							if (!isFinish) {
								search_data.onRefreshComplete();
								closeLoadDialog();
								
								// Once a header filter has been used, the news tab in the header
								// is marked active again after each response.
								if(!isFirst){
									srceenInfoUtils.updateState(
											R.id.screen_media_layout);
								}
	
								if (isSuccess && value != null && !"".equals(value)) {
									SearchInfoBean data = new SearchInfoBean(value);
									// A code of "1" means success; any other code shows the
									// server's own message from ReturnBean.
									if ("1".equals(data.getCode())) {
										// 请求成功
										if (data != null && data.getList() != null) {
											// 判断结果集
											if (data.getList().size() < 1) {
												// 判断是否还有数据
												if (currentPage != 1) {
													setHintDialogHintInfo(R.string.hint_no_more_data);
													HintDialog.show(1000);
												} else {
													setHintDialogHintInfo(R.string.refresh_has_no_data);
													HintDialog.show(1000);
												}
											}
											// Page 1 replaces the list and is cached under
											// cacheInfoFile for the next start; later pages append
											// to listAll and only notify the adapter, which keeps
											// the scroll position.
											if (currentPage == 1) {
												DataCacheUtil.setCacheData(
														SearchInfoActivity.this,
														data, cacheInfoFile);
												listAll = data.getList();
												adapter.setList(listAll);
												search_data.setAdapter(adapter);
											} else {
												listAll.addAll(data.getList());
												adapter.setList(listAll);
												adapter.notifyDataSetChanged();
											}
										}
										
									}else{
										// On a failed first page the adapter gets a null list and
										// is reattached, so old results are not left showing under
										// new filters.
										if (currentPage == 1) {
											adapter.setList(null);
											search_data.setAdapter(adapter);
										}
										ReturnBean bean=new ReturnBean(value);
										setHintDialogHintInfo(bean.getMsg());
										HintDialog.show(1000);
									}
								} else {
									setHintDialogHintInfo(R.string.error_connect);
									HintDialog.show(1000);
								}
							}

						}
					});
		}
	}

	// 网络请求
	private void sendMediaData() {
		// After doSaveSearch with platform state on, mediaParams holds mediaNameZh, and this
		// branch then shows an empty list instead of sending the social request.
		if (noData || mediaParams.containsKey("mediaNameZh")) {

			search_data.onOpenRefresh();
			setHintDialogHintInfo(R.string.refresh_has_no_data);
			HintDialog.show(1000);
			listAll.clear();
			adapter.setList(listAll);
			search_data.setAdapter(adapter);
			search_data.setSelection(2);

		} else {

			// Social results are asked for by score, highest first, with sourceType naming the
			// channel or empty for all channels.
			mediaParams.put("mediaType","social");
			mediaParams.put("fieldName", "_score");
			mediaParams.put("sourceType", sourceType);
			mediaParams.put("order", "desc");

			// The social API uses different key names for the same filters: keyword, endDate,
			// beginDate, languageId and sentimentOrient.
			mediaParams.put("keyword", keywords);
			mediaParams.put("count", EJianApplication.getCount());
			mediaParams.put("page", currentPage);
			if (dataAreas != null && !"".equals(dataAreas)) {
				mediaParams.put("dataAreas", dataAreas);
			} else {
				mediaParams.remove("dataAreas");
			}
			mediaParams.put("endDate", endTime);
			mediaParams.put("beginDate", beginTime);
			mediaParams.put("languageId", language);
			mediaParams.put("sentimentOrient", emotion);

			if (currentPage == 1) {
				search_voice.setVisibility(View.VISIBLE);
				search_clear.setVisibility(View.GONE);
				search_data.onOpenRefresh();
			}

			// Unlike sendData, this checks the network first and returns before the request,
			// leaving the refresh header open and the hint on screen for 2000 ms.
			if (!BaseDataUtil.isUsableInternet(this)) {// 判断是否有网络
				setHintDialogHintInfo(R.string.error_connect);
				HintDialog.show(2000);
				return;
			}

			httpClientUtils.getInstance().httpClientPostJson(
					SearchInfoActivity.this, "http://app.news-search.example/api/serach/social",
					mediaParams, new OnHttpDataValueListener() {

						@Override
						public void setData(boolean isSuccess, String value) {

							if (!isFinish) {
								search_data.onRefreshComplete();
								closeLoadDialog();
								
								// With no channel chosen the general social tab is highlighted;
								// otherwise the chosen channel is.
								if(!isFirst){
									if("".equals(sourceType)){
										srceenInfoUtils.updateState(
												R.id.screen_gam_layout);
									}else{
										srceenInfoUtils.updateChannel(sourceType);
									}
								}
	
								if (isSuccess && value != null && !"".equals(value)) {
									InfoSocialBean data = new InfoSocialBean(value);
									if ("1".equals(data.getCode())) {
										// The social response keeps its rows in getComments; an
										// empty page gives the same two hints as in sendData.
										if (data != null && data.getComments() != null) {
											
											if (data.getComments().size() < 1) {
												if (currentPage != 1) {
													setHintDialogHintInfo(R.string.hint_no_more_data);
													HintDialog.show(1000);
												} else {
													setHintDialogHintInfo(R.string.refresh_has_no_data);
													HintDialog.show(1000);
												}
											}
											// The keyword is passed again because it may have
											// changed since the adapter was built.
											mediaAdapter.setKeyword(keywords);
											// Page 1 replaces the list and swaps the media adapter
											// into the list; results of this mode are not cached.
											if (currentPage == 1) {
												mediaListAll = data
														.getComments();
												mediaAdapter
														.setList(mediaListAll);
												search_data
														.setAdapter(mediaAdapter);
											} else {
												mediaListAll.addAll(data
														.getComments());
												mediaAdapter
														.setList(mediaListAll);
												mediaAdapter
														.notifyDataSetChanged();
											}
											
										}
									}else{
										if (currentPage == 1) {
											mediaAdapter.setList(null);
											search_data.setAdapter(mediaAdapter);
										}
										// Any non-success code here shows the connection error
										// hint rather than a server message.
										setHintDialogHintInfo(R.string.error_connect);
										HintDialog.show(1000);
									}
								
								} else {
									setHintDialogHintInfo(R.string.error_connect);
									HintDialog.show(1000);
								}
							}

						}
					});
		}
	}

	// 网络请求头数据
	private void sendHeadData() {
		// The header request uses its own map with only the keywords, so filters never affect the
		// header counts.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keywords", keywords);

		httpClientUtils.getInstance().httpClientPostJson(
				SearchInfoActivity.this, "http://app.news-search.example/api/searchNewsOrSocial", params,
				new OnHttpDataValueListener() {

					@Override
					public void setData(boolean isSuccess, String value) {
						if (isSuccess && value != null && !"".equals(value)) {
							NewsSocialBean data = new NewsSocialBean(value);
							// A response is taken only if it succeeded and has at least one
							// country count; otherwise the old header and socialBean remain.
							if ("1".equals(data.getCode())
									&& data.getCountryCountList() != null
									&& data.getCountryCountList().size() > 0) {
								// socialBean feeds the Channel and Country branches, which do
								// nothing while it is null.
								socialBean = data;
								DataCacheUtil.setCacheData(
										SearchInfoActivity.this, data,
										cacheHeaderFile);
								srceenInfoUtils.initData(data);
								// After a header filter has been used, rebuilding the header also
								// restores the highlight of the current mode and channel.
								if(!isFirst){
									if("".equals(sourceType)){
										if(isMedia){
											srceenInfoUtils.updateState(
													R.id.screen_gam_layout);
										}else{
											srceenInfoUtils.updateState(
													R.id.screen_media_layout);
										}
									}else{
										srceenInfoUtils.updateChannel(sourceType);
									}
								}
							}
						}
					}
				});
	}

	// 设置各种监听
	private void sendListener() {
		// Both URLs are built from the keywords at click time, so they follow any later search.
		becausefloat.setDragImageListener(new DragImageClickListener() {
			@Override
			public void onClick() {
				Intent intent=new Intent(SearchInfoActivity.this,ConsultContactActivity.class);
				leftUrl=UrlPath.SEARCHLEFTURL+keywords;
				rightUrl=UrlPath.SEARCHRIGHTURL+keywords+"&type=0";
				intent.putExtra("leftUrl", leftUrl);
				intent.putExtra("rightUrl", rightUrl);
				startActivity(intent);
			}
		});
		search_data.setonRefreshListener(new OnRefreshListener() {

			// Pull-to-refresh drops every filter and the channel, resets the labels to the first
			// entries and reloads header and news from page 1.
			public void onRefresh() {
				
				currentPage=1;
				sourceType="";
				endTime="";
				beginTime="";
				language="";
				dataAreas="";
				emotion="";
				kindPosition=0;
				timePosition=0;
				timePosition=0;
				languagePosition=0;
				emotionPosition=0;
				// These get(0) calls need initCacheData to have filled the lists from cached
				// screen data.
				screen_option_kind.setText(kindList.get(0).getName());
				screen_option_time.setText(timeList.get(0).getName());
				screen_option_language.setText(languageList.get(0).getName());
				screen_option_state.setText(emotionList.get(0).getName());
				srceenInfoUtils.setSrceenInfo(
						kindList.get(0).getName(),
						timeList.get(0).getName(),
						languageList.get(0).getName(),
						emotionList.get(0).getName());
				// Header highlights are cleared first and, if a header filter was used, the news
				// tab is marked active again.
				srceenInfoUtils.clearState(R.id.screen_media_layout,true);
				srceenInfoUtils.clear();
				
				if(!isFirst){
					srceenInfoUtils.updateState(R.id.screen_media_layout);
				}
				sendHeadData();
				// Refresh always returns to news mode, so the news branch below is the one taken.
				isMedia = false;
				adapter.setList(listAll);
				search_data.setAdapter(adapter);
				if (isMedia) {
					sendMediaData();
				} else {
					sendData();
				}
				
			}

			// Load-more bumps the page and calls the request of the current mode, whose callback
			// then appends rather than replaces.
			public void onLoadMore() {
				currentPage += 1;

				if (isMedia) {
					sendMediaData();
				} else {
					sendData();
				}

			}
		});

		search_info.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = s.toString();
				// Input is capped at 100 characters by dropping the last one, e.g. 101 characters
				// become 100; setText fires this watcher again, but 100 does not exceed the cap,
				// so it stops there.
				if(content.length()>100){
					ToastManager.makeText(SearchInfoActivity.this, R.string.hint_keys_number, ToastManager.LENGTH_SHORT).show();
					content=content.substring(0,content.length()-1);
					search_info.setText(content);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty box shows the voice button and a non-empty one shows the clear button;
				// the two are never both shown by this watcher.
				String content=s.toString();
				if("".equals(content)){
					search_voice.setVisibility(View.VISIBLE);
					search_clear.setVisibility(View.GONE);
				}else{
					search_voice.setVisibility(View.GONE);
					search_clear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		search_info.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					search_voice.setVisibility(View.VISIBLE);
					search_clear.setVisibility(View.GONE);
				}
			}
		});
		
		search_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				search_voice.setVisibility(View.GONE);
				search_clear.setVisibility(View.VISIBLE);
			}
		});
		
		search_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search_info.setText("");
				search_voice.setVisibility(View.VISIBLE);
				search_clear.setVisibility(View.GONE);
			}
		});
		
		// The Enter key runs a new search from the typed text; the check for ACTION_DOWN keeps a
		// single press from running it twice.
		search_info.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					closeInput();
					// Blank or whitespace-only input is rejected with a hint and no request.
					keywords = search_info.getText().toString().trim();
					if (keywords != null && !"".equals(keywords)) {

						// Removing the keyword before inserting it at index 0 keeps the history
						// free of duplicates with the newest first, e.g. ["b","a"] plus "a"
						// becomes ["a","b"].
						if (cacheData.getSearchHistoryList().contains(keywords)) {
							cacheData.getSearchHistoryList().remove(keywords);
						}
						cacheData.getSearchHistoryList().add(0, keywords);
						DataCacheUtil.setCacheData(SearchInfoActivity.this,
								cacheData, cacheName);
						UmengTongji.sendTongji(SearchInfoActivity.this, 4);

						// A typed search resets every filter, the channel and all positions, the
						// same as pull-to-refresh.
						currentPage = 1;
						endTime = "";
						beginTime = "";
						language = "";
						dataAreas = "";
						emotion = "";
						kindPosition=0;
						timePosition=0;
						timePosition=0;
						languagePosition=0;
						emotionPosition=0;
						sourceType="";

						screen_option_kind.setText(kindList.get(0).getName());
						screen_option_time.setText(timeList.get(0).getName());
						screen_option_language.setText(languageList.get(0).getName());
						screen_option_state.setText(emotionList.get(0).getName());

						srceenInfoUtils.setSrceenInfo(kindList.get(0).getName(), timeList
								.get(0).getName(), languageList.get(0).getName(), emotionList
								.get(0).getName());
						srceenInfoUtils.clearState(R.id.screen_media_layout,true);
						srceenInfoUtils.clear();

						sendHeadData();

						// The mode is forced to news, so both branches below end in sendData; the
						// first one also marks the news tab active once a header filter has been
						// used.
						isMedia = false;
						
						if (!isFirst) {
							if (isMedia) {
								srceenInfoUtils
										.updateState(R.id.screen_gam_layout);
								sendMediaData();
							} else {
								srceenInfoUtils
										.updateState(R.id.screen_media_layout);
								sendData();
							}
						}else{
							if (isMedia) {
								sendMediaData();
							} else {
								sendData();
							}
						}

					} else {
						setHintDialogHintInfo(R.string.hint_input_keys);
						HintDialog.show(1000);
					}

					// Returning true consumes Enter, so the EditText does not also insert a line
					// break.
					return true;
				}
				return false;
			}
		});

		
		search_data.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions count the rows above the data, so position 2 maps to index 0 of
				// the backing list.
				int index = position - 2;

				// The mode decides which backing list the index reads, so it must match the
				// adapter that is attached.
				if (!isMedia) {
					Intent intent = new Intent(SearchInfoActivity.this,
							RecommendNewsActivity.class);
					String idData = listAll.get(index).getId();
					String srcId = listAll.get(index).getSrcId();
					intent.putExtra("id", idData);
					intent.putExtra("srcId", srcId);
					intent.putExtra("source", listAll.get(index).getSource());
					intent.putExtra("isPushed", listAll.get(index)
							.getIsPushed());
					startActivity(intent);
				} else {
					Intent intent = new Intent(SearchInfoActivity.this,
							SocialInfoActivity.class);
					intent.putExtra("SocialTitleData", mediaListAll
							.get(index));
					startActivity(intent);
				}

			}
		});

		search_data.setOnListener(new OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once the list scrolls past the first two rows, the pinned filter bar appears in
				// place of the scrolled-away header.
				if (firstVisibleItem > 1) {
					layout_screen_data.setVisibility(View.VISIBLE);
					search_voice.setVisibility(View.VISIBLE);
					search_clear.setVisibility(View.GONE);
				} else {
					layout_screen_data.setVisibility(View.GONE);
				}
			}
		});
		
		search_voice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The voice window is fetched and its listener attached only once, on first use,
				// then shown anchored to the voice button on every click.
				if (window == null) {
					window = InputVoiceWindow
							.getInstance((EJianApplication) getApplication());
					window.setListener(new OnInputVoiceListener() {
						
						@Override
						public void setInputVoice(String inputString,boolean isEnd) {
							
							// Partial recognition results fill the box as they come; only the
							// final call, marked by isEnd, runs a search.
							if(inputString!=null && !"".equals(inputString)){
								search_info.setText(inputString);
							}
							if(isEnd){
								window.dismiss();
								String info = search_info.getText().toString().trim();
								if (info != null && !"".equals(info)) {
									// Voice searches update history the same way as typed ones:
									// remove any copy, then insert at the front.
									if (cacheData.getSearchHistoryList().contains(info)) {
										cacheData.getSearchHistoryList().remove(info);
									}
									currentPage=1;
									keywords = info;
									cacheData.getSearchHistoryList().add(0, keywords);
									DataCacheUtil.setCacheData(SearchInfoActivity.this,
											cacheData, cacheName);
									UmengTongji.sendTongji(SearchInfoActivity.this, 4);
									search_voice.setVisibility(View.VISIBLE);
									search_clear.setVisibility(View.GONE);
									// Runs the search of the mode in use (news or social media) and
									// the header request with the filters as they are, without
									// resetting them.
									if (isMedia) {
										sendMediaData();
									} else {
										sendData();
									}
									sendHeadData();
								}
							}
							
						}
					});
				}
				window.show(search_voice);
			}
		});

		srceenInfoUtils.setListener(new OnSrceenInfoListener() {

			@Override
			public void onSrceenInfo(String srceenType, Object position) {
				// Every header callback starts from page 1 with no area and marks the header as
				// used, so later responses refresh its highlights.
				currentPage=1;
				dataAreas="";
				isFirst=false;
				// "Day" takes the time index passed in and sets the same range as time option 2 in
				// the dialogs.
				if ("Day".equals(srceenType)) {

					String nameString = timeList.get((Integer) position)
							.getName();

					timePosition = (Integer) position;
					screen_option_time.setText(nameString);
					srceenInfoUtils.setSrceenInfo(null, nameString, null, null);

					endTime = DateUtils.getAfterDays(1);
					beginTime = DateUtils.getBeforeDays(6);

					if (isMedia) {
						sendMediaData();
					} else {
						sendData();
					}

				} else if ("Warning".equals(srceenType)) {

					String nameString=timeList.get(2).getName();
					timePosition = 2;
					screen_option_time.setText(nameString);
					srceenInfoUtils.setSrceenInfo(null, nameString, null, null);

					endTime = DateUtils.getAfterDays(1);
					beginTime = DateUtils.getBeforeDays(6);

					nameString = emotionList.get((Integer) position).getName();
					String selectId = emotionList.get((Integer) position)
							.getId();

					emotionPosition = (Integer) position;
					screen_option_state.setText(nameString);
					srceenInfoUtils.setSrceenInfo(null, null, null, nameString);
					emotion = selectId;

					srceenInfoUtils.updateState(R.id.screen_time_layout);
					if (isMedia) {
						if("".equals(sourceType)){
							srceenInfoUtils.updateState(R.id.screen_gam_layout);
						}else{
							srceenInfoUtils.updateChannel(sourceType);
						}
						sendMediaData();
					} else {
						srceenInfoUtils.updateState(R.id.screen_media_layout);
						sendData();
					}
				} else if ("Media".equals(srceenType)) {

					noData=false;
					String nameString = timeList.get(2).getName();
					
					timePosition = 2;
					screen_option_time.setText(nameString);
					srceenInfoUtils.setSrceenInfo(null, nameString, null, null);
					endTime = DateUtils.getAfterDays(1);
					beginTime = DateUtils.getBeforeDays(6);
	
					sourceType="";
					nameString = kindList.get((Integer) position).getName();
					String selectId = kindList.get((Integer) position).getId();
					
					kindPosition = (Integer) position;
					screen_option_kind.setText(nameString);
					srceenInfoUtils.setSrceenInfo(nameString, null, null, null);
					
					params.put("dataTypes", selectId);
					isMedia = false;
					srceenInfoUtils.updateState(R.id.screen_time_layout);
					srceenInfoUtils.updateState(R.id.screen_media_layout);
					sendData();
					
				}else if ("Gam".equals(srceenType)) {

					noData=false;
					
					String nameString = timeList.get(2).getName();
					
					timePosition = 2;
					screen_option_time.setText(nameString);
					srceenInfoUtils.setSrceenInfo(null, nameString, null, null);

					endTime = DateUtils.getAfterDays(1);
					beginTime = DateUtils.getBeforeDays(6);
	
					sourceType="";
					nameString = kindList.get((Integer) position).getName();

					kindPosition = (Integer) position;
					screen_option_kind.setText(nameString);
					srceenInfoUtils.setSrceenInfo(nameString, null, null, null);
					
					isMedia = true;
					srceenInfoUtils.updateState(R.id.screen_time_layout);
					srceenInfoUtils.updateState(R.id.screen_gam_layout);
					sendMediaData();
				} else if ("Channel".equals(srceenType)) {

					noData=false;
					if(socialBean!=null){
						String nameString = timeList.get(2).getName();
						
						timePosition = 2;
						screen_option_time.setText(nameString);
						srceenInfoUtils.setSrceenInfo(null, nameString, null, null);

						endTime = DateUtils.getAfterDays(1);
						beginTime = DateUtils.getBeforeDays(6);
	
						nameString =socialBean.getChannelCountList().get((Integer) position).getCountryNameEn();
						if ("weibo".equals(nameString)) {
							nameString = SearchInfoActivity.this.getString(R.string.login_weibo);
						}
						if ("weixin".equals(nameString)) {
							nameString = SearchInfoActivity.this.getString(R.string.login_weixin);
						}
						sourceType =socialBean.getChannelCountList().get((Integer) position).getCountryNameEn();
						
						screen_option_kind.setText(nameString);
						srceenInfoUtils.setSrceenInfo(nameString, null, null, null);
						isMedia = true;
						srceenInfoUtils.updateState(R.id.screen_time_layout);
						sendMediaData();
					}
					
				} else if ("Country".equals(srceenType)) {

					if(socialBean!=null){
						String nameString = timeList.get(2).getName();
						
						timePosition = 2;
						screen_option_time.setText(nameString);
						srceenInfoUtils.setSrceenInfo(null, nameString, null, null);

						endTime = DateUtils.getAfterDays(1);
						beginTime = DateUtils.getBeforeDays(6);
	
						nameString = socialBean.getCountryCountList().get((Integer) position)
								.getCountryNameZh();
						dataAreas=nameString;
						
						srceenInfoUtils.updateState(R.id.screen_time_layout);
						if(isMedia){
							if("".equals(sourceType)){
								srceenInfoUtils.updateState(R.id.screen_gam_layout);
							}else{
								srceenInfoUtils.updateChannel(sourceType);
							}
							sendMediaData();
						}else{
							srceenInfoUtils.updateState(R.id.screen_media_layout);
							sendData();
						}
					}
				} else if ("Chinese".equals(srceenType)) {
					String nameString = timeList.get(2).getName();
					
					timePosition = 2;
					screen_option_time.setText(nameString);
					srceenInfoUtils.setSrceenInfo(null, nameString, null, null);

					endTime = DateUtils.getAfterDays(1);
					beginTime = DateUtils.getBeforeDays(6);

					nameString = languageList.get((Integer) position).getName();
					String selectId = languageList.get((Integer) position)
							.getId();
					
					languagePosition = (Integer) position;
					screen_option_language.setText(nameString);
					srceenInfoUtils.setSrceenInfo(null, null, nameString, null);
					language = selectId;

					srceenInfoUtils.updateState(R.id.screen_time_layout);
					if (isMedia) {
						if("".equals(sourceType)){
							srceenInfoUtils.updateState(R.id.screen_gam_layout);
						}else{
							srceenInfoUtils.updateChannel(sourceType);
						}
						sendMediaData();
					} else {
						srceenInfoUtils.updateState(R.id.screen_media_layout);
						sendData();
					}
				} else if ("Foreign".equals(srceenType)) {
					String nameString = timeList.get(2).getName();
					
					timePosition = 2;
					screen_option_time.setText(nameString);
					srceenInfoUtils.setSrceenInfo(null, nameString, null, null);
					endTime = DateUtils.getAfterDays(1);
					beginTime = DateUtils.getBeforeDays(6);

					nameString = languageList.get((Integer) position).getName();
					String selectId = languageList.get((Integer) position)
							.getId();
					languagePosition = (Integer) position;
					screen_option_language.setText(nameString);
					srceenInfoUtils.setSrceenInfo(null, null, nameString, null);
					language = selectId;

					srceenInfoUtils.updateState(R.id.screen_time_layout);
					if (isMedia) {
						if("".equals(sourceType)){
							srceenInfoUtils.updateState(R.id.screen_gam_layout);
						}else{
							srceenInfoUtils.updateChannel(sourceType);
						}
						sendMediaData();
					} else {
						srceenInfoUtils.updateState(R.id.screen_media_layout);
						sendData();
					}
				} else if ("clear".equals(srceenType)) {
					// "clear" resets time, language, area and sentiment but keeps the kind, mode
					// and channel; a position of -1 resets the fields without sending a request.
					endTime = "";
					beginTime = "";
					language = "";
					dataAreas = "";
					emotion = "";
					timePosition=0;
					languagePosition=0;
					emotionPosition=0;

					screen_option_time.setText(timeList.get(0).getName());
					screen_option_language.setText(languageList.get(0)
							.getName());
					screen_option_state.setText(emotionList.get(0).getName());

					srceenInfoUtils.setSrceenInfo(null, timeList.get(0)
							.getName(), languageList.get(0).getName(),
							emotionList.get(0).getName());
					if ((Integer) position != -1) {
						if (isMedia) {
							if("".equals(sourceType)){
								srceenInfoUtils.updateState(R.id.screen_gam_layout);
							}else{
								srceenInfoUtils.updateChannel(sourceType);
							}
							sendMediaData();
						} else {
							srceenInfoUtils.updateState(R.id.screen_media_layout);
							sendData();
						}
					}
				} else if ("clearMe".equals(srceenType)) {
					// "clearMe" also drops the channel and shows kind entry 1 in social mode or
					// entry 0 in news mode, then always re-requests.
					endTime = "";
					beginTime = "";
					language = "";
					dataAreas = "";
					emotion = "";
					sourceType="";
					
					kindPosition=0;
					timePosition=0;
					languagePosition=0;
					emotionPosition=0;
					
					screen_option_time.setText(timeList.get(0).getName());
					screen_option_language
							.setText(languageList.get(0).getName());
					screen_option_state.setText(emotionList.get(0).getName());

					if (isMedia) {
						screen_option_kind.setText(kindList.get(1).getName());
						srceenInfoUtils.setSrceenInfo(kindList.get(1).getName(),
								timeList.get(0).getName(), languageList.get(0)
										.getName(), emotionList.get(0)
										.getName());
						sendMediaData();
					} else {
						screen_option_kind.setText(kindList.get(0).getName());
						srceenInfoUtils.setSrceenInfo(kindList.get(0).getName(),
								timeList.get(0).getName(), languageList.get(0)
										.getName(), emotionList.get(0)
										.getName());
						sendData();
					}

				} else if ("Kind".equals(srceenType)) {
					// "Kind", "Time", "Language" and "Emotion" open the same dialogs as the pinned
					// filter bar in onClick, with the same choice logic.
					NewsDialog.createScreenDataDialog(
							SearchInfoActivity.this,
							getString(R.string.title_data_kind),
							kindList, kindPosition,
							new OnNewsDialogListener() {

								@Override
								public void OnNewsDialog(int position,
										String name, String selectId) {

									currentPage=1;
									kindPosition = position;
									screen_option_kind.setText(name);
									srceenInfoUtils.setSrceenInfo(name, null, null,
											null);
									sourceType="";

									// Kinds past index 1 have no results here: noData is set and
									// the list is emptied without a request. Index 1 selects
									// social mode; index 0 selects news with that kind's id as
									// dataTypes.
									if (position > 1) {
										srceenInfoUtils
												.clear();
										noData = true;
										setHintDialogHintInfo(R.string.refresh_has_no_data);
										HintDialog.show(1000);

										listAll.clear();
										adapter.setList(listAll);
										search_data.setAdapter(adapter);
										search_data.setSelection(2);

									} else {
										noData = false;
										srceenInfoUtils
												.clear();
										if (position == 1) {
											isMedia = true;
											srceenInfoUtils
													.updateState(R.id.screen_gam_layout);
											sendMediaData();
										} else {
											isMedia = false;
											
											params.put("dataTypes",selectId);
											srceenInfoUtils
													.updateState(R.id.screen_media_layout);
											sendData();
										}
									}

								}
							});
				} else if ("Time".equals(srceenType)) {

					NewsDialog.createScreenDataDialog(SearchInfoActivity.this,
							getString(R.string.hint_time_range),
							timeList, timePosition,
							new OnNewsDialogListener() {

								@Override
								public void OnNewsDialog(int position,
										String name, String selectId) {

									currentPage=1;
									timePosition = position;
									screen_option_time.setText(name);
									srceenInfoUtils.setSrceenInfo(null, name, null,
											null);

									// endTime starts as the current date, so options that leave it
									// alone keep it. Option 0 clears both bounds, option 1 runs
									// from the start of today, option 2 uses the seven-day range,
									// and option 3 sets only beginTime 29 days back.
									endTime = DateUtils.getDate();
									srceenInfoUtils.clear();

									switch (position) {
									case 0:
										endTime = "";
										beginTime = "";
										break;
									case 1:
										endTime = DateUtils.getAfterDays(1);
										beginTime = DateUtils.getZeroTime(new Date());
										break;
									case 2:
										endTime = DateUtils.getAfterDays(1);
										beginTime = DateUtils.getBeforeDays(6);
										break;
									case 3:
										beginTime = DateUtils.getBeforeDays(29);
										break;

									default:
										break;
									}

									if (isMedia) {
										if("".equals(sourceType)){
											srceenInfoUtils.updateState(R.id.screen_gam_layout);
										}else{
											srceenInfoUtils.updateChannel(sourceType);
										}
										sendMediaData();
									} else {
										srceenInfoUtils.updateState(R.id.screen_media_layout);
										sendData();
									}

								}
							});
				} else if ("Language".equals(srceenType)) {

					NewsDialog.createLanguageDataDialog(SearchInfoActivity.this,
							getString(R.string.screen_language_all),
							languageList,languagePosition, new OnNewsDialogListener() {

								@Override
								public void OnNewsDialog(int position,
										String name, String selectId) {

									currentPage=1;
									languagePosition = position;
									screen_option_language.setText(name);
									srceenInfoUtils.setSrceenInfo(null, null, name,
											null);
									// The selected entry's id becomes the language filter; the
									// "all" entry at index 0 has an empty id.
									language = selectId;

									srceenInfoUtils.clear();

									if (isMedia) {
										if("".equals(sourceType)){
											srceenInfoUtils.updateState(R.id.screen_gam_layout);
										}else{
											srceenInfoUtils.updateChannel(sourceType);
										}
										sendMediaData();
									} else {
										srceenInfoUtils.updateState(R.id.screen_media_layout);
										sendData();
									}

								}
							});
				} else if ("Emotion".equals(srceenType)) {

					NewsDialog.createScreenDataDialog(SearchInfoActivity.this,
							getString(R.string.title_social_emotion),
							emotionList, emotionPosition,
							new OnNewsDialogListener() {

								@Override
								public void OnNewsDialog(int position,
										String name, String selectId) {

									currentPage=1;
									emotionPosition = position;
									screen_option_state.setText(name);
									srceenInfoUtils.setSrceenInfo(null, null, null,
											name);
									// The selected entry's id becomes the sentiment filter; index
									// 0 is "all" with an empty id.
									emotion = selectId;
									srceenInfoUtils.clear();

									if (isMedia) {
										if("".equals(sourceType)){
											srceenInfoUtils.updateState(R.id.screen_gam_layout);
										}else{
											srceenInfoUtils.updateChannel(sourceType);
										}
										sendMediaData();
									} else {
										srceenInfoUtils.updateState(R.id.screen_media_layout);
										sendData();
									}

								}
							});
				}
			}
		});
	}

	public void onClick(View v) {
		// Every click clears the area filter before acting, even cancel and the advanced-search
		// link.
		dataAreas="";
		switch (v.getId()) {
		case R.id.search_cancel:
			finish();

			break;
		case R.id.search_senior:
			Intent intent = new Intent(SearchInfoActivity.this,
					SearchSeniorActivity.class);
			// The advanced-search screen gets the current keywords and a flag telling it that it
			// was opened from here.
			intent.putExtra("key", keywords);
			intent.putExtra("isSearch",true);
			startActivity(intent);

			break;
		case R.id.screen_option_kind_layout:
			NewsDialog.createScreenDataDialog(SearchInfoActivity.this,
					getString(R.string.title_data_kind),
					kindList, kindPosition,
					new OnNewsDialogListener() {

						@Override
						public void OnNewsDialog(int position,
								String name, String selectId) {

							currentPage=1;
							kindPosition = position;
							screen_option_kind.setText(name);
							srceenInfoUtils.setSrceenInfo(name, null, null, null);
							sourceType="";

							// Same kind logic as the header "Kind" branch: past index 1 means an
							// empty list and noData, 1 means social mode, 0 means news with that
							// kind's id.
							if (position > 1) {
								srceenInfoUtils
										.clear();
								noData = true;
								setHintDialogHintInfo(R.string.refresh_has_no_data);
								HintDialog.show(1000);

								listAll.clear();
								adapter.setList(listAll);
								search_data.setAdapter(adapter);
								search_data.setSelection(2);

							} else {
								noData = false;
								srceenInfoUtils
										.clear();
								if (position == 1) {
									isMedia = true;
									srceenInfoUtils
											.updateState(R.id.screen_gam_layout);
									sendMediaData();
								} else {
									isMedia = false;
									params.put("dataTypes", selectId);
									srceenInfoUtils
											.updateState(R.id.screen_media_layout);
									sendData();
								}
							}

						}
					});

			break;
		case R.id.screen_option_time_layout:
			NewsDialog.createScreenDataDialog(SearchInfoActivity.this,
					getString(R.string.hint_time_range),
					timeList, timePosition,
					new OnNewsDialogListener() {

						@Override
						public void OnNewsDialog(int position,
								String name, String selectId) {

							currentPage=1;
							timePosition = position;
							screen_option_time.setText(name);
							srceenInfoUtils.setSrceenInfo(null, name, null, null);

							// Same time logic as the header "Time" branch: option 3 keeps today's
							// date as endTime, and any other option sets both bounds.
							endTime = DateUtils.getDate();
							srceenInfoUtils.clear();

							switch (position) {
							case 0:
								endTime = "";
								beginTime = "";
								break;
							case 1:
								endTime = DateUtils.getAfterDays(1);
								beginTime = DateUtils.getZeroTime(new Date());
								break;
							case 2:
								endTime = DateUtils.getAfterDays(1);
								beginTime = DateUtils.getBeforeDays(6);
								break;
							case 3:
								beginTime = DateUtils.getBeforeDays(29);
								break;

							default:
								break;
							}

							if (isMedia) {
								if("".equals(sourceType)){
									srceenInfoUtils.updateState(R.id.screen_gam_layout);
								}else{
									srceenInfoUtils.updateChannel(sourceType);
								}
								sendMediaData();
							} else {
								srceenInfoUtils.updateState(R.id.screen_media_layout);
								sendData();
							}

						}
					});
			
			break;

		case R.id.screen_option_language_layout:

			NewsDialog.createLanguageDataDialog(SearchInfoActivity.this,
					getString(R.string.screen_language_all),
					languageList,languagePosition, new OnNewsDialogListener() {

						@Override
						public void OnNewsDialog(int position,
								String name, String selectId) {
							
							
							currentPage=1;
							languagePosition = position;
							screen_option_language.setText(name);
							srceenInfoUtils.setSrceenInfo(null, null, name, null);
							// The chosen language id goes straight into the filter field used by
							// both request builders.
							language = selectId;

							srceenInfoUtils.clear();

							if (isMedia) {
								if("".equals(sourceType)){
									srceenInfoUtils.updateState(R.id.screen_gam_layout);
								}else{
									srceenInfoUtils.updateChannel(sourceType);
								}
								sendMediaData();
							} else {
								srceenInfoUtils.updateState(R.id.screen_media_layout);
								sendData();
							}

						}
					});
			
			break;
		case R.id.screen_option_state_layout:

			NewsDialog.createScreenDataDialog(SearchInfoActivity.this,
					getString(R.string.title_social_emotion),
					emotionList, emotionPosition,
					new OnNewsDialogListener() {

						@Override
						public void OnNewsDialog(int position,
								String name, String selectId) {

							currentPage=1;
							emotionPosition = position;
							screen_option_state.setText(name);
							srceenInfoUtils.setSrceenInfo(null, null, null, name);
							// The chosen sentiment id goes straight into the filter field used by
							// both request builders.
							emotion = selectId;

							srceenInfoUtils.clear();

							if (isMedia) {
								if("".equals(sourceType)){
									srceenInfoUtils.updateState(R.id.screen_gam_layout);
								}else{
									srceenInfoUtils.updateChannel(sourceType);
								}
								sendMediaData();
							} else {
								srceenInfoUtils.updateState(R.id.screen_media_layout);
								sendData();
							}

						}
					});
			
			break;

		default:
			break;
		}
	}

	/**
	 * Event-bus handler for the "saveSearch" tag, carrying the advanced-search result; the filters
	 * it uses are read from the static SearchCacheUtils and not from the argument.
	 */
	@Subcriber(tag = "saveSearch")
	private void doSaveSearch(String keyWords) {
		
		// Both request maps are emptied first, so only the advanced filters and the keys set below
		// reach the next request.
		params.clear();
		mediaParams.clear();
		
		// A non-empty key2 from the special search becomes the new keyword and is moved to the
		// front of the history.
		if(!"".equals(SearchCacheUtils.special.getkey2())){
			keywords=SearchCacheUtils.special.getkey2();
			search_info.setText(keywords);
			
			if (cacheData.getSearchHistoryList().contains(keywords)) {
				cacheData.getSearchHistoryList().remove(keywords);
			}
			cacheData.getSearchHistoryList().add(0, keywords);
			DataCacheUtil.setCacheData(SearchInfoActivity.this,
					cacheData, cacheName);
		}
		srceenInfoUtils.clear();
		
		// Every non-null, non-empty entry of the advanced filter map is copied into both request
		// maps under its own key; the four fields above are set from it too.
		Map<String, Object> map = SearchCacheUtils.createData(true);
		endTime=map.get("endTime")+"";
		beginTime=map.get("beginTime")+"";
		language=map.get("dataLanguages")+"";
		dataAreas=map.get("dataAreas")+"";
		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			if (map.get(key) != null && !"".equals(map.get(key))) {
				params.put(key, map.get(key));
				mediaParams.put(key, map.get(key));
			}
		}
		
		// The time label follows the position chosen on the advanced screen; sentiment is reset to
		// "all".
		timePosition=SearchCacheUtils.timePosition;
		emotionPosition=0;
		screen_option_time.setText(timeList.get(timePosition).getName());
		// A comma-separated language value means several languages, which no single list entry
		// matches, so the label is blanked; otherwise the entry with the matching id supplies the
		// position and label.
		if(language!=null && language.contains(",")){
			screen_option_language.setText("");
		}else{
			for (int i = 0; i < languageList.size(); i++) {
				LanguageData languageData = languageList.get(i);
				if(languageData.getId().equals(language)){
					languagePosition=i;
					screen_option_language.setText(languageData.getName());
				}
			}
		}
			
		// With no channel the kind label is entry 1 in social mode or entry 0 in news mode; with a
		// channel the raw sourceType is shown and kindPosition becomes 1.
		if("".equals(sourceType)){
			if(isMedia){
				kindPosition=1;
			}else{
				kindPosition=0;
			}
			srceenInfoUtils.setSrceenInfo(kindList.get(kindPosition).getName(), timeList.get(timePosition).getName(),
					languageList.get(languagePosition).getName(), emotionList.get(emotionPosition).getName());
		}else{
			kindPosition=1;
			srceenInfoUtils.setSrceenInfo(sourceType, timeList.get(timePosition).getName(),
					languageList.get(languagePosition).getName(), emotionList.get(emotionPosition).getName());
		}
		
		// When platforms were chosen, their titles are joined in reverse order with single spaces,
		// e.g. titles A, B, C give "C B A", and sent as mediaNameZh.
		if(SearchCacheUtils.state){
			String[] media=new String[SearchCacheUtils.platformList.size()];
			for (int i = 0; i < media.length; i++) {
				media[i]=SearchCacheUtils.platformList.get(i).getTitle();
			}
			StringBuffer buffer=new StringBuffer();
			for (int i=media.length-1;i>=0 ;i--) {
				buffer.append(media[i]+" ");
			}
			String mediaString=buffer.toString().trim();
			params.put("mediaNameZh", mediaString);
			mediaParams.put("mediaNameZh", mediaString);	
			// With platform names set, the language, area and influence filters are removed from
			// both maps, so only the platform names and the remaining filters are sent.
			mediaParams.remove("dataLanguages");
			params.remove("dataLanguages");
			mediaParams.remove("dataAreas");
			params.remove("dataAreas");
			mediaParams.remove("dataInfluences");	
			params.remove("dataInfluences");	

			// Both branches reload the header and page 1 in the current mode; the platform branch
			// also shows the loading dialog first.
			showLoadDialog();
			sendHeadData();
			currentPage=1;
			if(isMedia){
				sendMediaData();
			}else{
				sendData();
			}
			
		}else{
			sendHeadData();
			currentPage=1;
			if(isMedia){
				sendMediaData();
			}else{
				sendData();
			}
		}
	}

	/**
	 * Hides the soft keyboard using the window token of whichever view has focus.
	 */
	private void closeInput() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
