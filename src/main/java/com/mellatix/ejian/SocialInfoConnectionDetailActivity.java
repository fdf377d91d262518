/*
 * Shows one social post passed in through the intent: a header with author, date, region, platform
 * and sentiment icons and counts, above the body split into paragraphs in an inner list. onCreate
 * binds the views, then initData fills the header and splits the body into infoList, and sendData
 * asks the server for the post's detail to refresh the region and date. A language choice from the
 * top bar either shows text already stored in infoList or starts ToTranslate, which walks the
 * paragraphs one request at a time through callbacks. isTranslateOver closes the language button
 * while a walk runs. The collect button adds or removes the post as a favorite on the server and
 * posts an EventBus message tagged addData or removeData.
 */
package com.mellatix.ejian;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.RecommendNewsAdapter;
import com.mellatix.ejian.adapter.SocialInfoConnectionAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.InfoSocialConnectionBean;
import com.mellatix.ejian.bean.Languages;
import com.mellatix.ejian.bean.NewTextData;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.bean.SocialConnectionBean;
import com.mellatix.ejian.utils.CountryIconUtils;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.SettingPopupWindow;
import com.mellatix.ejian.utils.SettingUtil;
import com.mellatix.ejian.utils.SharePopupWindow;
import com.mellatix.ejian.utils.ShareUtils;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.CircleImageView;
import com.mellatix.ejian.view.ScrollViewToListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class SocialInfoConnectionDetailActivity extends SwipeBackActivity implements View.OnClickListener{

	private static final String TAG = "SocialInfoConnectionActivity--->";
	private ListView social_data;
	private List<SocialConnectionBean.SocialTitleData> list;
	private SocialInfoConnectionAdapter adapter;
	private ImageView social_cancel,social_language,social_setting,social_share,social_collect,emotion_icon;
	private CircleImageView header_icon;
	private TextView user_name,address_date,address_name,social_comment,social_zan,details_footer_text;
	private boolean isChinese;
	private SettingPopupWindow window;
	private SocialConnectionBean.SocialTitleData data;
	private List<Languages.Language> laList;
	private ImageView platform_icon;
	/**
	 * Starts true, so the first tap on the collect button sends a removal request; it flips only
	 * after a successful server reply.
	 */
	private boolean isCollection = true;
	/**
	 * List position read from the intent, default 0; used only to build the EventBus payload.
	 */
	private int position;
	private ScrollViewToListView language_data;
	/**
	 * One NewTextData per body paragraph, holding the source text and stored en, zh and
	 * other-language translations; the inner list adapter reads from it.
	 */
	private List<NewTextData> infoList = new ArrayList<NewTextData>();
	private RecommendNewsAdapter languageAdapter;
	/**
	 * True when no translation walk is running; the language button does nothing while it is
	 * false.
	 */
	private boolean isTranslateOver = true;
	/**
	 * Source language code of the post; compared with the chosen code to decide if translation is
	 * needed, and sent as the source language of each translation request.
	 */
	private String yuyan;
	private String arLang;// Ar 中译文的语种
	/**
	 * Position in laList of the language now shown, passed to the language dialog as its
	 * preselection.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_info);
		setAttachToActivity(true);
		
		// The intent must carry a SocialTitleData; the rest of the activity dereferences data
		// directly.
		data = (SocialConnectionBean.SocialTitleData) this.getIntent().getSerializableExtra("SocialTitleData");
		position = this.getIntent().getIntExtra("position", 0);
		
		laList = EJianApplication.laguage.getLanglist();
		social_data = (ListView) findViewById(R.id.social_data);
		social_cancel = (ImageView) findViewById(R.id.social_cancel);
		social_collect = (ImageView) findViewById(R.id.social_collect);
		social_share = (ImageView) findViewById(R.id.social_share);
		social_language = (ImageView) findViewById(R.id.social_language);
		social_setting = (ImageView) findViewById(R.id.social_setting);
		
		// Both are inflated without a parent: the header is added to the outer list so it scrolls
		// with it, and the footer (the language label) sits below the paragraph list inside the
		// header.
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_social_header,null,false);
		View footerView = LayoutInflater.from(this).inflate(R.layout.layout_details_footer,null,false);
		header_icon = (CircleImageView) headerView.findViewById(R.id.header_icon);
		user_name = (TextView) headerView.findViewById(R.id.user_name);
		address_date = (TextView) headerView.findViewById(R.id.address_date);
		platform_icon = (ImageView) headerView.findViewById(R.id.platform_icon);
		emotion_icon = (ImageView) headerView.findViewById(R.id.emotion_icon);
		address_name = (TextView) headerView.findViewById(R.id.address_name);
		social_comment = (TextView) headerView.findViewById(R.id.social_comment);
		social_zan = (TextView) headerView.findViewById(R.id.social_zan);
		
		language_data = (ScrollViewToListView) headerView.findViewById(R.id.language_data);
		details_footer_text = (TextView) footerView.findViewById(R.id.details_footer_text);
		
		social_data.addHeaderView(headerView);
		language_data.addFooterView(footerView);
		
		adapter = new SocialInfoConnectionAdapter(this);
		adapter.setList(list);
		social_data.setAdapter(adapter);
		
		// Sentiment ids "0", "1" and "-1" map to neutral, laughing and sad faces; any other value
		// keeps the layout's own image.
		String emotionType = data.getSentimentId();
		if("0".equals(emotionType)){
			emotion_icon.setImageResource(R.drawable.search_face_general);
		}else if("1".equals(emotionType)){
			emotion_icon.setImageResource(R.drawable.search_face_laugh);
		}else if("-1".equals(emotionType)){
			emotion_icon.setImageResource(R.drawable.search_face_sad);
		}
		// Builds infoList and languageAdapter, which the language and setting handlers below rely
		// on.
		initData();
		
		// Runs after initData so its reply overwrites the region and date labels that initData
		// filled from the intent.
		sendData();
		
		social_cancel.setOnClickListener(this);
		social_language.setOnClickListener(this);
		social_setting.setOnClickListener(this);
		social_share.setOnClickListener(this);
		social_collect.setOnClickListener(this);
	}

	private void initData() {
		httpClientUtils.getInstance().httpClientDownImage(this, data.getHeadImgUrl(), header_icon);
		platform_icon.setImageResource(CountryIconUtils.getInstance().getCountryIcon(data.getSourceType()));
		
		user_name.setText(data.getNewstitle().getTitleSrc());
		// Keeps the first 10 characters, the date part of a time written as yyyy-MM-dd HH:mm; a
		// shorter string makes substring throw.
		String address = data.getcCreateTimeView().substring(0,10);
		address_date.setText(address);
		address_name.setText(getString(R.string.hint_social_region)+(data.getCity()==null?"":data.getCity()));
		// At this point isCollection still holds its initial true value.
		if(isCollection){
			social_collect.setImageResource(R.drawable.zxxq_sc_fg);
		}else{
			social_collect.setImageResource(R.drawable.zxxq_sc);
		}
		double comment = data.getCmtCnt();
		social_comment.setText(StringUtil.formatSocialCommentDataToNeed(comment,true));
		double zan = data.getAtdCnt();
		social_zan.setText(StringUtil.formatSocialCommentDataToNeed(zan,false));
		
		// Falls back to languageId when languageCode is null or empty; the result is the post's
		// source language.
		String languageCode = data.getLanguageCode();
		if(languageCode==null||"".equals(languageCode)){
			languageCode=data.getLanguageId();
		}
		yuyan=languageCode;
		// The body is split only when the source language appears in laList; otherwise infoList
		// stays empty and the language handler returns at once.
		for (int i = 0; i < laList.size(); i++) {
			if(laList.get(i).getLanguageCode().equals(languageCode)){
				index=i;
				comminuteInfo(data.getNewsremark().getRemarkSrc(),false);
				details_footer_text.setText(laList.get(i).getLanguageText());
			}
		}
		// Created after infoList is filled; the "src" mode shows each paragraph's source text.
		languageAdapter = new RecommendNewsAdapter(this);
		languageAdapter.setList(infoList, "src", false);
		language_data.setAdapter(languageAdapter);
		languageAdapter.setSize(EJianApplication.settingInfo.getIndexCurruntTextSizeSetting());
		
	}
	private void sendData() {
		this.showLoadDialog();
		// Sends the post id and the current user id, or an empty string when no user is logged in.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", data.getSrcId());
		if(EJianApplication.userInfo!=null){
			params.put("createId", EJianApplication.userInfo.getUserId());
		}else{
			params.put("createId", "");
		}
		httpClientUtils.getInstance().httpClientPostJson(SocialInfoConnectionDetailActivity.this, "http://app.service.example/api/social/socialDetail", params, new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean status, String values) {
				// The loading dialog is closed on every reply, success or failure.
				closeLoadDialog();
				Log.e(TAG, status+values);
				if(status){
					if(values != null&&!"".equals(values)){
						InfoSocialConnectionBean bean = new InfoSocialConnectionBean(values);
						// Code "1" means success; any other code shows the server message for 2000
						// ms.
						if(!"1".equals(bean.getCode())){
							setHintDialogHintInfo(bean.getMsg());
							HintDialog.show(2000);
						}else{
							//设置城市
							String city = bean.getData().getCity();
							address_name.setText(SocialInfoConnectionDetailActivity.this.getString(R.string.hint_social_region)+(city==null?"":city));
							String address = data.getcCreateTimeView().substring(0,10)+" "+city;
							address_date.setText(address);
						}
					}
				}
			}
		});
	}
	/**
	 * 正文翻译
	 * @param position
	 */
	private void ToTranslate(final int position,final String language) {
		
		// Walks infoList from position to the end for the target language: a paragraph that
		// already has text in that language recurses straight to the next, while others are sent
		// to the translation service and the walk continues from its callback, so requests run one
		// after another. isTranslateOver becomes true once the index passes the last paragraph.
		if(position>=infoList.size()){
			isTranslateOver = true;
		}else{
			String value = "";
			// "en" and "zh" have their own fields; every other code shares the Ar field, which is
			// why the dialog clears it when that language changes.
			if("en".equals(language)){
				value = infoList.get(position).getTextEn();
			}else if("zh".equals(language)){
				value = infoList.get(position).getTextZh();
			}else{
				value = infoList.get(position).getTextAr();
			}
			if(value!=null&&!"".equals(value)){
				// The next paragraph is handled before the adapter refresh; on the last one the
				// walk ends here.
				if(position+1<infoList.size()){
					ToTranslate(position+1,language);
				}else{
					isTranslateOver = true;
				}
				languageAdapter.setList(infoList, language);
				languageAdapter.notifyDataSetChanged();
			}else{
				value = "";
				
				// Paragraphs with empty source text, such as blank lines from the split, are
				// skipped without a request.
				if(infoList.get(position).getTextSrc()!=null&&!"".equals(infoList.get(position).getTextSrc())){
					value = infoList.get(position).getTextSrc();
				}
				if(value==null||"".equals(value)){
					ToTranslate(position+1, language);
					return;
				}
				// Strips line breaks, br markers, entity names, angle brackets and hyphens before
				// sending; for example "x&ltb&gt" loses "&lt" and then "&gt" and becomes "xb".
				if (value.contains("\r\n")) {
					value=value.replaceAll("\r\n", "");
				}
				if (value.contains("\r")) {
					value=value.replaceAll("\r", "");
				}
				if (value.contains("\n")) {
					value=value.replaceAll("\n", "");
				}
				if (value.contains("< br >")) {
					value=value.replaceAll("< br >", "");
				}
				if (value.contains("\"")) {
					value=value.replaceAll("\"", "\\\"");
				}
				if (value.contains("BR")) {
					value=value.replaceAll("BR", "");
				}
				if(value.contains("&lt")){
					value=value.replaceAll("&lt", "");
				}
				if(value.contains("&gt")){
					value=value.replaceAll("&gt", "");
				}
				if(value.contains("&amp")){
					value=value.replaceAll("&amp", "");
				}
				if(value.contains("nbsp ;")){
					value=value.replaceAll("nbsp ;","");
				}
				if(value.contains("nbsp;")){
					value=value.replaceAll("nbsp;","");
				}
				if (value.contains("<")) {
					value=value.replaceAll("<", "");
				}
				if (value.contains(">")) {
					value=value.replaceAll(">", "");
				}
				if (value.contains("-")) {
					value=value.replaceAll("-", "");
				}
				// yuyan is the source language and language the target.
				httpClientUtils.getInstance().httpTranslatePost(SocialInfoConnectionDetailActivity.this, UrlPath.NEW_TRANSLATION, value, yuyan, language, new httpClientUtils.OnHttpDataValueListener() {
					
					@Override
					public void setData(boolean status, String values) {
						// On failure or an empty reply the source text is stored as this
						// language's text, so the walk still advances and the paragraph is not
						// requested again for that language.
						if(status&&values!=null&&!"".equals(values)){
							
						}else{
							values=infoList.get(position).getTextSrc();
						}
						if("en".equals(language)){
							infoList.get(position).setTextEn(values);
						}else if("zh".equals(language)){
							infoList.get(position).setTextZh(values);
						}else{
							infoList.get(position).setTextAr(values);
						}
						languageAdapter.setList(infoList, language);
						languageAdapter.notifyDataSetChanged();
						// The next paragraph starts only after this reply, so a walk has at most
						// one request in flight.
						ToTranslate(position+1,language);
					}
				});
				
			}
		}
		
	}
	/**
	 * Splits the body on "\n" into paragraphs, passes any of 1000 characters or more to comminute,
	 * and sets each resulting piece as the source text of an entry added to infoList.
	 */
	private void comminuteInfo(String info,boolean state){
		List<String> list = new ArrayList<String>();
		String[] infos = info.split("\n");
		for (int i = 0; i < infos.length; i++) {
			String value = infos[i];
			// A paragraph of exactly 1000 characters goes to comminute, though comminute itself
			// only splits pieces longer than 1000.
			if (value.length()>=1000) {
				comminute(list,value);
			}else{
				list.add(value);
			}
		}
		for (int i = 0; i < list.size(); i++) {
			String value = list.get(i);
			NewTextData data;
			if(i<infoList.size()){
				data=infoList.get(i);
			}else{
				data=new NewTextData();
			}
			data.setTextSrc(value);
			infoList.add(data);
		}
	}
	// 按最后一个句号把过长的段落拆成两段
	private void comminute(List<String>list,String info){
		// With no 。, or one only at index 0, the text is kept whole even when longer than 1000
		// characters.
		if(info.lastIndexOf("。")<=0){
			list.add(info);
			return;
		}
		// The head ends before the last 。 and the tail begins with it, so "ab。cd" gives "ab" and
		// "。cd"; recursing on the head finds an earlier 。 because the last one was cut off.
		String value_1 = info.substring(0, info.lastIndexOf("。"));
		if (value_1.length()>1000) {
			comminute(list,value_1);
		}else{
			list.add(value_1);
		}
		String value_2 = info.substring(info.lastIndexOf("。"),info.length());
		// A long tail with no other 。 has its last one at index 0 and is kept whole on recursion.
		if (value_2.length()>1000) {
			comminute(list,value_2);
		}else{
			list.add(value_2);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.social_cancel:
			finish();
			break;
		case R.id.social_setting:
			// Built once and reused; its listener applies the chosen text size to the paragraph
			// list, stores it in the app settings and caches them, and sets the screen brightness.
			if(this.window==null){
				this.window = SettingPopupWindow.instance(this);
				this.window.setListener(new DialogHint.OnSettingClickListener() {
					
					@Override
					public void onslideSelectViewClicked(int state) {
						languageAdapter.setSize(state);
						languageAdapter.notifyDataSetChanged();
						EJianApplication.settingInfo.setIndexCurruntTextSizeSetting(state);
						DataCacheUtil.setCacheData(SocialInfoConnectionDetailActivity.this, EJianApplication.settingInfo, "SETTINGDATACACHE");
						
					}
					
					@Override
					public void onLightSeekBarClicked(int light) {
						SettingUtil.setScreenLight(light, SocialInfoConnectionDetailActivity.this);
					}
				});
			}
			// The popup is anchored to the cancel button.
			this.window.openShareWindow(social_cancel);
			break;
		case R.id.social_collect:
			// The current state decides the request: true asks the server to remove the favorite,
			// false to add it.
			if(data!=null){
				collect(isCollection);
			}
			break;
		case R.id.social_share:
			SharePopupWindow.instance(this).openShareWindow(social_share, new ShareUtils.OnShareListener() {
				
				@Override
				public void startShare(ShareAction shareAction, SHARE_MEDIA share_MEDIA) {
					share(shareAction,share_MEDIA);
				}
			});
			break;
		case R.id.social_language:
			// Taps are ignored while a translation walk is running.
			if(isTranslateOver){
				NewsDialog.createLanguagesDialog(this, getString(R.string.xuan_lang_yu),laList, index, new NewsDialog.OnNewsDialogListener() {
					
					@Override
					public void OnNewsDialog(int position, String language,String hint) {
						// With no paragraphs (the language is not in the list) there is nothing
						// to show or translate.
						if(infoList.isEmpty()){
							return;
						}
						// Closed until this choice is shown or its translation walk ends.
						isTranslateOver = false;
						index=position;
						social_data.setSelection(0);
						details_footer_text.setText(hint);
						// Choosing the source language shows the source text without any request.
						if(language.equals(yuyan)){
							languageAdapter.setList(infoList, "src", false);
							languageAdapter.notifyDataSetChanged();
							isTranslateOver = true;
						}else{
							if(language.equals("en")){
								// Only paragraph 0 is checked; if it has no text in this language,
								// ToTranslate starts at 0 and skips any paragraph that already has
								// one.
								if(infoList.get(0).getTextEn()!=null&&!"".equals(infoList.get(0).getTextEn())){
									languageAdapter.setList(infoList, "en", true);
									languageAdapter.notifyDataSetChanged();
									isTranslateOver = true;
								}else{
									ToTranslate(0,language);
								}
							}else if(language.equals("zh")){
								if(infoList.get(0).getTextZh()!=null&&!"".equals(infoList.get(0).getTextZh())){
									languageAdapter.setList(infoList, "zh", true);
									languageAdapter.notifyDataSetChanged();
									isTranslateOver = true;
								}else{
									ToTranslate(0,language);
								}
							}else{
								// 换成另一种存在 Ar 中的语种时先清掉上一种的译文
								if(!language.equals(arLang)){
									NewTextData.clearTextAr(infoList);
									arLang = language;
								}
								if(infoList.get(0).getTextAr()!=null&&!"".equals(infoList.get(0).getTextAr())){
									languageAdapter.setList(infoList, "ar", true);
									languageAdapter.notifyDataSetChanged();
									isTranslateOver = true;
								}else{
									ToTranslate(0,language);
								}
							}
						}
					}
				});
			}
			break;
		}
	}
	/**
	 * 分享
	 * @param shareAction
	 * @param share_MEDIA
	 */
	private void share(ShareAction shareAction,SHARE_MEDIA share_MEDIA) {
		// Falls back to the English title when the source title is empty, and the body falls back
		// to a fixed description.
		String title = data.getNewstitle().getTitleSrc();
		if(title==null||"".equals(title)){
			title = data.getNewstitle().getTitleEn();
		}
		String info = data.getNewsremark().getRemarkSrc();
		if(info==null||"".equals(info)){
			info = "SAMPLEAPP，是一款基于多语言资讯的大数据分析服务平台，提供基于关键词的开放式全球资讯数据分析业务。";
		}
		// The shared link is built from the post id and the post's user id.
		String url = "http://app.service.example/h5/social/detail?id="+data.getSrcId();
		url = url+"&creatId="+data.getUserId();
		// For SHARE_MEDIA.SINA the title goes into the text and the link into the title field;
		// other targets get the body as text and the title as title.
		if(share_MEDIA==SHARE_MEDIA.SINA){
			shareAction.withText(title);
			shareAction.withTitle(url);
		}else{
			shareAction.withText(info);
			shareAction.withTitle(title);
		}
		shareAction.withTargetUrl(url);
		shareAction.withMedia(new UMImage(this,R.drawable.ic_launcher));
		shareAction.share();
	}
	/**
	 * Sends the post id, the user id and fixed source and category codes; adding also sends
	 * dataType "2" and uses a different endpoint than removal. EJianApplication.userInfo must be
	 * set.
	 */
	private void collect(final boolean isCollect) {
		this.showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", data.getSrcId());
		params.put("createId", EJianApplication.userInfo.getUserId());
		params.put("source", "3");
		params.put("category", "1");
		String url = null;
		if(!isCollect){
			params.put("dataType", "2");
			url = "http://app.service.example/api/user/social/collectInformation";
		}else{
			url = "http://app.service.example/api/news/delectMyCollect";
		}
		httpClientUtils.getInstance().httpClientPostJson(this, url, params, new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean status, String values) {
				Log.e(TAG, status+values);
				closeLoadDialog();
				if(status){
					// On code "1" the local and bean flags flip and the message carries "1"
					// followed by the position, e.g. "13" for position 3; other codes show the
					// server message and a failed request shows a generic hint.
					ReturnBean bean = new ReturnBean(values);
					if("1".equals(bean.getCode())){
						if(isCollect){
							data.setIsCollection(0);
							setHintDialogHintInfoRight(R.string.basic_cancel_connection_success);
							HintDialogRight.show(2000);
							isCollection = false;
							EventBus.getDefault().post("1"+position, "removeData");
						}else{
							data.setIsCollection(1);
							setHintDialogHintInfoRight(R.string.success_connection);
							HintDialogRight.show(2000);
							isCollection = true;
							EventBus.getDefault().post("1"+position, "addData");
						}
						// Redraws the collect icon from the bean's new collection state.
						upDataCollectionSatate(data.getIsCollection());
					}else{
						setHintDialogHintInfo(""+bean.getMsg());
					}
				}else{
					setHintDialogHintInfo(R.string.hint_operation_failed);
				}
			}
		});
	}
	/**
	 * True shows the collected icon, false the plain one.
	 */
	private void upDataCollectionSatate(boolean isCollection) {
		if(isCollection){
			social_collect.setImageResource(R.drawable.zxxq_sc_fg);
		}else{
			social_collect.setImageResource(R.drawable.zxxq_sc);
		}
	}

}
