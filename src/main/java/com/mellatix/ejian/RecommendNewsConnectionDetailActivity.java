/*
 * Shows one news article fetched from the server, splits its body into paragraphs, and can
 * translate the headline, time line and paragraphs into a language the user picks. onCreate reads
 * the article keys from the launching Intent and binds the views. It then calls sendData, which
 * fills the list and starts translation at once when the article's collection language differs
 * from its own language, and sendListener, which wires the toolbar. Paragraph translation runs as
 * a chain in ToTranslate, one request at a time, and isTranslateOver keeps a second chain from
 * starting. Results are cached per language slot in textlist and gathered in translateTitle for
 * the editor screen. Deleting the collected article posts a removeData event and closes the
 * screen.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.CorrelationAdapter;
import com.mellatix.ejian.adapter.RecommendNewsAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.AdvisoryDetailsBean;
import com.mellatix.ejian.bean.Correlation;
import com.mellatix.ejian.bean.CorrelationBodyRelate;
import com.mellatix.ejian.bean.Languages.Language;
import com.mellatix.ejian.bean.NewTextData;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.DialogHint.OnClickOKListener;
import com.mellatix.ejian.utils.DialogHint.OnSettingClickListener;
import com.mellatix.ejian.utils.EditTypeEnum;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.NewsDialog.OnNewsDialogListener;
import com.mellatix.ejian.utils.SettingPopupWindow;
import com.mellatix.ejian.utils.SettingUtil;
import com.mellatix.ejian.utils.SharePopupWindow;
import com.mellatix.ejian.utils.ShareUtils.OnShareListener;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.utils.httpClientUtils.OnHttpDataValueListener;
import com.mellatix.ejian.view.ListViewToScrollView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class RecommendNewsConnectionDetailActivity extends SwipeBackActivity{
	private ImageView image_back,image_setting,image_compile,image_share,recommend_details_delete,cb_language;
	private ListViewToScrollView listView,listview_corelation;
	private ScrollView recommend_details_scroll;
	private RecommendNewsAdapter adapter;
	private LinearLayout layout_header;
	private RelativeLayout layout_ziheader;
	private LinearLayout layout_footer;
	private TextView details_footer_text,text_title,text_time;
	/**
	 * srcId, source and isPushed identify the article and are sent unchanged in both the detail
	 * request and the delete request.
	 */
	private String srcId,source,isPushed,key;
	/**
	 * Row index from the launching screen, sent back inside the removeData event after a
	 * successful delete.
	 */
	private int position;
	private String id;
	private AdvisoryDetailsBean advisoryDetails;
	private SettingPopupWindow window;
	private Intent intent;
	private String[] srctext;
	/**
	 * The src fields hold the article as received, and the translate fields hold what is shown in
	 * the chosen language and are handed to the editor; srctitle and translateTitle carry the body
	 * text, not the headline.
	 */
	private String srctitle="",srchead="",srctime="",translateTitle="",translateHead="",translateTime="";
	/**
	 * One entry per line of the source body; each entry also caches its en, zh and Ar-slot
	 * translations, so choosing a language again can skip the requests.
	 */
	private List<NewTextData> textlist = new ArrayList<NewTextData>();
	private boolean isChinese;
	private String currentlang;
	private String newlang;
	private String arLang;// Ar 槽中译文的语种
	/**
	 * Set to the article's language code once that code matches an entry of laList; it is the
	 * source language of every translation request and the choice that restores the original text.
	 */
	private String yuyan;
	private List<Language> laList;
	/**
	 * Position in laList of the language currently shown, used to preselect the row in the
	 * language dialog.
	 */
	private int index;
	private CorrelationAdapter coadapter;
	private Correlation co;
	private Context context;
	/**
	 * False while a paragraph chain in ToTranslate is running; the language button ignores taps
	 * until the last paragraph sets it back to true.
	 */
	private boolean isTranslateOver = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_details_connection);
		// The application context is what the text-size cache write and the delete request
		// receive.
		context = getApplicationContext();
		setAttachToActivity(true);
		
		laList = EJianApplication.laguage.getLanglist();
		intent = getIntent();
		id = intent.getStringExtra("id");
		srcId = intent.getStringExtra("srcId");
		source = intent.getStringExtra("source");
		isPushed = intent.getStringExtra("isPushed");
		// A launch without a position extra uses 0.
		position = intent.getIntExtra("position",0);

		recommend_details_scroll = (ScrollView)findViewById(R.id.recommend_details_scroll);
		
		image_back = (ImageView)findViewById(R.id.recommend_details_back);
		image_setting = (ImageView)findViewById(R.id.recommend_details_setting);
		image_compile = (ImageView)findViewById(R.id.recommend_details_compile);
		image_share = (ImageView)findViewById(R.id.details_share);
		recommend_details_delete = (ImageView)findViewById(R.id.recommend_details_delete);
		cb_language = (ImageView)findViewById(R.id.recommend_details_language);
		listView = (ListViewToScrollView)findViewById(R.id.recommend_details_list);
		listview_corelation = (ListViewToScrollView)findViewById(R.id.recommend_correlation_list);
		// Header and footer are inflated without a parent and attached to listView only once the
		// detail arrives in sendData.
		layout_header = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.recommend_details_head, null);
		layout_ziheader = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.listview_head_correlation, null);
		layout_footer = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_details_footer, null);
		
		details_footer_text = (TextView)layout_footer.findViewById(R.id.details_footer_text);
		text_title = (TextView)layout_header.findViewById(R.id.recommend_details_title);
		text_time = (TextView)layout_header.findViewById(R.id.recommend_details_time);
		
		adapter = new RecommendNewsAdapter(this);
		// sendData runs after the header and footer views are bound, because its callback writes
		// into text_title, text_time and details_footer_text.
		sendData();
		sendListener();
	}
	
	private void sendData(){
		showLoadDialog();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id",id);
		map.put("srcId",srcId);
		map.put("source",source);
		map.put("isPushed",isPushed);
		
		httpClientUtils.getInstance().httpClientPostJson(this, "http://app.newsreader.example/api/news/info",map, new OnHttpDataValueListener() {
			@Override
			public void setData(boolean isSuccess, String value) {
				// The loading dialog is closed before the reply is checked, so it closes on
				// failure too.
				closeLoadDialog();
				// A failed or empty reply, or a code other than "1", leaves the article views
				// empty.
				if(isSuccess && !"".equals(value)){
					advisoryDetails = new AdvisoryDetailsBean(value);
					if(("1").equals(advisoryDetails.getCode())){
						String time = advisoryDetails.getAdvisoryDetailsBodyData().getPubdate();
						// Keeps only the first 11 characters of pubdate; a 19-character timestamp
						// shrinks to 11, while a value shorter than 11 is shown whole.
						if(time.length() >= 11){
							time = time.substring(0,11);
						}
						// Each line becomes one paragraph, so "A\nB" gives two; String.split drops
						// trailing empty strings, so "A\nB\n" also gives two.
						srctext = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsText().getTextSrc().split("\n");
						srctime = time+"\t\t"+advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsMedia().getMediaNameSrc();
						srchead = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleSrc();
						// Line breaks are removed so the headline fits in the title view as one
						// line.
						srchead  = srchead.replace("\n", "");
						srctitle = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsText().getTextSrc();
						
						text_title.setText(srchead);
						text_time.setText(srctime);
						newlang = advisoryDetails.getAdvisoryDetailsBodyData().getLanguageCode();
						for (int i = 0; i < srctext.length; i++) {
							NewTextData ntd = new NewTextData();
							ntd.setTextSrc(srctext[i]);
							textlist.add(ntd);
						}
						translateHead = srchead;
						translateTitle = srctitle;
						translateTime = srctime;
						// Each matching entry overwrites yuyan, index and the footer label; when
						// no entry matches, yuyan stays null and the adapter receives no list.
						for (int i = 0; i < laList.size(); i++) {
							if (advisoryDetails.getAdvisoryDetailsBodyData().getLanguageCode().equals(laList.get(i).getLanguageCode())) {
								yuyan = advisoryDetails.getAdvisoryDetailsBodyData().getLanguageCode();
								index=i;
								adapter.setList(textlist,"src",false);
								details_footer_text.setText(laList.get(i).getLanguageText());
							}
						}

						// The stored text size, header and footer are all applied before
						// setAdapter attaches the adapter.
						adapter.setSize(EJianApplication.settingInfo.getIndexCurruntTextSizeSetting());
						listView.addHeaderView(layout_header);
						listView.addFooterView(layout_footer);
						listView.setAdapter(adapter);
						
						Map<String, Object> comap = new HashMap<String, Object>();
						comap.put("srcSummary", "");
						comap.put("enSummary", "");
						comap.put("zhSummary", "");
						key = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsKeyword().getKeywordZh();
						if(key == null || (("").equals(key))){
							comap.put("keyword", advisoryDetails.getAdvisoryDetailsBodyData()
									.getAdvisoryDetailsKeyword().getKeywordEn());
						}else{
							comap.put("keyword", key);
						}
						comap.put("zhTitle", advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleZh());
						comap.put("srcTitle", advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleSrc());
						comap.put("enTitle", advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleEn());
						
						// Maps the collection language to a target code: "china" gives "zh",
						// "english" gives "en", "src" gives the article's own code, and any other
						// value is used as the code directly.
						if (advisoryDetails.getAdvisoryDetailsBodyData().getCollectionLanguage().equals("china")) {
							currentlang = "zh";
						} else if (advisoryDetails.getAdvisoryDetailsBodyData().getCollectionLanguage().equals("english")) {
							currentlang = "en";
						} else if (advisoryDetails.getAdvisoryDetailsBodyData().getCollectionLanguage().equals("src")) {
							currentlang = advisoryDetails.getAdvisoryDetailsBodyData().getLanguageCode();
						} else {
							currentlang = advisoryDetails.getAdvisoryDetailsBodyData().getCollectionLanguage();
						}
						
						// Translation starts only when the target differs from the article's
						// language code; for example, collection "english" on an article coded
						// "en" shows the source untouched.
						if (!currentlang.equals(newlang)) {
							for (int i = 0; i < laList.size(); i++) {
								if (currentlang.equals(laList.get(i).getLanguageCode())) {
									index = i;
									details_footer_text.setText(laList.get(i).getLanguageText());
								}
							}
							// The headline and time requests run independently of the body chain;
							// each callback falls back to the source text on failure and strips
							// <em> tags before display.
							httpClientUtils.getInstance().httpTranslatePost(RecommendNewsConnectionDetailActivity.this, UrlPath.NEW_TRANSLATION,srchead, yuyan,currentlang, new OnHttpDataValueListener() {
								@Override
								public void setData(boolean isSuccess, String value) {
									// A failed request (null with no network) keeps the source text.
									if (!isSuccess || value == null) {
										value = srchead;
									}
									String s = value;
									// For example, "<em>Rain</em> today" becomes "Rain today".
									if (value.contains("<em>") || value.contains("</em>")) {
										s = value.replaceAll("<em>", "").replaceAll("</em>", "");
									}
									translateHead = s;
									text_title.setText(translateHead);
								}
							});
							
							httpClientUtils.getInstance().httpTranslatePost(RecommendNewsConnectionDetailActivity.this, UrlPath.NEW_TRANSLATION, srctime, yuyan, currentlang, new OnHttpDataValueListener() {
								@Override
								public void setData(boolean isSuccess, String value) {
									if (!isSuccess || value == null) {
										value = srctime;
									}
									String s = value;
									if (value.contains("<em>") || value.contains("</em>")) {
										s = value.replaceAll("<em>", "").replaceAll("</em>", "");
									}
									translateTime = s;
									text_time.setText(translateTime);
								}
							});
							// Cleared after both requests are sent so that ToTranslate rebuilds
							// translateTitle from empty line by line, while the headline and time
							// callbacks refill their own fields when they arrive.
							translateHead = "";
							translateTitle ="";
							translateTime = "";
							// Closed before the chain starts, so the language button ignores taps
							// until the last paragraph finishes.
							isTranslateOver = false;
							ToTranslate(0, currentlang);
						}
					}
				}
			}
		});
	}
	
	private List<CorrelationBodyRelate> screenData(List<CorrelationBodyRelate> list, String id) {
		for (CorrelationBodyRelate relate : list) {
			if (id.equals(relate.getId())) {
				list.remove(relate);
				screenData(list, id);
				break;
			}
		}
		return list;
	}
	
	private void share(ShareAction action , SHARE_MEDIA plat){
		// Nothing is shared until the detail has arrived.
		if (advisoryDetails == null || advisoryDetails.getAdvisoryDetailsBodyData() == null) {
			return;
		}
		// The Chinese title is used first, and the English title when it is null or empty.
		String title = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleZh();
		if(title == null || "".equals(title)){
			title = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleEn();
		}
		
		// The Chinese remark is the share text; when it is null or empty, a fixed description is
		// used.
		String text = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsRemark().getRemarkZh();
		if(text == null || "".equals(text)){
			text = "NEWSLENS\uff0c\u662f\u4e00\u6b3e\u57fa\u4e8e\u591a\u8bed\u8a00\u8d44\u8baf\u7684\u5927\u6570\u636e\u5206\u6790\u670d\u52a1\u5e73\u53f0\uff0c\u63d0\u4f9b\u57fa\u4e8e\u5173\u952e\u8bcd\u7684\u5f00\u653e\u5f0f\u5168\u7403\u8d44\u8baf\u6570\u636e\u5206\u6790\u4e1a\u52a1\u3002";
		}
	
		String targetUrl = "http://app.newsreader.example/h5/news/detail?srcId="+advisoryDetails.getAdvisoryDetailsBodyData().getSrcId();
		// The user id is appended only for a logged-in user, so anonymous shares carry srcId
		// alone.
		if(EJianApplication.userInfo != null){
			targetUrl += "&userId="+EJianApplication.userInfo.getUserId();
		}
		
		// For Sina Weibo the headline goes into the text and the link into the title, while other
		// platforms get the remark as text and the headline as title.
		if (plat == SHARE_MEDIA.SINA) { //微博
			
			action.withText(title);
			action.withTitle(targetUrl);
		} else { 	//非微博类 内容正常显示
			action.withText(text);
			action.withTitle(title);
		}
		
		// Every platform receives the same link and the app launcher icon as the image.
		action.withTargetUrl(targetUrl);
		action.withMedia(new UMImage(this, R.drawable.ic_launcher));
		action.share();
	}
	
	private void sendListener(){
		listview_corelation.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (position == 0) {
					
				} else {
					Intent intent = new Intent(RecommendNewsConnectionDetailActivity.this,RecommendNewsConnectionDetailActivity.class);
					intent.putExtra("id", co.getCorrelationBody().getList().get(position-1).getId());
					intent.putExtra("srcId", co.getCorrelationBody().getList().get(position-1).getSrcId());
					intent.putExtra("source", co.getCorrelationBody().getList().get(position-1).getSource());
					intent.putExtra("isPushed", co.getCorrelationBody().getList().get(position-1).getIsPushed());
					startActivity(intent);
				}
			}
		});
		
		image_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		image_share.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The share popup calls back into share with the platform the user picked.
				SharePopupWindow.instance(RecommendNewsConnectionDetailActivity.this).openShareWindow(image_share, new OnShareListener() {
					
					@Override
					public void startShare(ShareAction shareAction, SHARE_MEDIA share_media) {
						share(shareAction,share_media);
					}
				});
			}
		});
		
		image_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup and its listener are built on the first tap only and reused on later
				// taps.
				if (window == null) {
					window = SettingPopupWindow.instance(RecommendNewsConnectionDetailActivity.this);

					window.setListener(new OnSettingClickListener() {
						
						@Override
						public void onslideSelectViewClicked(int position) {
							// The chosen size redraws the paragraphs at once, is stored in
							// settingInfo, and is written to the "SETTINGDATACACHE" cache so it
							// outlasts this screen.
							adapter.setSize(position);
							adapter.notifyDataSetChanged();
							
							EJianApplication.settingInfo.setIndexCurruntTextSizeSetting(position);
							DataCacheUtil.setCacheData(context, EJianApplication.settingInfo,"SETTINGDATACACHE");
						}
						
						@Override
						public void onLightSeekBarClicked(int alpha) {
							//设置阅读界面亮度
							SettingUtil.setScreenLight(alpha, RecommendNewsConnectionDetailActivity.this);
						}
					});
				}

				window.openShareWindow(image_setting);
			}
		});
		
		recommend_details_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The delete request runs only after the user confirms in the dialog.
				DialogHint.showCustomService(RecommendNewsConnectionDetailActivity.this, getString(R.string.redact_delete), getString(R.string.title_handle_cancel),getString(R.string.basic_action_1), new OnClickOKListener() {
					
					@Override
					public void onClickOK() {
						doDeleteCollectionNews(id, srcId, source, isPushed);
					}
				});
			}
		});
		
		image_compile.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Editing opens only for a logged-in user, once the detail has arrived.
				if(EJianApplication.userInfo != null && advisoryDetails != null && advisoryDetails.getAdvisoryDetailsBodyData() != null){
					Intent intent = new Intent(RecommendNewsConnectionDetailActivity.this,RedactActivity.class);
					// The editor receives the text in the currently chosen language; while a chain
					// is still running, translateTitle holds only the paragraphs finished so far.
					intent.putExtra("head",translateHead);
					intent.putExtra("title", translateTitle);
					intent.putExtra("istype", EditTypeEnum.NEWS_SAVETYPE.getType());
					intent.putExtra("source", advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsMedia().getMediaNameSrc());
					intent.putExtra("pubdate", advisoryDetails.getAdvisoryDetailsBodyData().getPubdate());
					intent.putExtra("id", advisoryDetails.getAdvisoryDetailsBodyData().getId());
					intent.putExtra("cCreateTime", advisoryDetails.getAdvisoryDetailsBodyData().getcCreateTime());
					intent.putExtra("languageTname", advisoryDetails.getAdvisoryDetailsBodyData().getLanguageTname());
					intent.putExtra("keyword", advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsKeyword().getKeywordSrc());
					intent.putExtra("countryName", advisoryDetails.getAdvisoryDetailsBodyData().getCountryName());
					startActivity(intent);
				}
			}
		});
		
		cb_language.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while a paragraph chain is still running.
				if (isTranslateOver) {
					NewsDialog.createLanguagesDialog(RecommendNewsConnectionDetailActivity.this, getString(R.string.xuan_lang_yu), laList, index, new OnNewsDialogListener() {
						@Override
						public void OnNewsDialog(int position, String language, String hint) {
							// Cleared so the new headline, time and body chain rebuild them for
							// the chosen language.
							translateTitle = "";
							translateHead = "";
							translateTime = "";
							recommend_details_scroll.scrollTo(0, 0);
							isTranslateOver = false;
							index = position;
							details_footer_text.setText(hint);
							newlang = language;
							// Choosing the article's own language restores the source text from
							// the src fields without any request and reopens the button at once.
							if (language.equals(yuyan)) {
								isTranslateOver = true;
								translateHead = srchead;
								translateTitle = srctitle;
								translateTime = srctime;
								text_title.setText(srchead);
								text_time.setText(srctime);
								adapter.setList(textlist, "src", false);
								adapter.notifyDataSetChanged();
							} else {
								httpClientUtils.getInstance().httpTranslatePost(RecommendNewsConnectionDetailActivity.this, UrlPath.NEW_TRANSLATION, srchead, yuyan, language, new OnHttpDataValueListener() {
									
									@Override
									public void setData(boolean isSuccess, String value) {
										if (!isSuccess || value == null) {
											value = srchead;
										}
										String s = value;
										if(value.contains("<em>") || value.contains("</em>")){
											s=value.replaceAll("<em>", "").replaceAll("</em>", "");
										}
										translateHead = s;
										text_title.setText(translateHead);
									}
								});
								
								httpClientUtils.getInstance().httpTranslatePost(RecommendNewsConnectionDetailActivity.this, UrlPath.NEW_TRANSLATION,srctime, yuyan,language, new OnHttpDataValueListener() {
									
									@Override
									public void setData(boolean isSuccess, String value) {
										if (!isSuccess || value == null) {
											value = srctime;
										}
										String s = value;
										if(value.contains("<em>") || value.contains("</em>")){
											s=value.replaceAll("<em>", "").replaceAll("</em>", "");
										}
										translateTime = s;
										text_time.setText(translateTime);
									}
								});
								// The body chain starts at paragraph 0, while the headline and
								// time arrive through their own callbacks.
								ToTranslate(0, language);
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Translates the paragraph at num into language and then moves to num+1, so one call with num
	 * 0 walks the whole textlist in order. An empty textlist does nothing.
	 */
	public void ToTranslate(int num ,String language){
		if(textlist != null && textlist.size() > 0){
			String s = null;
			// Reads the cached translation for this language: the en and zh slots each belong to
			// one language, and all other languages share the Ar slot.
			if("en".equals(language)){
				s=textlist.get(num).getTextEn();
			}else if("zh".equals(language)){
				s=textlist.get(num).getTextZh();
			}else{
				// Switching to another language that shares the Ar slot first clears the
				// paragraphs of the language it held.
				if (num == 0 && !language.equals(arLang)) {
					NewTextData.clearTextAr(textlist);
					arLang = language;
				}
				s=textlist.get(num).getTextAr();
			}
		
			// Without a cached translation, the source paragraph is cleaned and sent; for example,
			// "A - B\r\n" is sent as "A  B" after the line breaks and hyphen are removed.
			if(s == null || "".equals(s)){
				String content = "";
				if (textlist.get(num).getTextSrc()!= null && !"".equals(textlist.get(num).getTextSrc())) {
					content = textlist.get(num).getTextSrc();
				}
				// A paragraph that is empty or a single space is never sent; it adds only an empty
				// line to translateTitle.
				if (!"".equals(content) && !" ".equals(content)) {
					if (content.contains("\r\n")) {
						content = content.replaceAll("\r\n", "");
					}
					if (content.contains("\r")) {
						content = content.replaceAll("\r", "");
					}
					if (content.contains("\n")) {
						content = content.replaceAll("\n", "");
					}
					if (content.contains("< br >")) {
						content = content.replaceAll("< br >", "");
					}
					if (content.contains("\"")) {
						content = content.replaceAll("\"", "\\\"");
					}
					if (content.contains("BR")) {
						content = content.replaceAll("BR", "");
					}
					if (content.contains("&lt")) {
						content = content.replaceAll("&lt", "");
					}
					if (content.contains("&gt")) {
						content = content.replaceAll("&gt", "");
					}
					if (content.contains("&amp")) {
						content = content.replaceAll("&amp", "");
					}
					if (content.contains("nbsp ;")) {
						content = content.replaceAll("nbsp ;", "");
					}
					if (content.contains("nbsp;")) {
						content = content.replaceAll("nbsp;", "");
					}
					if (content.contains("<")) {
						content = content.replaceAll("<", "");
					}
					if (content.contains(">")) {
						content = content.replaceAll(">", "");
					}
					if (content.contains("-")) {
						content = content.replaceAll("-", "");
					}
					
					// Source language is always yuyan, the article's own code, whatever language
					// was shown before.
					httpClientUtils.getInstance().httpTranslatePost(RecommendNewsConnectionDetailActivity.this, UrlPath.NEW_TRANSLATION, content, yuyan,language, new OnHttpDataValueListener() {
						@Override
						public void setData(boolean isSuccess, String value) {
							String s = value;
							// A failed request, a null value or the literal text "null" falls back
							// to the source paragraph, so a line is never lost.
							if(!isSuccess || value == null || "null".equals(value)){
								s=textlist.get(num).getTextSrc();
							}
							
							// translateTitle gains one line per paragraph, each line prefixed with
							// "\n". For example, paragraphs "A" and "B" give "\nA\nB". The line is
							// added before the next paragraph runs, so the lines keep their order.
							if ("".equals(s)) {
								translateTitle +="\n";
							} else {
								translateTitle +="\n"+s;
							}
							// The next paragraph starts from inside this callback, so requests go
							// out one at a time and the last reply reopens the language button.
							if (num+1 < textlist.size()) {
								ToTranslate(num+1, language);
							}else{
								isTranslateOver=true;
							}
							// The result is stored in the slot for its language, so choosing that
							// language again reads it from the cache.
							if("en".equals(language)){
								textlist.get(num).setTextEn(s);
							}else if("zh".equals(language)){
								textlist.get(num).setTextZh(s);
							}else{
								textlist.get(num).setTextAr(s);
							}
							// The adapter is told which language to display, so it shows the slot
							// that was just filled.
							adapter.setList(textlist, language,true);
							adapter.notifyDataSetChanged();
						}
					});
				}else{
					// Blank paragraph: an empty line keeps translateTitle aligned with textlist
					// before the chain moves on.
					translateTitle +="\n";
					if (num+1 < textlist.size()) {
						ToTranslate(num+1, language);
					}else{
						isTranslateOver=true;
					}
				}
			}else{
				// already translated into this language: move on to the next paragraph
				translateTitle +="\n"+s;
				if (num+1 < textlist.size()) {
					ToTranslate(num+1, language);
				}else{
					isTranslateOver=true;
				}
				adapter.setList(textlist, language,true);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	//删除接口
	private void doDeleteCollectionNews(String idString , String srcId , String source , String isPushed){
		// Sends the same four article keys as the detail request, so the server removes exactly
		// the article shown.
		showLoadDialog();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", idString);
		map.put("srcId", srcId);
		map.put("source", source);
		map.put("isPushed", isPushed);
		
		httpClientUtils.getInstance().httpClientPostJson(context, "http://app.newsreader.example/api/user/news/collect/delete",map, new OnHttpDataValueListener() {
			@Override
			public void setData(boolean isSuccess, String value) {
				closeLoadDialog();
				
				try {
					// A reply containing "code" is read from head.code, and only "1" removes the
					// article; any other reply shows its "msg" for 2 seconds, and a parse failure
					// is only printed.
					JSONObject obj = new JSONObject(value);
					if (value.contains("code")) {
						String code = obj.getJSONObject("head").getString("code");
						if (code.equals("1")) {
							// The event string is "0" followed by position; for example, position
							// 3 posts "03" under the tag "removeData".
							EventBus.getDefault().post("0"+position, "removeData");
							finish();
						}
					} else {
						String msg = obj.getString("msg");
						setHintDialogHintInfo(msg);
						HintDialog.show(2000L);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Runs when EventBus delivers an event tagged "recommendNewsEdit" and shows the saved hint for
	 * 1.5 seconds.
	 */
	@Subcriber(tag = "recommendNewsEdit")
	private void doRecommendNewsEdit(String id){
		setHintDialogHintInfoRight(R.string.hint_saved_successfully);
		HintDialogRight.show(1500L);
	}
}
