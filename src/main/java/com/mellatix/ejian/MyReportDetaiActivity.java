/*
 * Shows one saved report. onCreate reads the report id and list position from the launching Intent
 * and posts the id to the analyse/info endpoint. resolveData then fills a header view with the
 * title and date, and fills a list adapter with text segments and image URLs cut from the report
 * body. The text-size choice lives in EJianApplication.settingInfo and is cached through
 * DataCacheUtil, so the header and list rows follow it. An event tagged saveReportEdit refetches
 * the report with isRefresh true, which updates the existing adapter instead of rebuilding it.
 * Delete posts the id and, on code "1", posts the list position with tag deleteReport and closes.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.RecommendNewsReportDetailAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.MyReportDetaiBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.EditTypeEnum;
import com.mellatix.ejian.utils.SettingPopupWindow;
import com.mellatix.ejian.utils.SettingUtil;
import com.mellatix.ejian.utils.SharePopupWindow;
import com.mellatix.ejian.utils.ShareUtils;
import com.mellatix.ejian.utils.httpClientUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class MyReportDetaiActivity extends SwipeBackActivity{
	private LinearLayout layout_header;
	/**
	 * Filled by splitStr: titles always holds one more entry than urls, because text can follow
	 * the last image.
	 */
	private String[] titles, urls;
	private TextView text_title, text_time;
	private ImageView image_back, image_setting, image_compile, image_share;
	private Intent intent;
	private ListView listView;
	private Context context;
	private RecommendNewsReportDetailAdapter adapter;
	/**
	 * Set from the fetched report in resolveData. zhtitle is the full report body and stays null
	 * until the first response is parsed, which the edit handler checks.
	 */
	private String id, srcId,zhhead,zhtime,entime,enhead,zhtitle;
	private MyReportDetaiBean myReportDetaiBean;
	private ImageView cb_delete;
	private SettingPopupWindow window;
	/**
	 * Index of this report in the calling list, sent back with the deleteReport event; it is 0
	 * when the Intent has no such extra.
	 */
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_details_my);
		context=getApplicationContext();
		setAttachToActivity(true);
		intent=getIntent();
		id=intent.getStringExtra("id");
		srcId = intent.getStringExtra("srcId");
		position=intent.getIntExtra("position", 0);
		image_back=(ImageView)findViewById(R.id.recommend_details_back);
		image_setting=(ImageView)findViewById(R.id.recommend_details_setting);
		image_compile=(ImageView)findViewById(R.id.recommend_details_compile);
		image_share=(ImageView)findViewById(R.id.recommend_details_share);
		listView=(ListView)findViewById(R.id.recommend_details_list);
		cb_delete=(ImageView)findViewById(R.id.recommend_delete);
		// Inflated without a parent and added as the list header only on the first load, so it
		// scrolls with the report text.
		layout_header=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.recommend_details_head_my_report, null);
		text_title=(TextView)layout_header.findViewById(R.id.recommend_details_title);
		text_time=(TextView)layout_header.findViewById(R.id.recommend_details_time);
		// The title size is applied before the fetch. sendData(false) marks the first load, which
		// is the one that creates the adapter.
		initTittleSize();
		sendData(false);
		sendListener();
	
	}	
	
	/**
	 * Maps the saved size index 0..3 to 10, 15, 20 or 25 sp for the header title; any other index
	 * keeps the layout size.
	 */
	private void initTittleSize() {
			int inextSizeSetting = EJianApplication.settingInfo
					.getIndexCurruntTextSizeSetting();
			switch (inextSizeSetting) {
			case 0:
				text_title.setTextSize(10);
				break;
			case 1:
				text_title.setTextSize(15);
				break;
			case 2:
				text_title.setTextSize(20);
				break;
			case 3:
				text_title.setTextSize(25);
				break;

			default:
				break;
			}
		}
	/**
	 * The callback always closes the loading dialog, then hands the body to resolveData. Any
	 * exception thrown while parsing is caught and dropped, so the screen keeps whatever it showed
	 * before.
	 */
	private void sendData(final boolean isRefresh) {
		showLoadDialog();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("id", id);
		httpClientUtils.getInstance().httpClientPostJson(
				MyReportDetaiActivity.this, "http://app.demo-service.example/api/user/analyse/info", map,
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean flag, String data) {
						closeLoadDialog();
						try {
							resolveData(data,isRefresh);
						} catch (Exception e) {

						}
					}

				});
	}

	/**
	 * Keeps title, date, source id and body in fields that the edit handler forwards later.
	 * isRefresh says whether the adapter already exists and only needs new arrays, or must be
	 * created along with the header.
	 */
	private void resolveData(String data,boolean isRefresh) {
		myReportDetaiBean=new MyReportDetaiBean(data);
		// Keeps the first 11 characters of pubdate; a shorter string throws here and the rest of
		// the parse is skipped.
		final String time=myReportDetaiBean.getData().getPubdate().substring(0, 11);
		srcId=myReportDetaiBean.getData().getSrcId();
		zhhead=myReportDetaiBean.getData().getTitle();
		// Line breaks are removed so the header title, and the head handed to the editor, stay on
		// one line.
		zhhead=zhhead.replace("\n", "");
		zhtime=time;
		zhtitle=myReportDetaiBean.getData().getReport();
		enhead=zhhead;entime=time;// 报告只有一个标题与时间，英文报告也用它们
		if (myReportDetaiBean.getData().getLanguageCount()!=null&& myReportDetaiBean.getData().getLanguageCount().equals(
																"en")) {// 如果是英文，先显示 英文的头，时间
			text_title.setText(enhead);
			text_time.setText(entime);
			

		} else {
			text_title.setText(zhhead);
			text_time.setText(zhtime);
		
		}
		
		// On refresh the header is already attached and adding it again would give a second
		// header, so only the adapter's arrays are swapped.
		if(isRefresh){
			// A body with "<img>" markers is split into alternating text and image URLs; without
			// markers it becomes one text item with an empty URL.
			if(zhtitle.contains("<img>")){
				splitStr(zhtitle);
				adapter.setTitles(titles);
				adapter.setUrls(urls);
			    adapter.notifyDataSetChanged();
			}else{
				adapter.setTitles(new String[]{zhtitle});
				adapter.setUrls(new String[]{""});
			    adapter.notifyDataSetChanged();
			}
		}else{
			if(zhtitle.contains("<img>")){
				splitStr(zhtitle);
				adapter=new RecommendNewsReportDetailAdapter(getApplicationContext()
						,urls, titles);
				listView.addHeaderView(layout_header);
				listView.setAdapter(adapter);
			}else{
				adapter=new RecommendNewsReportDetailAdapter(getApplicationContext()
						,new String[]{""}, new String[]{zhtitle});
				listView.addHeaderView(layout_header);
				listView.setAdapter(adapter);
			}
		}
		// Reapplies the stored size to the title and, now that the adapter exists, to the list
		// rows; this also writes settingInfo to the cache again.
		settingAndSaveCacheData(EJianApplication.settingInfo.getIndexCurruntTextSizeSetting());
	}

	private void sendListener() {
		image_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyReportDetaiActivity.this.finish();
			}
		});
		image_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup and its listener are built on the first tap and reused afterwards.
				if (window == null) {
					
					window = SettingPopupWindow
							.instance(MyReportDetaiActivity.this);
					window.setListener(new DialogHint.OnSettingClickListener() {

						@Override
						public void onslideSelectViewClicked(int index) {
							// settingAndSaveCacheData already stores and caches the index; the
							// next two calls repeat that with the same value.
							settingAndSaveCacheData(index);
							EJianApplication.settingInfo
									.setIndexCurruntTextSizeSetting(index);
							DataCacheUtil.setCacheData(context,
									EJianApplication.settingInfo,
									"SETTINGDATACACHE");

						}

						@Override
						public void onLightSeekBarClicked(int progress) {
							SettingUtil.setScreenLight(progress,
									MyReportDetaiActivity.this);
						}

					});
				}
				window.openShareWindow(image_setting);
			}

		});

		image_compile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (zhtitle == null) return;// 报告未载入时没有可编辑的内容，保存会清空这份报告
				Intent intent=new Intent(context,RedactActivity.class);
				intent.putExtra("head", zhhead);
				intent.putExtra("title", zhtitle);
				intent.putExtra("id", id);
				intent.putExtra("srcId", srcId);
				intent.putExtra("source", "");
				// RedactActivity receives this edit type. This screen reloads only when a
				// saveReportEdit event arrives.
				intent.putExtra("istype", EditTypeEnum.MY_REPORT_EDIT_SAVE.getType());
				startActivity(intent);
			}
		});
		image_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					SharePopupWindow.instance(MyReportDetaiActivity.this)
					.openShareWindow(image_share,
							new ShareUtils.OnShareListener() {

								@Override
								public void startShare(
										ShareAction shareAction,
										SHARE_MEDIA platform) {
									share(shareAction, platform);

								}
							});
			}

			
		});
		cb_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Deletion runs only after the user confirms in the dialog.
				DialogHint.showCustomService(MyReportDetaiActivity.this,
						getString(R.string.redact_delete),
						getString(R.string.setting_cancel),
						getString(R.string.basic_action_1),
						new DialogHint.OnClickOKListener() {

							@Override
							public void onClickOK() {
								doDeleteReport(id);
							}
						});
			}
		});
	}
	/**
	 * Applies a size index 0..3 as 12, 15, 18 or 21 sp to the header title, stores it in
	 * settingInfo and caches it under SETTINGDATACACHE. Other indexes skip all of that but are
	 * still passed to the adapter.
	 */
	private void settingAndSaveCacheData(int index) {
		switch (index) {
		case 0:
			text_title.setTextSize(12);
			EJianApplication.settingInfo
					.setIndexCurruntTextSizeSetting(0);
			DataCacheUtil.setCacheData(context,
					EJianApplication.settingInfo,
					"SETTINGDATACACHE");
			break;
		case 1:
			text_title.setTextSize(15);
			EJianApplication.settingInfo
					.setIndexCurruntTextSizeSetting(1);
			DataCacheUtil.setCacheData(context,
					EJianApplication.settingInfo,
					"SETTINGDATACACHE");
			break;
		case 2:
			text_title.setTextSize(18);
			EJianApplication.settingInfo
					.setIndexCurruntTextSizeSetting(2);
			DataCacheUtil.setCacheData(context,
					EJianApplication.settingInfo,
					"SETTINGDATACACHE");
			break;
		case 3:
			text_title.setTextSize(21);
			EJianApplication.settingInfo
					.setIndexCurruntTextSizeSetting(3);
			DataCacheUtil.setCacheData(context,
					EJianApplication.settingInfo,
					"SETTINGDATACACHE");
			break;

		default:
			break;
		}
		if (adapter != null) {// 报告载入后 resolveData 再按保存的字号设置
			adapter.setIndexCurruntTextSizeSetting(index);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the share content from the loaded report. The link is the report's editDetail page
	 * with its id, plus userId when userInfo is set.
	 */
	private void share(ShareAction shareAction, SHARE_MEDIA platform) {
		if (myReportDetaiBean == null || myReportDetaiBean.getData() == null) return;// 报告未载入
		String title = myReportDetaiBean.getData().getTitle();
		String info = myReportDetaiBean.getData().getReport();
		// A missing or empty body falls back to a fixed description text.
		if (info == null || "".equals(info)) {
			info = "SAMPLEAPP\uff0c\u662f\u4e00\u6b3e\u57fa\u4e8e\u591a\u8bed\u8a00\u8d44\u8baf\u7684\u5927\u6570\u636e\u5206\u6790\u670d\u52a1\u5e73\u53f0\uff0c\u63d0\u4f9b\u57fa\u4e8e\u5173\u952e\u8bcd\u7684\u5f00\u653e\u5f0f\u5168\u7403\u8d44\u8baf\u6570\u636e\u5206\u6790\u4e1a\u52a1\u3002";
		}
		StringBuilder url=new StringBuilder();
		url.append("http://app.demo-service.example/h5/report/editDetail?id=").append(myReportDetaiBean.getData().getId());
		if(EJianApplication.userInfo!=null){
			url.append("&userId=").append(EJianApplication.userInfo.getUserId());
		}
		
		// For SINA the report title goes in the text and the link goes in the title slot. Other
		// platforms get the body as text and the report title as title.
		if (platform == SHARE_MEDIA.SINA) {
			shareAction.withText(title);
			shareAction.withTitle(url.toString());
		} else {
			shareAction.withText(info);
			shareAction.withTitle(title);
		}
		shareAction.withTargetUrl(url.toString());
		UMImage image = new UMImage(this, R.drawable.ic_launcher);
		shareAction.withMedia(image);
		shareAction.share();
	}
	/**
	 * Only head.code "1" counts as success. Any other code, or a body that isn't JSON, leaves the
	 * screen open with no message.
	 */
	private void doDeleteReport(String id){
		showLoadDialog();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("id", id);
		httpClientUtils.getInstance().httpClientPostJson
		(context, "http://app.demo-service.example/api/user/analyse/delete", map, new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean arg0, String data) {
				closeLoadDialog();
				try {
					JSONObject jsonReport=new JSONObject(data);
					String code=jsonReport.getJSONObject("head").getString("code");
					if(code.equals("1")){
						// Subscribers to tag deleteReport receive the position as a String.
						EventBus.getDefault().post(position+"", "deleteReport");
						MyReportDetaiActivity.this.finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	
	/**
	 * Counts non-overlapping occurrences of str2 in str1 by recursing on the text after each
	 * match, adding one to i each time. Example: countStr(0, "a<img>x</img>b<img>y</img>c",
	 * "<img>") returns 2.
	 */
	public  int countStr(int i,String str1,String str2) {    
		if(str1.indexOf(str2)==-1){   
			return i;   
		}else if(str1.indexOf(str2)!=-1){   
			i++;   
			return countStr(i,str1.substring(str1.indexOf(str2)+str2.length())   
					,str2);   
		}   
		return i;   
	}
	/**
	 * Splits "A<img>u1</img>B<img>u2</img>C" into titles {A, B, C} and urls {u1, u2}. Each pass
	 * takes the text before the next <img> and the URL up to </img>, then continues after </img>;
	 * the last pass takes the remaining text. Each <img> needs a later </img>, or substring
	 * throws.
	 */
	private void splitStr(String str) {
		int len=countStr(0, str, "<img>");
		urls=new String[len];
		titles=new String[len+1];
		for(int i=0;i<len+1;i++){
			String imgurl="";
			String title="";
			if(str.contains("<img>")){
				title=str.substring(0,str.indexOf("<img>"));
				// The offsets 5 and 6 skip the lengths of "<img>" and "</img>".
				imgurl=str.substring(str.indexOf("<img>")+5,str.indexOf("</img>"));
				str=str.substring(str.indexOf("</img>")+6,str.length());
			}else{
				title=str;
			}
			titles[i]=title;
			// The last pass carries no image, so urls gets no entry for it.
			if(i<urls.length){
				urls[i]=imgurl;
			}
		}
	}
	/**
	 * Handles EventBus tag saveReportEdit: it shows the saved hint for 2000 ms and refetches with
	 * isRefresh true.
	 */
	@Subcriber(tag="saveReportEdit")
	private void dosaveReportEdit(String msg){
		setHintDialogHintInfoRight(R.string.hint_saved_successfully);
		HintDialogRight.show(2000);
		sendData(true);
	}
}
