/*
 * Edits the settings of an existing topic, identified by the "id" extra, and either resubmits or
 * deletes it. The working copy lives in static SearchCacheUtils state that is shared with the
 * child editor screens. onCreate resets that state and builds four rows from it. sendData then
 * fetches the saved settings, fills the cache and rebuilds the rows. Each time a child screen
 * returns, onResume re-reads the keyword collections and refreshes the row texts. The update
 * button validates the cache, posts it through submit and hands the server's estimate to
 * SpecialChargeActivity; the delete button posts a delete request and broadcasts the result.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.SeniorDataAdapter;
import com.mellatix.ejian.bean.BudgetBean;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.bean.ScreenBean.LanguageData;
import com.mellatix.ejian.bean.ScreenBean.ScreenData;
import com.mellatix.ejian.bean.SeniorData;
import com.mellatix.ejian.bean.SpecialInfoBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.DialogHint.OnClickOKListener;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.utils.httpClientUtils.OnHttpDataValueListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改专题参数设置
 *
 */
public class SpecialUpdateActivity extends SwipeBackActivity {

	private ListView new_list;
	private TextView new_title,new_preview,new_add;
	private ImageView new_cancel;
	private EditText senior_title,senior_shortTitle;
	private SeniorDataAdapter adapter;
	/**
	 * Row order is fixed: 0 keywords, 1 time range, 2 screening, 3 monitoring warning. onResume
	 * updates rows by these indexes and the item click switch opens screens by them, so all three
	 * must change together.
	 */
	private List<SeniorData> list = new ArrayList<SeniorData>();
	/**
	 * Topic id from the launching intent; it is sent with the info request, set on the estimate
	 * bean in submit, and sent in delete.
	 */
	private String id;
	private String srcId;
	/**
	 * Sent as-is with the delete request, together with isPushed.
	 */
	private String source;
	private String isPushed;
	/**
	 * Parsed response of the info request; it is only read inside sendData's callback.
	 */
	private SpecialInfoBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialnew);
		new_cancel = (ImageView) findViewById(R.id.new_cancel);
		new_title = (TextView) findViewById(R.id.new_title);
		new_preview = (TextView) findViewById(R.id.new_preview);
		new_add = (TextView) findViewById(R.id.new_add);
		senior_title = (EditText) findViewById(R.id.senior_title);
		senior_shortTitle = (EditText) findViewById(R.id.senior_shortTitle);
		new_list = (ListView) findViewById(R.id.new_list);
		new_title.setText(R.string.title_update_special);
		new_preview.setText(R.string.title_delete_special);
		new_preview.setTextColor(getResources().getColor(R.color.font_red));
		new_add.setText(R.string.title_update_special);
		id = getIntent().getStringExtra("id");
		srcId = getIntent().getStringExtra("srcId");
		// Resets the shared cache before any row is built, so values left by an earlier screen do
		// not appear before this topic's settings arrive.
		SearchCacheUtils.clear(false);
		// Builds the rows first from the reset cache; sendData is asynchronous and calls initData
		// again once its response is parsed.
		initData();
		sendData();
		initListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		// Clearing first lets initData run twice (onCreate and after sendData) without duplicating
		// rows.
		list.clear();
		senior_title.setText(SearchCacheUtils.special.title==null?"":SearchCacheUtils.special.title);
		senior_shortTitle.setText(SearchCacheUtils.special.shortTitle==null?"":SearchCacheUtils.special.shortTitle);
		list.add(new SeniorData(getString(R.string.title_keys), SearchCacheUtils.special.getkey(),true,false));
		String endTime = SearchCacheUtils.special.endTime;
		String beginTime = SearchCacheUtils.special.beginTime;
		// A begin time of "" or "00:00:00" counts as unset and leaves the row blank. With a begin
		// time B and empty end, the row reads B + hint_info_to + hint_info_latest_time. With both
		// set, it reads B + "-" + E.
		if(!"".equals(beginTime)&&!"00:00:00".equals(beginTime)){
			if("".equals(endTime)){
				list.add(new SeniorData(getString(R.string.title_data_time), beginTime + getString(R.string.hint_info_to) + getString(R.string.hint_info_latest_time),true,false));	
			} else {
				list.add(new SeniorData(getString(R.string.title_data_time), beginTime + "-" + endTime,true,false));
			}
		} else {
			list.add(new SeniorData(getString(R.string.title_data_time), "",true,false));
		}
		// A non-empty platform list sets state true and count to its size; submit later reads
		// state to choose which filter parameters to drop. For example, 3 platforms show
		// hint_select_info_1 + "3" + hint_select_info_2.
		if(SearchCacheUtils.platformList.size()>0){
			SearchCacheUtils.state = true;
			SearchCacheUtils.count = SearchCacheUtils.platformList.size();
			list.add(new SeniorData(getString(R.string.title_data_screen),
					getString(R.string.hint_select_info_1) + SearchCacheUtils.platformList.size() + getString(R.string.hint_select_info_2),true,false));
		} else {
			// State false tells submit to send the category filters and drop mediaNameZh.
			SearchCacheUtils.state = false;
			list.add(new SeniorData(getString(R.string.title_data_screen), "",true,false));
		}
		list.add(new SeniorData(getString(R.string.title_monitor_warning), "",true,false));
		// A fresh adapter is made on each call and bound to the same list object that onResume
		// later edits.
		adapter = new SeniorDataAdapter(this);
		adapter.setList(list);
		new_list.setAdapter(adapter);
	}
	
	/**
	 * 重写onResume方法，实现刷新数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Joins the collection, in its iteration order, into one space-separated string: {"a","b"}
		// becomes "a b " and is trimmed to "a b". This replaces whatever sendData stored, so the
		// child keyword screen's edits win.
		String[] keys = SearchCacheUtils.keys_1.toArray(new String[SearchCacheUtils.keys_1.size()]);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			buffer.append(keys[i] + " ");
		}
		String value = buffer.toString().trim();
		SearchCacheUtils.special.keywords = value;
		
		// The same join for the complete-match keyword collection.
		keys = SearchCacheUtils.keys_2.toArray(new String[SearchCacheUtils.keys_2.size()]);
		buffer = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			buffer.append(keys[i] + " ");
		}
		value = buffer.toString().trim();
		SearchCacheUtils.special.completeKeywords = value;
		
		// The same join for the any-match keyword collection.
		keys = SearchCacheUtils.keys_3.toArray(new String[SearchCacheUtils.keys_3.size()]);
		buffer = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			buffer.append(keys[i] + " ");
		}
		value = buffer.toString().trim();
		SearchCacheUtils.special.anyoneKeywords = value;
		
		// The same join for the exclude keyword collection.
		keys = SearchCacheUtils.keys_4.toArray(new String[SearchCacheUtils.keys_4.size()]);
		buffer = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			buffer.append(keys[i] + " ");
		}
		value = buffer.toString().trim();
		SearchCacheUtils.special.excludeKeywords = value;
		
		// Row 0 shows the summary that special.getkey() builds from the fields just rewritten.
		list.get(0).setInfo(SearchCacheUtils.special.getkey());
		String endTime = SearchCacheUtils.special.endTime;
		String beginTime = SearchCacheUtils.special.beginTime;
		// Both stored times pass through DateUtils.getDateToDate before display; empty strings are
		// left untouched.
		if(!"".equals(beginTime)){
			beginTime = DateUtils.getDateToDate(beginTime);
		}
		if(!"".equals(endTime)){
			endTime = DateUtils.getDateToDate(endTime);
		}
		// If the begin time is empty, row 1 keeps its previous text instead of being cleared.
		if(!"".equals(beginTime)){
			if("".equals(endTime)){
				list.get(1).setInfo(beginTime + getString(R.string.hint_info_to) + getString(R.string.hint_info_latest_time));
			} else {
				list.get(1).setInfo(beginTime + "-" + endTime);
			}
		}
		// The row reads SearchCacheUtils.count rather than platformList size; initData sets count
		// from that size.
		if(SearchCacheUtils.count>0){
			list.get(2).setInfo(getString(R.string.hint_select_info_1) + SearchCacheUtils.count + getString(R.string.hint_select_info_2));
		} else {
			list.get(2).setInfo("");
		}
		// The list object is the one the adapter already holds, so notifyDataSetChanged is what
		// redraws the edited rows.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取标题数据
	 */
	private void getTitleData(){
		// Copies both edit boxes into the shared cache. The update button's checks and createData
		// read the titles from there, not from the views.
		String value = senior_title.getText().toString();
		SearchCacheUtils.special.title = value;
		value = senior_shortTitle.getText().toString();
		SearchCacheUtils.special.shortTitle = value;
	}
	
	/**
	 * 获取详细数据
	 */
	private void sendData(){
		showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		httpClientUtils.getInstance().httpClientPostJson(SpecialUpdateActivity.this, "http://app.service.example/api/topic/setting/info", params,new OnHttpDataValueListener() {
			@Override
			public void setData(boolean state, String value) {
				// The loading dialog is closed on every response; a failed or empty response
				// leaves the cache and rows as onCreate built them.
				closeLoadDialog();
				if(state&&value!=null&&!"".equals(value)){
					bean = new SpecialInfoBean(value);
					/*********关键词*********/
					String keywords = bean.getKeywords();
					// The separator is chosen in this order: ASCII comma first, then full-width
					// comma, otherwise space. For example, "a，b" has no ASCII comma and splits
					// into "a" and "b".
					if(keywords.contains(",")){
						String[] keys= keywords.split(",");
						for(int i=0;i<keys.length;i++){
							SearchCacheUtils.keys_1.add(keys[i]);
						}
					} else if(keywords.contains("，")){
						String[] keys= keywords.split("，");
						for(int i=0;i<keys.length;i++){
							SearchCacheUtils.keys_1.add(keys[i]);
						}
					} else {
						String[] keys= keywords.split(" ");
						for(int i=0;i<keys.length;i++){
							SearchCacheUtils.keys_1.add(keys[i]);
						}
					}
					
					// The raw server string is kept here; the next onResume overwrites it with the
					// space-joined keys_1 collection.
					SearchCacheUtils.special.keywords = bean.getKeywords();
					/*********时间*********/
					String beginTime = bean.getBeginTime();
					// Times are converted with DateUtils.getDateToDate before storing; empty or
					// null values leave the cached time unchanged.
					if(beginTime!=null&&!"".equals(beginTime)){
						beginTime = DateUtils.getDateToDate(beginTime);
						SearchCacheUtils.special.beginTime = beginTime;
					}
					String endTime = bean.getEndTime();
					if(endTime!=null&&!"".equals(endTime)){
						endTime = DateUtils.getDateToDate(endTime);
						SearchCacheUtils.special.endTime = endTime;
					}
					/*******标题*********/
					String title = bean.getTitle();
					SearchCacheUtils.special.title = title;
					String shortTitle = bean.getShortTitle();
					SearchCacheUtils.special.shortTitle = shortTitle;
					/********预警************/
					SearchCacheUtils.special.isSensWord = bean.getIsSensWord();
					SearchCacheUtils.special.isNegative = bean.getIsNegative();
					SearchCacheUtils.special.isCountry = bean.getIsCountry();
					SearchCacheUtils.special.wCountryName = bean.getwCountryName();
					SearchCacheUtils.special.isNewsChange = bean.getIsNewsChange();
					SearchCacheUtils.special.newsCUp = bean.getNewsCUp();
					SearchCacheUtils.special.newsCDown = bean.getNewsCDown();
					// Sensitive words and the three other keyword groups are split on spaces only,
					// unlike the main keywords above.
					String sensWords = bean.getSensWords();
					String[] sensWordss = sensWords.split(" ");
					for(String key:sensWordss){
						SearchCacheUtils.keys.add(key);	
					}
					SearchCacheUtils.special.sensWords = sensWords;
					String completeKeywords = bean.getCompleteKeywords();
					String[] completeKeywordss = completeKeywords.split(" ");
					for(String key:completeKeywordss){
						SearchCacheUtils.keys_2.add(key);	
					}
					SearchCacheUtils.special.completeKeywords = completeKeywords;
					String anyoneKeywords = bean.getAnyoneKeywords();
					String[] anyoneKeywordss = anyoneKeywords.split(" ");
					for(String key:anyoneKeywordss){
						SearchCacheUtils.keys_3.add(key);	
					}
					SearchCacheUtils.special.anyoneKeywords = anyoneKeywords;
					String excludeKeywords = bean.getExcludeKeywords();
					String[] excludeKeywordss = excludeKeywords.split(" ");
					for(String key:excludeKeywordss){
						SearchCacheUtils.keys_4.add(key);	
					}
					SearchCacheUtils.special.excludeKeywords = excludeKeywords;
					
					/*********文件缓存读取信息*************/
					ScreenBean dataBean = (ScreenBean) DataCacheUtil.getCacheData(SpecialUpdateActivity.this, "screenInfo.txt");
					if(dataBean!=null){
						/*-------------种类------------*/
						String kind = bean.getDataTypes();
						// Kinds are matched against the catalog by id; a catalog entry is added
						// once however many times its id appears.
						String[] kinds = kind.split(",");
						for(ScreenData data:dataBean.getDataTypes()){
							boolean isEquals = false;
							for(String id:kinds){
								if(id.equals(data.getId())){
									isEquals = true;
									break;
								}
							}
							if(isEquals) SearchCacheUtils.kindList.add(data);
						}
						/*-------------地区------------*/
						String area = bean.getDataAreas();
						// Areas are matched by name, not id. The loop walks each top-level area's
						// children, and goes one level deeper for children that have their own
						// children.
						String[] areas = area.split(",");
						for(ScreenData data:dataBean.getDataAreas()){
							List<ScreenData> dataLitst = data.getSubDataTypes();
							for(ScreenData datas:dataLitst){
								if(datas.isHasChild()){
									List<ScreenData> dat = datas.getSubDataTypes();
									for(ScreenData da:dat){
										boolean isEquals = false;
										for(String id:areas){
											if(id.equals(da.getName())){
												isEquals = true;
												break;
											}
										}
										if(isEquals) SearchCacheUtils.areaList.add(da);
									}
								} else {
									boolean isEquals = false;
									for(String id:areas){
										if(id.equals(datas.getName())){
											isEquals = true;
											break;
										}
									}
									if(isEquals) SearchCacheUtils.areaList.add(datas);
								}
							}
						}
						// A name can match entries in more than one branch, so entries repeating
						// an id are removed.
						SearchCacheUtils.areaList = screenData(SearchCacheUtils.areaList);
						/*-------------语言------------*/
						String language = bean.getDataLanguages();
						String[] languages = language.split(",");
						for(LanguageData data:dataBean.getDataLanguages()){
							// Languages are matched by id only inside each group's sub list; the
							// group entries themselves are never added.
							List<LanguageData> dataLitst = data.getSubDataTypes();
							for(LanguageData datas:dataLitst){
								boolean isEquals = false;
								for(String id:languages){
									if(id.equals(datas.getId())){
										isEquals = true;
										break;
									}
								}
								if(isEquals) SearchCacheUtils.languageList.add(datas);
							}
						}
						SearchCacheUtils.languageList = screenLanguageData(SearchCacheUtils.languageList);
						/*--------------影响-----------*/
						String influence = bean.getDataInfluences();
						// Influences are matched by id against the flat catalog list.
						String[] influences = influence.split(",");
						for(ScreenData data:dataBean.getDataInfluences()){
							boolean isEquals = false;
							for(String id:influences){
								if(id.equals(data.getId())){
									isEquals = true;
									break;
								}
							}
							if(isEquals) SearchCacheUtils.influencesList.add(data);
						}
						/*-------------媒体平台-----------*/
						String mediaName= bean.getMediaNameZh();
						// Each non-empty media name becomes a selected SeniorData. initData then
						// counts these to set state and count.
						String[] mediaNames = mediaName.split(",");
						for(String m:mediaNames){
							if(!"".equals(m)){
								SeniorData data = new SeniorData(m, true);
								SearchCacheUtils.platformList.add(data);
							}
						}
					}
					// Rebuilds the rows from the now-filled cache. This also sets state and count
					// from the platform list.
					initData();
				}
			}
		});
	}
	
	/*----------------处理集合中相同的数据,每次删除单个后重新判断----------------*/
	private List<LanguageData> screenLanguageData(List<LanguageData> list){
		// Works in place: the list passed in is edited and the same object is returned. The first
		// element whose id appears again later is removed, and a new pass starts, so the last
		// occurrence of each id survives. For example, ids [1,2,1] become [2,1].
		List<LanguageData> dataList = list;
		for(int i=0;i<list.size();i++){
			LanguageData data = list.get(i);
			boolean is = false;
			for(int k=i+1;k<list.size();k++){
				LanguageData s = list.get(k);
				if(data.getId().equals(s.getId())){
					is = true;
					break;
				}
			}
			if(is){
				list.remove(i);
				dataList = screenLanguageData(list);
				return dataList;
			}
		}
		return dataList;
	}
	/*----------------处理集合中相同的数据,每次删除单个后重新判断----------------*/
	private List<ScreenData> screenData(List<ScreenData> list){
		// Same in-place de-duplication as screenLanguageData, for ScreenData by id. Each removal
		// starts a new recursive pass until no id repeats.
		List<ScreenData> dataList = list;
		for(int i=0;i<list.size();i++){
			ScreenData data = list.get(i);
			boolean is = false;
			for(int k=i+1;k<list.size();k++){
				ScreenData s = list.get(k);
				if(data.getId().equals(s.getId())){
					is = true;
					break;
				}
			}
			if(is){
				list.remove(i);
				dataList = screenData(list);
				return dataList;
			}
		}
		return dataList;
	}
	
	/**
	 * 提交数据
	 */
	private void submit(){
		showLoadDialog();
		// Parameters come from the shared cache via createData. The four keyword strings are
		// space-separated there and sent comma-separated: "a b" becomes "a,b".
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
		
		// The two filter modes are exclusive. With platforms chosen (state true), only mediaNameZh
		// is sent; otherwise the type, language, area and influence filters are sent without it.
		if(SearchCacheUtils.state){
			params.remove("dataTypes");
			params.remove("dataLanguages");
			params.remove("dataAreas");
			params.remove("dataInfluences");
		} else {
			params.remove("mediaNameZh");
		}
		// The map is replaced by clearMap's result, so any later additions must target the
		// returned map.
		params = SearchCacheUtils.clearMap(params);
		httpClientUtils.getInstance().httpClientPostJson(SpecialUpdateActivity.this, "http://app.service.example/api/topic/submit", params,new OnHttpDataValueListener() {
			@Override
			public void setData(boolean state, String data) {
				closeLoadDialog();
				// 没有网络时 data 为 null，不能解析
				if(!state){
					setHintDialogHintInfo(R.string.error_connect);
					HintDialog.show(1000);
					return;
				}
				BudgetBean bean = new BudgetBean(data);
				// Code "1" means the server accepted the settings. Its token and estimate date and
				// size are stored in the cache, and the bean gets this topic's id before
				// SpecialChargeActivity opens it in update mode.
				if("1".equals(bean.getCode())){
					SearchCacheUtils.special.token = bean.getToken();
					SearchCacheUtils.special.infoEstimateDate = bean.getInfoEstimateDate();
					SearchCacheUtils.special.infoEstimateSize = bean.getInfoEstimateSize();
					bean.setId(id);
					Intent intent = new Intent(SpecialUpdateActivity.this,SpecialChargeActivity.class);
					intent.putExtra("data", bean);
					intent.putExtra("isUpdate", true);
					intent.putExtra("title", SearchCacheUtils.special.title + "");
					startActivity(intent);
				} else {
					// For any other code, the message is read through ReturnBean, not BudgetBean.
					ReturnBean bean2 = new ReturnBean(data);
					setHintDialogHintInfo(bean2.getMsg());
					HintDialog.show(1000);
				}
			}
		});
	}
	
	/**
	 * 删除该专题
	 */
	private void delete(){
		showLoadDialog();
		// Unlike submit, the request uses only identifying fields plus opType 2; none of the
		// cached settings are sent.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("srcId", srcId);
		params.put("source", source);
		params.put("isPushed", isPushed);
		params.put("opType", 2);
		httpClientUtils.getInstance().httpClientPostJson(SpecialUpdateActivity.this, "http://app.service.example/api/topic/subscribe", params,new OnHttpDataValueListener() {
			@Override
			public void setData(boolean state, String data) {
				closeLoadDialog();
				// 没有网络时 data 为 null，不能解析
				if(!state){
					setHintDialogHintInfo(R.string.error_connect);
					HintDialog.show(1000);
					return;
				}
				BudgetBean bean = new BudgetBean(data);
				if("1".equals(bean.getCode())){
					Intent intent = new Intent();
					// Receivers get state 2 and position 1 as extras.
					intent.putExtra("state", 2);
					intent.putExtra("position", 1);
					intent.setAction("com.mellatix.EJIAN_special_success");
					intent.setAction("com.mellatix.EJIAN_special_update");
					sendBroadcast(intent);
					// After success, SpecialSettingActivity is opened and this screen finishes, so
					// back does not return to the deleted topic.
					Intent intent2 = new Intent(SpecialUpdateActivity.this, SpecialSettingActivity.class);
					startActivity(intent2);
					finish();
				} else {
					setHintDialogHintInfo(bean.getMsg());
					HintDialog.show(1000);
				}
			}
		});
	}

	/**
	 * 重写返回键
	 */
	@Override
	public void onBackPressed() {
		// super is not called, so back only closes the screen after the discard prompt is
		// confirmed.
		DialogHint.showCustomWindow(SpecialUpdateActivity.this,getString(R.string.window_hint_discard_changes), new OnClickOKListener() {
			@Override
			public void onClickOK() {
				finish();
			}
		});
	}
	
	/**
	 * 初始化监听
	 */
	private void initListener() {
		new_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The cancel icon shows the same discard prompt as the back key.
				DialogHint.showCustomWindow(SpecialUpdateActivity.this,getString(R.string.window_hint_discard_changes), new OnClickOKListener() {
					@Override
					public void onClickOK() {
						finish();
					}
				});
			}
		});
		new_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The titles are copied into the cache first because the checks below read them
				// from there.
				getTitleData();
				// Checks run in this order, and the first failure shows its hint for 1000 ms. At
				// least one of keywords, complete or any-match keywords, or a platform selection
				// in platform mode is required; exclude keywords alone do not count. Then title,
				// short title, and a begin time other than "" or "00:00:00".
				if((SearchCacheUtils.special.keywords!=null&&!"".equals(SearchCacheUtils.special.keywords))
						||(SearchCacheUtils.special.completeKeywords!=null&&!"".equals(SearchCacheUtils.special.completeKeywords))
						||(SearchCacheUtils.special.anyoneKeywords!=null&&!"".equals(SearchCacheUtils.special.anyoneKeywords))
						||(SearchCacheUtils.state&&SearchCacheUtils.platformList.size()>0)){
					if (SearchCacheUtils.special.title!=null&&!"".equals(SearchCacheUtils.special.title)) {
						if (SearchCacheUtils.special.shortTitle!=null&&!"".equals(SearchCacheUtils.special.shortTitle)) {
							if (SearchCacheUtils.special.beginTime!=null&&!"".equals(SearchCacheUtils.special.beginTime)&&!"00:00:00".equals(SearchCacheUtils.special.beginTime)) {
								submit();
							} else {
								setHintDialogHintInfo(R.string.hint_select_time_range);
								HintDialog.show(1000);
							}
						} else {
							setHintDialogHintInfo(R.string.hint_input_shorthand);
							HintDialog.show(1000);
						}
					} else {
						setHintDialogHintInfo(R.string.hint_input_title);
						HintDialog.show(1000);
					}
				} else {
					setHintDialogHintInfo(R.string.hint_input_keys);
					HintDialog.show(1000);
				}
			}
		});
		// new_preview is relabelled as delete in onCreate. The titles are saved first, and delete
		// runs only after the confirm dialog's OK.
		new_preview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getTitleData();
				DialogHint.showCustomService(SpecialUpdateActivity.this,getResources().getString(R.string.sure_delete_feature), getResources().getString(R.string.title_handle_cancel), getResources().getString(R.string.basic_action_1), new OnClickOKListener() {
					@Override
					public void onClickOK() {
						delete();
					}
				});
				
				
			}
		});
		new_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,int position, long id) {
				// Positions follow the row order built in initData; onResume applies the child
				// screens' changes when this screen returns.
				switch (position) {
				case 0:
					Intent intent = new Intent(SpecialUpdateActivity.this,SearchKeyWordActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intent2 = new Intent(SpecialUpdateActivity.this,SearchTimeActivity.class);
					startActivity(intent2);
					break;
				case 2:
					Intent intent3 = new Intent(SpecialUpdateActivity.this,SearchScreenActivity.class);
					// The isHasKind extra is sent to SearchScreenActivity with this request.
					intent3.putExtra("isHasKind", true);
					startActivity(intent3);
					break;
				case 3:
					Intent intent4 = new Intent(SpecialUpdateActivity.this,SpecialWarningActivity.class);
					startActivity(intent4);
					break;
				}
			}
		});
		// The title is limited to 30 characters. Pasting 33 characters removes the last one (32),
		// and setText fires this callback again, repeating until 30 remain. The hint is shown on
		// each pass, and the cursor is moved to the end.
		senior_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int arg1,
					int arg2, int arg3) {
				String value = charSequence.toString();
				if(value.length()>30){
					setHintDialogHintInfo("标题不得超过30个字");
					HintDialog.show(1000);
					value = value.substring(0, value.length()-1);
					senior_title.setText(value);
					if (value.length() == 1 || value.length() == 0) {
					} else {
						String values = senior_title.getText().toString();
						senior_title.setSelection(values.length());
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		// The short title uses the same 30-character limit, with the same repeated trimming
		// through setText.
		senior_shortTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int arg1,
					int arg2, int arg3) {
				String value = charSequence.toString();
				if(value.length()>30){
					setHintDialogHintInfo("简称不得超过30个字");
					HintDialog.show(1000);
					value = value.substring(0, value.length()-1);
					senior_shortTitle.setText(value);
					if (value.length() == 1 || value.length() == 0) {
					} else {
						String values = senior_shortTitle.getText().toString();
						senior_shortTitle.setSelection(values.length());
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
	}
}
