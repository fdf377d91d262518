/*
 * Shows one report in a WebView with back, edit, collect and share buttons, and loads the report's
 * topic detail in the background for the edit screen. onCreate reads the ReportData and list
 * position from the Intent, starts the detail request, builds the page URL, configures the WebView
 * and wires the buttons. The detail reply fills bean, zhtitle and zhhead, which the edit and share
 * handlers read later; until it arrives they are null. Collect toggles isCollection through a
 * server call and posts an EventBus event carrying the list position so another screen can add or
 * remove the row.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.ReportData;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.bean.SocialInfoBean;
import com.mellatix.ejian.utils.EditTypeEnum;
import com.mellatix.ejian.utils.SharePopupWindow;
import com.mellatix.ejian.utils.ShareUtils;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 专题详情
 */
public class ReportConnectionDetailActivity extends SwipeBackActivity {
	private ImageView image_compile, image_collect, image_share, image_back;
	private WebView web_details;
	private String url;
	/**
	 * List position from the Intent, used only in the collect events so the receiving list can
	 * find the row.
	 */
	private int position;
	private Context context;
	private ReportData data;
	/**
	 * Starts true, so the icon first shows the collected state and the first tap on collect calls
	 * the delete endpoint.
	 */
	private boolean isCollection = true;
	
	private SocialInfoBean bean;
	/**
	 * Both stay null until initTopicData's request succeeds with code "1"; the edit button passes
	 * them on as they are.
	 */
	private String zhtitle,zhhead;
	private List<SocialInfoBean.AnalyseData> listAnalyseData;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getApplicationContext();
		setContentView(R.layout.activity_recommend_headdetails);
		setAttachToActivity(true);
		
		image_compile = (ImageView) findViewById(R.id.headdetetails_image_compile);
		image_collect = (ImageView) findViewById(R.id.headdetetails_image_collect);
		image_back = (ImageView) findViewById(R.id.headdetetails_image_back);
		image_share = (ImageView) findViewById(R.id.headdetetails_image_share);
		web_details = (WebView) findViewById(R.id.headdetetails_webview);
		
		// The caller must supply "data": a missing extra leaves it null, and initTopicData
		// dereferences it right away.
		data = (ReportData) getIntent().getSerializableExtra("data");
		position = getIntent().getIntExtra("position", 0);
		
		// The request runs asynchronously, so the page load below starts without waiting for it.
		initTopicData();
		// A value of "2" loads the manual report URL directly and leaves the edit and collect
		// buttons at their layout visibility; any other value builds the analysis page URL and
		// shows both buttons. getIsManualReport must not return null here.
		if (data.getIsManualReport().equals("2")){
			// 线下报告不显示收藏等按钮
			url = data.getManualReportUrl();
		}else{
			String infoid = data.getInfoId();
			// An empty userId is sent when nobody is logged in, so the URL still carries every
			// parameter.
			String userId = "";
			if(EJianApplication.userInfo != null){
				userId = EJianApplication.userInfo.getUserId();
			}
			String source = data.getSource();
			url = UrlPath.SPECIALEFTURL + "infoId=" + infoid + "&userId=" + userId + "&source=" + source; 
			image_compile.setVisibility(View.VISIBLE);
			image_collect.setVisibility(View.VISIBLE);
		
		}

		// Picks the icon from isCollection; upDataCollectionSatate repeats the same choice after
		// each toggle.
		if (isCollection) {
			image_collect.setImageResource(R.drawable.zxxq_sc_fg);
		} else {
			image_collect.setImageResource(R.drawable.zxxq_sc);
		}
		
