/*
 * Shows one topic's detail page: a header with the topic summary, keyword tags and filter labels,
 * above a paged list of either news or social posts about the topic. On creation it reads cached
 * filter options and the cached topic detail on a pool thread, then posts back to the UI thread to
 * fill the header. In parallel it requests the topic info, which caches and redraws the header and
 * then starts the list request, and it requests the keyword tags. Filter dialogs and tag clicks
 * write shared fields (filter values, keyValue, isMedia), reset currentPage to 1 and reload the
 * list through sendMediaData, which builds its request from those fields.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatix.ejian.adapter.MediaInfoAdapter;
import com.mellatix.ejian.adapter.SearchInfoAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.InfoSocialBean;
import com.mellatix.ejian.bean.Keword;
import com.mellatix.ejian.bean.NewsData;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.bean.SearchInfoBean;
import com.mellatix.ejian.bean.SocialInfoBean;
import com.mellatix.ejian.tag.TagCloudView;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.SrceenInfoUtils;
import com.mellatix.ejian.utils.ThreadPool;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.DragFrameLayout;
import com.mellatix.ejian.view.GifView;
import com.mellatix.ejian.view.PullListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialAbstractActivity extends SwipeBackActivity implements View.OnClickListener{
	
	private ImageView abstract_cancel;
	//筛选
	private LinearLayout layout_screen_data;
	private TextView screen_option_kind;
	private TextView screen_option_time;
	private TextView screen_option_language;
	private TextView screen_option_state;
	
	private SrceenInfoUtils srceenInfoUtils;
	
	private DragFrameLayout becausefloat;
	private ImageButton floating;
	private String title;
	private String id;
	private String srcId;
	private String source;
	private String isPushed;

	/**
	 * Index of the chosen entry in each filter list, handed back to the dialog as its current
	 * selection.
	 */
	private int kindPosition = 0;
	private int timePosition = 0;
	private int languagePosition = 0;
	private int emotionPosition = 0;
	/**
	 * Filled only by initCacheData when a cached ScreenBean exists; until then they stay null and
	 * the dialogs receive null lists.
	 */
	private List<ScreenBean.ScreenData> kindList;
	private List<ScreenBean.ScreenData> timeList;
	private List<ScreenBean.LanguageData> languageList;
	private List<ScreenBean.ScreenData> emotionList;

	private PullListView search_data;
	private SearchInfoAdapter adapter;
	private MediaInfoAdapter mediaAdapter;
	/**
	 * Filter values copied into mediaParams on each list request: the time dialog sets endTime and
	 * beginTime, the language and emotion dialogs set language and emotion from the picked entry's
	 * id.
	 */
	private String endTime;
	private String beginTime;
	private String emotion;
	private String language;
	private String dataAreas;
	/**
	 * Page of the list to request; 1 means a fresh load that replaces the list, and onLoadMore
	 * increments it.
	 */
	private int currentPage = 1;

	/**
	 * Tags the user has picked from the tag cloud, in the order picked; they are folded into
	 * keyValue and also used for highlighting in the social list.
	 */
	private List<String> keys = new ArrayList<String>();
	private TagCloudView.OnTagClickListener keyListener;
	private SrceenInfoUtils.OnKeyValueListener keyValueListener;

	private List<NewsData> listAll = new ArrayList<NewsData>();
	private List<InfoSocialBean.InfoSocialData> mediaListAll = new ArrayList<InfoSocialBean.InfoSocialData>();
	/**
	 * Sent as the sourceType parameter on every list request; no shown code changes it from empty.
	 */
	private String sourceType = "";
	/**
	 * One map reused for every list request; each call overwrites every key it uses, so a request
	 * always carries the current filter fields, with null for any field not yet set.
	 */
	private Map<String, Object> mediaParams=new HashMap<String, Object>();
	private String keywords;
	private String keyValue;
	private String cacheDetailFile;
	/**
	 * True until a list result arrives after creation or a pull refresh; while true, a page-1
	 * result does not jump the list and a failure shows the error hint.
	 */
	private boolean noMove = true;
	/**
	 * Set by finish() so network callbacks that arrive after the page closes skip their UI work.
	 */
	private boolean isFinish = false;
	/**
	 * False shows news through SearchInfoAdapter; true requests mediaType "social" and shows
	 * MediaInfoAdapter.
	 */
	private boolean isMedia;
	private ThreadPool threadPool = ThreadPool.getInstance();
	private ScreenBean screenBean;
	private SocialInfoBean data;
	private Keword key;
	private GifView loading_animation;
	/**
	 * Created with no looper argument, so it binds to the thread building the activity; only used
	 * to post Runnables back to that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_abstract);
		isFinish = false;
		title = getIntent().getStringExtra("title");
		// keyValue is the keyword sent with list requests; it starts as the title and is rebuilt
		// when tags are added or removed.
		keyValue = title;
		id = getIntent().getStringExtra("id");
		srcId = getIntent().getStringExtra("srcId");
		source = getIntent().getStringExtra("source");
		isPushed = getIntent().getStringExtra("isPushed");
		becausefloat=(DragFrameLayout) findViewById(R.id.becausefloat);
		floating = (ImageButton)findViewById(R.id.floating);
		abstract_cancel = (ImageView)findViewById(R.id.abstract_cancel);
		layout_screen_data=(LinearLayout) findViewById(R.id.layout_screen_data);
		search_data=(PullListView)findViewById(R.id.search_data);
		screen_option_kind=(TextView)findViewById(R.id.screen_option_kind);
		screen_option_time=(TextView)findViewById(R.id.screen_option_time);
		screen_option_language=(TextView)findViewById(R.id.screen_option_language);
		screen_option_state=(TextView)findViewById(R.id.screen_option_state);
		loading_animation = (GifView) findViewById(R.id.loading_animation);


		// The pinned filter bar stays hidden until the header rows scroll off, see the scroll
		// listener.
		layout_screen_data.setVisibility(View.GONE);

		srceenInfoUtils = new SrceenInfoUtils();
		// The header from SrceenInfoUtils is attached before any adapter is set on the list.
		search_data.addHeaderView(srceenInfoUtils.init(this));
		mediaAdapter = new MediaInfoAdapter(this);
		// Prepared but not attached; the list switches to it when a social result arrives.
		mediaAdapter.setList(mediaListAll);

		adapter = new SearchInfoAdapter(this);
		adapter.setList(listAll);
		search_data.setAdapter(adapter);

		floating.setOnClickListener(this);
		abstract_cancel.setOnClickListener(this);
		screen_option_kind.setOnClickListener(this);
		screen_option_time.setOnClickListener(this);
		screen_option_language.setOnClickListener(this);
		screen_option_state.setOnClickListener(this);

		// Built from the intent title and never rebuilt, so later title changes from the server
		// don't move the cache; a title "Flood" reads and writes "Detail-Flood".
		cacheDetailFile = "Detail-" + title;

		loading_animation.setVisibility(View.VISIBLE);
		loading_animation.setMovieResource(R.raw.animation_gif);
		// Cache reads happen off the UI thread; initCacheData touches views, so it is posted back
		// through handler.
		threadPool.openThread(new Runnable() {
			@Override
			public void run() {
				screenBean = (ScreenBean) DataCacheUtil.getCacheData(
						SpecialAbstractActivity.this,
						"screenInfo.txt");
				data = (SocialInfoBean) DataCacheUtil.getCacheData(
						SpecialAbstractActivity.this, cacheDetailFile);

				handler.post(new Runnable() {
					@Override
					public void run() {
						initCacheData();
					}
				});
			}
		});

		// sendListener runs first so keyListener and keyValueListener are assigned before any
		// callback hands them to srceenInfoUtils.
		sendListener();
		sendSocialData();
	}

	@Override
	public void finish() {
		// Flag is raised before super.finish() so callbacks still in flight see it.
		isFinish = true;
		super.finish();
	}

	/**
	 * Fills the header from cached data so the page shows something before the network answers.
	 */
	private void initCacheData() {
		// Without cached filter options the loading animation keeps playing until the list
		// callback hides it.
		if (screenBean != null) {
			loading_animation.setPaused(true);
			loading_animation.setVisibility(View.GONE);
			kindList = screenBean.getDataTypes();
			// Language options come only from the first entry of getDataLanguages and its
			// sub-list.
			languageList = screenBean.getDataLanguages().get(0)
					.getSubDataTypes2();
			// An "all" entry is put at index 0 with an empty id; picking it sets language to that
			// empty id. The same is done for emotions below.
			languageList.add(
					0,
					new ScreenBean.LanguageData(getResources().getString(
							R.string.screen_language_all), ""));
			emotionList = screenBean.getEmotionTypes();
			emotionList.add(
					0,
					new ScreenBean.ScreenData(getResources().getString(
							R.string.screen_emotion_all), ""));
			// Time options are built from the string array with the index as id, so the third
			// entry gets id "2"; the time callbacks switch on position, not on this id.
			timeList = new ArrayList<ScreenBean.ScreenData>();
			String[] times = getResources().getStringArray(
					R.array.screen_time_all);
			for (int i = 0; i < times.length; i++) {
				timeList.add(new ScreenBean.ScreenData(times[i], i + ""));
			}
			// Each list must hold at least one entry, since index 0 is read for the initial
			// labels.
			screen_option_kind.setText(kindList.get(0).getName());
			screen_option_time.setText(timeList.get(0).getName());
			screen_option_language.setText(languageList.get(0).getName());
			screen_option_state.setText(emotionList.get(0).getName());

			srceenInfoUtils.setSrceenInfo(kindList.get(0).getName(), timeList
					.get(0).getName(), languageList.get(0).getName(),
					emotionList.get(0).getName());

		}
		// Cached detail replaces title and keyValue with the cached title and redraws the header;
		// key is still null here if the keyword request hasn't returned.
		if (data != null) {
			keywords = data.getKeyworld();
			title = data.getTitle();
			keyValue = title;
			srceenInfoUtils.initAbstractView(data.getRemark(),
					data.getKeyworld());
			srceenInfoUtils.initCharView(data.getTitle(),
					data.getMediaCount(), data.getNewsCount());
			srceenInfoUtils.initKeywordView(data.getList(), key, keyListener);
			srceenInfoUtils.setKeyValueListener(keyValueListener);
		}
	}

	/**
	 * Requests the topic info for the current page; on success it caches it, redraws the header
	 * and then loads the list for the current kind.
	 */
	private void sendSocialData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// userId is sent only for a logged-in user.
		if(EJianApplication.userInfo !=null){
			params.put("userId", EJianApplication.userInfo.getUserId());
		}
		params.put("id", id);
		params.put("srcId", srcId);
		params.put("source", source);
		params.put("isPushed", isPushed);
		params.put("count", EJianApplication.getCount());
		params.put("page", currentPage);
		httpClientUtils.getInstance().httpClientPostJson(this,
				"http://app.topicnews.example/api/topic/info", params,
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean isSuccess, String value) {
						// Empty or failed responses fall to the else branch, which shows the error
						// hint unless the page is closing.
						if (isSuccess && value !=null && !"".equals(value)) {
							if (isFinish) {
								return;
							}
							SocialInfoBean data = new SocialInfoBean(value);
							// A code other than "1" counts as failure: the animation is stopped
							// and the error hint shown, and no list request follows.
							if (!"1".equals(data.getCode())) {
								loading_animation.setPaused(true);
								loading_animation.setVisibility(View.GONE);
								setHintDialogHintInfo(R.string.error_connect);
								if (!isFinish) {
									HintDialog.show(1000);
								}
							} else {
								// The response is cached only when it carries a list, and only
								// then are the header and this.data replaced.
								if (data != null
										&& data.getList() != null) {
									DataCacheUtil.setCacheData(
											SpecialAbstractActivity.this,
											data, cacheDetailFile);

									if (data != null) {
										keywords = data.getKeyworld();
										title = data.getTitle();
										// With tags picked, keyValue keeps them, so a pull refresh
										// still filters by the tags shown.
										if (keys.isEmpty()) {
											keyValue = title;
										}

										srceenInfoUtils.initCharView(title,
												data.getMediaCount(),
												data.getNewsCount());
										srceenInfoUtils.initAbstractView(
												data.getRemark(),
												data.getKeyworld());
										srceenInfoUtils
												.initKeywordView(
														data.getList(),
														key,
														keyListener);
										srceenInfoUtils
												.setKeyValueListener(keyValueListener);
										
										SpecialAbstractActivity.this.data = data;
									}
								}

								// The list is loaded after each successful topic info, with the
								// kind chosen by isMedia.
								if (isMedia) {
									sendMediaData(false);
								}else{
									sendMediaData(true);
								}
							}
						} else {
							setHintDialogHintInfo(R.string.error_connect);
							if (!isFinish) {
								HintDialog.show(1000);
							}

						}
					}
				});

		// Keyword tags are requested at once, in parallel with the topic info, on creation and on
		// every pull refresh.
		initKey();
	}

	/**
	 * Builds the keyword tag view from the response; whichever of this and the topic info arrives
	 * last redraws it with both.
	 */
	private void initKey() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("srcId", srcId);
		params.put("source", source);
		httpClientUtils.getInstance().httpClientPostJson(this,
				"http://app.topicnews.example/api/topic/keyword", params,
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean isSuccess, String value) {
						if (isSuccess  && value !=null && !"".equals(value)) {
							key = new Keword(value);
							// Before the topic detail is loaded the tag view gets a null list;
							// once loaded, its list is passed along with key.
							if (data == null) {
								srceenInfoUtils.initKeywordView(null,key,
										keyListener);
								srceenInfoUtils
										.setKeyValueListener(keyValueListener);
							} else {
								srceenInfoUtils.initKeywordView(
										data.getList(), key,
										keyListener);
								srceenInfoUtils
										.setKeyValueListener(keyValueListener);
							}
						}
					}
				});
	}

	/**
	 * Loads one page of the list; isNews picks mediaType "news" with SearchInfoAdapter or "social"
	 * with MediaInfoAdapter.
	 */
	private void sendMediaData(boolean isNews) {
		
		mediaParams.put("id", id);
		if(isNews){
			mediaParams.put("mediaType", "news");
		}else{
			mediaParams.put("mediaType", "social");
		}
		mediaParams.put("fieldName", "_score");
		mediaParams.put("sourceType", sourceType);
		mediaParams.put("order", "desc");
		mediaParams.put("count", EJianApplication.getCount());
		mediaParams.put("page", currentPage);
		mediaParams.put("endDate", endTime);
		mediaParams.put("beginDate", beginTime);
		mediaParams.put("languageId", language);
		mediaParams.put("countryNameZh", dataAreas);
		mediaParams.put("sentimentId", emotion);
		mediaParams.put("keyword", keyValue);
		
		// Page 1 empties the news list and reattaches its adapter before the request, and opens
		// the refresh indicator; the social list is only replaced when its result arrives.
		if (currentPage == 1) {
			listAll.clear();
			adapter.setList(listAll);
			search_data.setAdapter(adapter);
			search_data.onOpenRefresh();
		}
		httpClientUtils.getInstance().httpClientPostJson(this, "http://app.topicnews.example/api/topic/topicNewDetail",
				mediaParams, new httpClientUtils.OnHttpDataValueListener() {
					
					@Override
					public void setData(boolean isSuccess, String value) {
						// The refresh indicator is closed before the isFinish check, then the load
						// dialog and animation are hidden.
						search_data.onRefreshComplete();
						if (isFinish) {
							return;
						}
						// Closes the dialog opened by showLoadDialog in the filter and tag
						// handlers.
						closeLoadDialog();
						loading_animation.setPaused(true);
						loading_animation.setVisibility(View.GONE);
						if (isSuccess && value !=null && !"".equals(value)) {
							if(isNews){
								
								SearchInfoBean data = new SearchInfoBean(value);
								// A news response with a code other than "1" shows the error and
								// returns, keeping the current list.
								if(!"1".equals(data.getCode())){
									setHintDialogHintInfo(R.string.error_connect);
									HintDialog.show(1000);
									return;
								}
								if (data != null && data.getList() != null
										&& data.getList().size() > 0) {
									// Page 1 swaps listAll for the server's list; later pages
									// append to it and notify the adapter.
									if (currentPage == 1) {
										listAll=data.getList();
										adapter.setList(listAll);
										search_data.setAdapter(adapter);
									} else {
										listAll.addAll(data.getList());
										adapter.setList(listAll);
										adapter.notifyDataSetChanged();
									}
								} else {
									setHintDialogHintInfo(R.string.hint_no_more_data);
									HintDialog.show(1000);
								}
							}else{
								InfoSocialBean data = new InfoSocialBean(value);
								if (data != null && data.getComments() != null
										&& data.getComments().size() > 0) {
									if (currentPage == 1) {
										mediaListAll = data.getComments();
										mediaAdapter.setList(mediaListAll);
										// Highlight words are the topic keywords split on "or", so
										// "AorB" gives "A" and "B", followed by the picked tags.
										List<String> key = new ArrayList<String>();
										if(keywords !=null && !"".equals(keywords)){
											String[] values=keywords.split("or");
											for(String info : values){
												key.add(info);
											}
										}
										key.addAll(keys);
										mediaAdapter.setKeys(key);
										search_data.setAdapter(mediaAdapter);
									} else {
										mediaListAll.addAll(data.getComments());
										mediaAdapter.setList(mediaListAll);
										mediaAdapter.notifyDataSetChanged();
									}
								} else {
									setHintDialogHintInfo(R.string.hint_no_more_data);
									HintDialog.show(1000);
								}
							}
							// After a filter or tag change on page 1, setSelection(2) jumps past
							// the two header rows to the first result; the first load after
							// creation or a pull refresh only clears noMove instead.
							if (currentPage == 1) {
								if (!noMove) {
									search_data.setSelection(2);
								} else {
									noMove = false;
								}
							} else {
								noMove = false;
							}
						} else {
							// A failure shows the error only while noMove is true, so after the
							// first result failures pass silently.
							if (noMove) {
								noMove = false;
								setHintDialogHintInfo(R.string.error_connect);
								HintDialog.show(1000);
							}
						}
					}
				});

	}

	/**
	 * Registers every listener on the page and assigns keyListener and keyValueListener, which
	 * later header updates pass to srceenInfoUtils.
	 */
	private void sendListener() {
		becausefloat.setDragImageListener(new DragFrameLayout.DragImageClickListener() {
			
			@Override
			public void onClick() {
				Intent contact=new Intent(SpecialAbstractActivity.this,ConsultContactActivity.class);
				
				String leftUrl, rightUrl, infoid,isManualReport;
				String source;
				String keyword;
				String isPushed;
				// Dragging the floating button does nothing until the topic detail is loaded; then
				// it opens ConsultContactActivity with two URLs built from the topic's id, title
				// and source.
				if (data != null) {
					source = data.getSource();
					keyword = data.getTitle();
					isManualReport = data.getIsManualReport();
					isPushed =data.getIsPushed();
					infoid = data.getId();

					String userId;
					// userId is added to both URLs only for a logged-in user.
					if (EJianApplication.userInfo != null) {
						userId = EJianApplication.userInfo.getUserId();
						leftUrl = UrlPath.SPECIALEFTURL + "infoId=" + infoid
								+ "&userId=" + userId + "&source=" + source;
						rightUrl = UrlPath.SPECIARIGHTURL + "keyword=" + keyword
								+ "&infoId=" + infoid + "&userId=" + userId
								+ "&source=" + source + "&type=0";
					} else {
						leftUrl = UrlPath.SPECIALEFTURL + "infoId=" + infoid
								+ "&source=" + source ;
						rightUrl = UrlPath.SPECIARIGHTURL + "keyword=" + keyword
								+ "&infoId=" + infoid +  "&source=" + source + "&type=0";
					}
					contact.putExtra("isManualReport", isManualReport);
					contact.putExtra("infoid", infoid);
					contact.putExtra("source", source);
					contact.putExtra("isPushed", isPushed);
					contact.putExtra("leftUrl", leftUrl);
					contact.putExtra("rightUrl", rightUrl);
					startActivity(contact);
				}
			}
		});
		keyListener = new TagCloudView.OnTagClickListener() {

			@Override
			public void onItemClick(ViewGroup parent, View view, int position) {
				// Picking a tag already in keys does nothing; a new tag is added and the list
				// reloads from page 1.
				String value = ((TextView) view).getText().toString();
				if (!keys.contains(value)) {
					keys.add(value);
					srceenInfoUtils.initKey(value);
					showLoadDialog();
					currentPage = 1;
					String info;
					info = title;
					for (String key : keys) {
						info = info + "," + key;
					}
					// The title is dropped from keyValue once any tag is picked: title "Flood"
					// with keys A and B gives "Flood,A,B", then the part after the first comma,
					// "A,B".
					info = info.substring(info.indexOf(",") + 1, info.length());
					keyValue = info;
					if (isMedia) {
						sendMediaData(false);
					} else {
						sendMediaData(true);
					}
				}
			}
		};
		keyValueListener = new SrceenInfoUtils.OnKeyValueListener() {
			@Override
			public void onKeyValue(String value) {
				// Removing a tag rebuilds keyValue the same way as adding one and reloads from
				// page 1.
				keys.remove(value);
				showLoadDialog();
				currentPage = 1;
				String info = title;
				for (String key : keys) {
					info = info + "," + key;
				}
				// When the last tag is removed, info is just the title, indexOf returns -1 and
				// substring(0) keeps the whole title.
				info = info.substring(info.indexOf(",") + 1, info.length());
				keyValue = info;
				if (isMedia) {
					sendMediaData(false);
				} else {
					sendMediaData(true);
				}
			}
		};
		search_data.setonRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh goes back to page 1 through the topic info request, which then
				// reloads the list; noMove stops the jump past the headers.
				noMove = true;
				currentPage = 1;
				sendSocialData();
			}

			@Override
			public void onLoadMore() {
				// Load more requests the next page of the current kind; the result is appended.
				currentPage++;
				if (isMedia) {
					sendMediaData(false);
				} else {
					sendMediaData(true);
				}
			}
		});
		search_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list starts with two header rows
				position -= 2;
				// Rows outside the current list's range, header rows included, are ignored.
				if (position < 0 || position >= (isMedia ? mediaListAll.size() : listAll.size())) {
					return;
				}
				if (!isMedia) {
					// A news row opens RecommendNewsActivity with its ids; a social row passes the
					// whole item to SocialInfoActivity.
					String Id = listAll.get(position).getId();
					String srcId = listAll.get(position).getSrcId();
					Intent detail=new Intent(SpecialAbstractActivity.this,RecommendNewsActivity.class);
					detail.putExtra("id", Id);
					detail.putExtra("srcId", srcId);
					detail.putExtra("source", listAll.get(position).getSource());
					detail.putExtra("isPushed", listAll.get(position).getIsPushed());
					startActivity(detail);
				} else {
					Intent social = new Intent(SpecialAbstractActivity.this,SocialInfoActivity.class);
					social.putExtra("SocialTitleData", mediaListAll.get(position));
					startActivity(social);
				}
			}
		});
		search_data.setOnListener(new PullListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once the first visible row is past index 1, both header rows are off screen and
				// the pinned filter bar is shown in their place.
				if (firstVisibleItem > 1) {
					layout_screen_data.setVisibility(View.VISIBLE);
				} else {
					layout_screen_data.setVisibility(View.GONE);
				}
			}
		});
		// The filter labels inside the header open the same four dialogs as the pinned bar buttons
		// in onClick; key names the filter and positions is not read.
		srceenInfoUtils.setListener(new SrceenInfoUtils.OnSrceenInfoListener() {
			
			@Override
			public void onSrceenInfo(String key,Object positions) {
				// As in onClick, the page is reset only inside each callback, when a value is
				// picked.
				if("Kind".equals(key)){
					// Kind position 0 loads news and 1 loads social; any higher position sets
					// isMedia, clears the news list and shows the no-more-data hint without a
					// request.
					NewsDialog.createScreenDataDialog(SpecialAbstractActivity.this,getResources().getString(R.string.title_data_kind),
							kindList, kindPosition,
							new NewsDialog.OnNewsDialogListener() {
								@Override
								public void OnNewsDialog(int position,String value, String id) {
									currentPage = 1;
									kindPosition = position;
									screen_option_kind.setText(value);
									srceenInfoUtils.setSrceenInfo(value, null, null, null);

									if (position > 1) {
										isMedia = true;
										setHintDialogHintInfo(getResources().getString(R.string.hint_no_more_data));
										HintDialog.show(1000);
										listAll.clear();
										adapter.setList(listAll);
										adapter.notifyDataSetChanged();
									} else if (position == 1) {
										isMedia = true;
										sendMediaData(false);
									} else {
										isMedia = false;
										sendMediaData(true);
									}
								}
							});
				}else if("Time".equals(key)){
					NewsDialog.createScreenDataDialog(SpecialAbstractActivity.this,getResources()
							.getString(R.string.hint_time_range), timeList, timePosition,
							new NewsDialog.OnNewsDialogListener() {
								@Override
								public void OnNewsDialog(int position,String value, String id) {
									currentPage = 1;
									timePosition = position;
									screen_option_time.setText(value);
									srceenInfoUtils.setSrceenInfo(null, value, null, null);

									endTime = DateUtils.getDate();
									// Position 0 clears both dates; 1 spans getZeroTime(today) to
									// getAfterDays(1); 2 spans getBeforeDays(6) to
									// getAfterDays(1); 3 starts at getBeforeDays(29) and keeps
									// endTime from getDate(); others keep beginTime.
									switch (position) {
									case 0:
										endTime = "";
										beginTime = "";
										break;
									case 1:
										endTime = DateUtils.getAfterDays(1);
										beginTime = DateUtils
												.getZeroTime(new Date());
										break;
									case 2:
										endTime = DateUtils.getAfterDays(1);
										beginTime = DateUtils.getBeforeDays(6);
										break;
									case 3:
										beginTime = DateUtils
												.getBeforeDays(29);
										break;
									default:
										break;
									}
									showLoadDialog();
									if (isMedia) {
										sendMediaData(false);
									} else {
										sendMediaData(true);
									}
								}
							});
				}else if("Language".equals(key)){
					NewsDialog.createLanguageDataDialog(SpecialAbstractActivity.this,getResources()
							.getString(R.string.screen_language_all), languageList, languagePosition,
							 new NewsDialog.OnNewsDialogListener() {
								 @Override
								public void OnNewsDialog(int position,String value, String id) {
									currentPage = 1;
									 languagePosition = position;
									 screen_option_language.setText(value);
										srceenInfoUtils.setSrceenInfo(null,null, value, null);
										// language takes the picked entry's id, empty for the
										// prepended "all" entry.
										language = id;
										showLoadDialog();
										if (isMedia) {
											sendMediaData(false);
										} else {
											sendMediaData(true);
										}
								}
							});
				}else if("Emotion".equals(key)){
					NewsDialog.createScreenDataDialog(SpecialAbstractActivity.this,getResources()
							.getString(R.string.title_social_emotion), emotionList, emotionPosition,
							new NewsDialog.OnNewsDialogListener() {
								@Override
								public void OnNewsDialog(int position,String value, String id) {
									currentPage = 1;
									emotionPosition = position;
									screen_option_state.setText(value);
										srceenInfoUtils.setSrceenInfo(null, null,null, value);
										// emotion takes the picked entry's id, empty for the
										// prepended "all" entry.
										emotion = id;
										showLoadDialog();
										if (isMedia) {
											sendMediaData(false);
										} else {
											sendMediaData(true);
										}

								}
							});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The close button finishes the page; the four pinned filter buttons open the same dialogs
		// with the same callbacks as the header filters.
		switch(v.getId()){
		case R.id.abstract_cancel:
			finish();
			break;
		case R.id.screen_option_kind:
			NewsDialog.createScreenDataDialog(SpecialAbstractActivity.this,getResources().getString(R.string.title_data_kind),
					kindList, kindPosition,
					new NewsDialog.OnNewsDialogListener() {
						@Override
						public void OnNewsDialog(int position,String value, String id) {
							currentPage = 1;
							kindPosition = position;
							screen_option_kind.setText(value);
							srceenInfoUtils.setSrceenInfo(value, null, null, null);

							// Same kind rule as in the header: 0 news, 1 social, above 1 clears
							// the news list and shows the hint with no request.
							if (position > 1) {
								isMedia = true;
								setHintDialogHintInfo(getResources().getString(R.string.hint_no_more_data));
								HintDialog.show(1000);
								listAll.clear();
								adapter.setList(listAll);
								adapter.notifyDataSetChanged();
							} else if (position == 1) {
								isMedia = true;
								sendMediaData(false);
							} else {
								isMedia = false;
								sendMediaData(true);
							}
						}
					});
			break;
		case R.id.screen_option_time:
			NewsDialog.createScreenDataDialog(SpecialAbstractActivity.this,getResources()
					.getString(R.string.hint_time_range), timeList, timePosition,
					new NewsDialog.OnNewsDialogListener() {
						@Override
						public void OnNewsDialog(int position,String value, String id) {
							currentPage = 1;
							timePosition = position;
							screen_option_time.setText(value);
							srceenInfoUtils.setSrceenInfo(null, value, null, null);

							endTime = DateUtils.getDate();
							// Same time ranges as in the header: endTime starts at getDate() and
							// only position 3 and higher keep it.
							switch (position) {
							case 0:
								endTime = "";
								beginTime = "";
								break;
							case 1:
								endTime = DateUtils.getAfterDays(1);
								beginTime = DateUtils
										.getZeroTime(new Date());
								break;
							case 2:
								endTime = DateUtils.getAfterDays(1);
								beginTime = DateUtils.getBeforeDays(6);
								break;
							case 3:
								beginTime = DateUtils
										.getBeforeDays(29);
								break;
							default:
								break;
							}
							showLoadDialog();
							if (isMedia) {
								sendMediaData(false);
							} else {
								sendMediaData(true);
							}
						}
					});
			break;
		case R.id.screen_option_language:
			NewsDialog.createLanguageDataDialog(SpecialAbstractActivity.this,getResources()
					.getString(R.string.screen_language_all), languageList, languagePosition,
					 new NewsDialog.OnNewsDialogListener() {
						 @Override
						public void OnNewsDialog(int position,String value, String id) {
							 currentPage = 1;
							 languagePosition = position;
							 screen_option_language.setText(value);
								srceenInfoUtils.setSrceenInfo(null,null, value, null);
								language = id;
								showLoadDialog();
								if (isMedia) {
									sendMediaData(false);
								} else {
									sendMediaData(true);
								}
						}
					});
			break;
		case R.id.screen_option_state:
			NewsDialog.createScreenDataDialog(SpecialAbstractActivity.this,getResources()
					.getString(R.string.title_social_emotion), emotionList, emotionPosition,
					new NewsDialog.OnNewsDialogListener() {
						@Override
						public void OnNewsDialog(int position,String value, String id) {
							currentPage = 1;
							emotionPosition = position;
							screen_option_state.setText(value);
								srceenInfoUtils.setSrceenInfo(null, null,null, value);
								emotion = id;
								showLoadDialog();
								if (isMedia) {
									sendMediaData(false);
								} else {
									sendMediaData(true);
								}

						}
					});
			break;
		default:
			break;
		}
	}

}