		WebSettings webSettings = web_details.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		web_details.loadUrl(url);
		// Links followed from the page go through webViewClient below, which keeps web links in
		// this view and turns other links into a news screen.
		web_details.setWebViewClient(new webViewClient());
		sendListener();
	}

	/**
	 * Posts source, id, srcId and isPushed, with id and srcId both set to the report's srcId. On a
	 * reply with code "1" the title becomes zhtitle and the remark, plus the chart text from
	 * appendImages when the list is non-empty, becomes zhhead; any other reply leaves both
	 * unchanged. The load dialog closes on every reply.
	 */
	private void initTopicData() {
		showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source",data.getSource() );
		params.put("id", data.getSrcId());
		params.put("srcId", data.getSrcId());
		params.put("isPushed", data.getIsPushed());
					
		httpClientUtils.getInstance().httpClientPostJson(context, "http://app.service.example/api/topic/detail", params,
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean isSuccess, String value) {
						closeLoadDialog();
						if (isSuccess && value != null && !"".equals(value)) {
							bean = new SocialInfoBean(value);
							if ("1".equals(bean.getCode())) {
								zhtitle = bean.getTitle();
								listAnalyseData = bean.getList();	
								//内容 + 新闻图表列表。主要是服务器返回数据格式和安卓的不一样
								if(listAnalyseData != null && listAnalyseData.size() > 0 ){
									zhhead = bean.getRemark() + appendImages(listAnalyseData);
								}else{
									zhhead = bean.getRemark() ;
								}
							}
						}
					}
				});
	}

	//图标占位符
	private String appendImages(List<SocialInfoBean.AnalyseData> listAnalyseData) {
		//由于每个StringBuilder都会被初始化一定的容量，所以最好能预估一个合理值，减少自动扩容的次数;
		StringBuilder stringBuilder = new StringBuilder(listAnalyseData.size() * 3);
		// Each item becomes its title line followed by its image inside <img> tags, e.g. title "A"
		// with image "x.png" gives "A\n<img>x.png</img>\n". An exception while reading an item
		// ends the loop, and the text built so far is still returned.
		try{
			for (int i = 0, length = listAnalyseData.size(); i < length; i++) {
				stringBuilder.append(listAnalyseData.get(i).getTitle() + "\n").append("<img>" + listAnalyseData.get(i).getDataImage() + "</img>" + "\n");
			}
		}catch(Exception e){
			//ignore 服务器数据格式不正确
		}
		
		return stringBuilder.toString();
	}
		
	private void sendListener() {
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image_compile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the topic title as "head" and the remark text as "title", together with
				// the srcId, the media source name and the edit type RedactActivity is opened
				// with.
				Intent intent = new Intent(context, RedactActivity.class);
				intent.putExtra("head", zhtitle);
				intent.putExtra("title", zhhead);
				intent.putExtra("id", data.getSrcId());
				intent.putExtra("source", data.getBannersMedia().getMediaNameSrc());
				intent.putExtra("istype", EditTypeEnum.MY_CONNECTION_REPORT_EDIT_SAVE.getType());
				startActivity(intent);
			}
		});
		image_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current state, so a collected report is removed and an uncollected
				// one is added.
				doCollect(isCollection);
			}
		});
		image_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePopupWindow.instance(ReportConnectionDetailActivity.this).openShareWindow(image_share, new ShareUtils.OnShareListener() {
					@Override
					public void startShare(ShareAction shareAction, SHARE_MEDIA shareMedia) {
						share(shareAction, shareMedia);
					}
				});
			}
		});
	}

	/**
	 * isCollect is the state before the tap: true calls the delete endpoint, false the collect
	 * endpoint. Only a reply with code "1" flips isCollection, updates the icon and posts
	 * "removeData" or "addData"; otherwise isCollection stays as it was and the hint text is set
	 * from the reply's msg or the generic failure string.
	 */
	private void doCollect(final boolean isCollect) {
		showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", data.getSrcId());//id表示详情数据的id
		params.put("srcId", data.getSrcId());
		params.put("source", data.getSource());
		params.put("isPushed", data.getIsPushed());
		
		String url;
		if (!isCollect) {
			url = "http://app.service.example/api/analyse/collect";
		} else {
			url = "http://app.service.example/api/user/analyse/collect/delete";
		}
		httpClientUtils.getInstance().httpClientPostJson(this, url, params,
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean isSuccess, String value) {
						closeLoadDialog();
						if (isSuccess) {
							ReturnBean bean = new ReturnBean(value);
							if ("1".equals(bean.getCode())) {
								if (isCollect) {
									setHintDialogHintInfoRight(R.string.basic_cancel_connection_success);
									HintDialogRight.show(2000);
									isCollection = false;
									// The payload is string concatenation, not addition: "2"
									// followed by the position, e.g. position 12 posts "212".
									EventBus.getDefault().post(2 + "" + position, "removeData");
								} else {
									setHintDialogHintInfoRight(R.string.success_connection);
									HintDialogRight.show(2000);
									isCollection = true;
									EventBus.getDefault().post(2 + "" + position, "addData");
								}
								upDataCollectionSatate(isCollection);
							} else {
								setHintDialogHintInfo(bean.getMsg() + "");
							}
						} else {
							setHintDialogHintInfo(R.string.hint_operation_failed);
						}
					}
				});
	}
	
	/**
	 * Collected shows zxxq_sc_fg, not collected shows zxxq_sc, matching the initial choice in
	 * onCreate.
	 */
	private void upDataCollectionSatate(boolean collection) {
		if (collection) {
			image_collect.setImageResource(R.drawable.zxxq_sc_fg);
		} else {
			image_collect.setImageResource(R.drawable.zxxq_sc);
		}
	}

	private void collect(final boolean isCollection) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", data.getId());
		params.put("srcId", data.getSrcId());
		params.put("source", data.getSource());
		params.put("isPushed", data.getIsPushed());
		
		String url;
		if (!isCollection) {
			url = "http://app.service.example/api/news/collect";
		} else {
			url = "http://app.service.example/api/user/news/collect/delete";
		}
		showLoadDialog();
		httpClientUtils.getInstance().httpClientPostJson(this, url, params, 
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean isSuccess, String value) {
						closeLoadDialog();
						if (isSuccess) {
							ReturnBean bean = new ReturnBean(value);
							if ("1".equals(bean.getCode())) {
								if (isCollection) {
									data.setIsCollect("0");
									setHintDialogHintInfo(R.string.basic_cancel_connection_success);
									EventBus.getDefault().post(2 + "" + position, "removeData");
								} else {
									data.setIsCollect("1");
									setHintDialogHintInfo(R.string.success_connection);
									EventBus.getDefault().post(2 + "" + position, "addData");
								}
								if (data.getIsCollect()) {
									image_collect.setImageResource(R.drawable.zxxq_sc_fg);
								} else {
									image_collect.setImageResource(R.drawable.zxxq_sc);
								}
							} else {
								setHintDialogHintInfo(bean.getMsg() + "");
							}
						} else {
							setHintDialogHintInfo(R.string.hint_operation_failed);
						}
						HintDialog.show(1000);
					}
				});
	}

	private void share(ShareAction shareAction, SHARE_MEDIA shareMedia) {
		// 专题详情还没取到（或没取到）时 bean 为 null，用下面的默认标题与正文
		String title = bean == null ? null : bean.getTitle();
		if (title == null || "".equals(title)) {
			title = "";
		}
		String info = bean == null ? null : bean.getRemark();
		if (info == null || "".equals(info)) {
			info = "EXAMPLEAPP，是一款基于多语言资讯的大数据分析服务平台，提供基于关键词的开放式全球资讯数据分析业务。";
		}
		// Swaps the path segment "h5/analyse/info" for "h5/report/detail" in the loaded page URL;
		// a URL without that segment, such as a manual report URL, is shared unchanged.
		String onclicUrl = url.replace("h5/analyse/info", "h5/report/detail");
		// For SHARE_MEDIA.SINA the title goes in as text and the page URL as title; every other
		// platform gets the remark or the default blurb as text and the title as title.
		if (shareMedia==SHARE_MEDIA.SINA) {
			shareAction.withText(title);
			shareAction.withTitle(url);
		}else{
			shareAction.withText(info);
			shareAction.withTitle(title);
		} 
		shareAction.withTargetUrl(onclicUrl);
		shareAction.withMedia(new UMImage(this, R.drawable.ic_launcher));
		shareAction.share();
	}
	
	/**
	 * Runs when an EventBus event tagged "recommendNewsEdit" reaches this activity, and only shows
	 * the saved hint for two seconds.
	 */
	@Subcriber(tag = "recommendNewsEdit")
	private void doSaveAnansyReportEdit(String s){
		setHintDialogHintInfoRight(R.string.hint_saved_successfully);
		HintDialogRight.show(2000);
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "http" anywhere is loaded in this same view; all others are
			// treated as in-app news links.
			if (url.contains("http")) {
				view.loadUrl(url);
			} else {
				String id = url.substring(url.lastIndexOf("=")+1, url.length());
				Intent intent = new Intent(ReportConnectionDetailActivity.this, RecommendNewsActivity.class);
				intent.putExtra("id", "" + id);
				intent.putExtra("srcId", "" + id);
				intent.putExtra("source", "3");
				intent.putExtra("isPushed", "");
				startActivity(intent);
			}
			// Returning true on both branches means the WebView never navigates by itself; pages
			// change only through the loadUrl call above.
			return true;
		}
	}
}
