/*
 * Shows a news analysis report in a WebView and lets the user go back, add it to or remove it from
 * the collection, and share it. onCreate reads a ReportData from the intent extra "data" and picks
 * the page address. A manual report uses its own URL; otherwise an analysis address is built from
 * the info id, user id and source. The collect button posts to an add or delete endpoint based on
 * the current state, then flips that state in the same ReportData and redraws the icon. Sharing
 * derives a link from the loaded address, and the WebView client keeps navigation inside the view.
 */
package com.mellatix.ejian;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.ReportData;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.utils.SharePopupWindow;
import com.mellatix.ejian.utils.ShareUtils;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.GifView;
import com.mellatix.ejian.view.ProgressWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends SwipeBackActivity {

	private ImageView image_compile, image_collect, image_back,
			image_share;
	private ProgressWebView web_details;
	/**
	 * Address loaded into the WebView; share derives the share link from it, so it must be set
	 * before any share tap.
	 */
	private String url;
	private GifView loading_animation;
	private RelativeLayout loading_animation_layout;
	/**
	 * Read once in onCreate and changed by collect, so later taps see the new state; the extra
	 * must be present, or onCreate fails on its first use.
	 */
	private ReportData data;

	private Handler handler = new Handler(){
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_headdetails);

		image_compile = (ImageView) findViewById(R.id.headdetetails_image_compile);
		image_collect = (ImageView) findViewById(R.id.headdetetails_image_collect);
		image_back = (ImageView) findViewById(R.id.headdetetails_image_back);
		image_share = (ImageView) findViewById(R.id.headdetetails_image_share);
		web_details = (ProgressWebView) findViewById(R.id.headdetetails_webview);
		loading_animation_layout = (RelativeLayout) findViewById(R.id.loading_animation_layout);
		loading_animation = (GifView) findViewById(R.id.loading_animation);
		loading_animation_layout.setVisibility(View.VISIBLE);
		loading_animation.setMovieResource(R.raw.animation_gif);
		data = (ReportData) getIntent().getSerializableExtra("data");

		// Only "2" selects a manual report. Any other value builds the analysis URL and reveals
		// the edit and collect icons, which otherwise keep their layout visibility.
		if (data.getIsManualReport().equals("2")) {
			url = data.getManualReportUrl();
		} else {
			String infoid = data.getInfoId();
			// A logged-out user gets an empty userId, giving "...&userId=&source=...".
			String userId = "";
			if(EJianApplication.userInfo != null){
				userId = EJianApplication.userInfo.getUserId();
			}
			String source = data.getSource();

			url = "http://app.news-platform.example/h5/analyse/info?infoId=" + infoid + "&userId=" + userId
					+ "&source=" + source;
			image_compile.setVisibility(View.VISIBLE);
			image_collect.setVisibility(View.VISIBLE);
		}
		
		// 显示是否收藏
		if(data.getIsCollect()){
			image_collect.setImageResource(R.drawable.zxxq_sc_fg);
		}else{
			image_collect.setImageResource(R.drawable.zxxq_sc);
		}

		WebSettings webSettings = web_details.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setBuiltInZoomControls(false);

		web_details.loadUrl(url);
		web_details.setWebViewClient(new webViewClient());
		
		sendListener();
	}
	
	private void sendListener() {
		//返回
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//收藏
		image_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the state at tap time; collect picks add or delete from it and flips it
				// only after a successful response.
				collect(data.getIsCollect());
			}
		});
		//分享
		image_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup hands back a prepared ShareAction and the chosen platform, and share
				// fills in the text, title, link and image.
				SharePopupWindow.instance(ReportActivity.this).openShareWindow(image_share, new ShareUtils.OnShareListener() {
					@Override
					public void startShare(ShareAction shareAction,SHARE_MEDIA media) {
						share(shareAction,media);
					}
				});
			}
		});
	}

	/**
	 * 收藏
	 * @param isCollect 当前是否已收藏：false收藏，true取消收藏
	 */
	private void collect(final boolean isCollect) {
		// Both endpoints get the same four identifiers; only the URL differs.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = null;
		params.put("id", data.getId());
		params.put("srcId", data.getSrcId());
		params.put("source", data.getSource());
		params.put("isPushed", data.getIsPushed());
		//收藏
		if(!isCollect){
			url = "http://app.news-platform.example/api/news/collect";
		}else{
			//取消收藏
			url = "http://app.news-platform.example/api/user/news/collect/delete";
		}
		// The callback closes this dialog whatever the outcome.
		showLoadDialog();
		httpClientUtils.getInstance().httpClientPostJson(this, url, params, new httpClientUtils.OnHttpDataValueListener() {
			@Override
			public void setData(boolean isSuccess, String value) {
				closeLoadDialog();
				// A failed request shows a generic failure; a server code other than "1" shows its
				// msg, and + "" turns a null msg into "null".
				if(isSuccess){
					ReturnBean bean = new ReturnBean(value);
					if("1".equals(bean.getCode())){
						if(isCollect){
							// The state is stored as the string "0" or "1", and the icon below is
							// redrawn by reading it back through getIsCollect.
							data.setIsCollect("0");
							setHintDialogHintInfo(R.string.basic_cancel_connection_success);
						}else{
							data.setIsCollect("1");
							setHintDialogHintInfo(R.string.success_connection);
						}
						// 显示是否收藏
						if(data.getIsCollect()){
							image_collect.setImageResource(R.drawable.zxxq_sc_fg);
						}else{
							image_collect.setImageResource(R.drawable.zxxq_sc);
						}
					}else{
						setHintDialogHintInfo(bean.getMsg() + "");
					}
				}else{
					setHintDialogHintInfo(R.string.hint_operation_failed);
				}
				// A one-second hint follows every outcome.
				HintDialog.show(1000);
			}
		});
	}
	/**
	 * 分享
	 * @param shareAction
	 * @param media
	 */
	private void share(ShareAction shareAction, SHARE_MEDIA media) {
		String title = data.getTitle();
		// A null title becomes an empty string so withText never receives null.
		if(title == null || "".equals(title)){
			title = "";
		}
		String info = data.getRemark();
		if(info == null || "".equals(info)){
			// An empty remark falls back to getMediaNameZh of the banner media, then to the fixed
			// text below.
			info = data.getBannersMedia().getMediaNameZh();
			if(info == null || "".equals(info)){
				info = "YEESIGHT\u8bd1\u89c1\uff0c\u662f\u4e00\u6b3e\u57fa\u4e8e\u591a\u8bed\u8a00\u8d44\u8baf\u7684\u5927\u6570\u636e\u5206\u6790\u670d\u52a1\u5e73\u53f0\uff0c\u63d0\u4f9b\u57fa\u4e8e\u5173\u952e\u8bcd\u7684\u5f00\u653e\u5f0f\u5168\u7403\u8d44\u8baf\u6570\u636e\u5206\u6790\u4e1a\u52a1\u3002";
			}
		}
		// Turns an analysis address into its report detail address, and a manual URL without that
		// path passes through unchanged; "...info?infoId=5&userId=&source=x" becomes
		// "...detail?infoId=5&userId=&source=x&share=1", and a URL with no "?" gets "?share=1".
		String shareUrl = url.replace("h5/analyse/info", "h5/report/detail");
		// 非人工报告的链接已带查询参数
		shareUrl = shareUrl + (shareUrl.contains("?") ? "&" : "?") + "share=1";
		
		// The SINA platform gets only the title as its text, while other platforms get the summary
		// as text and the title as title.
		if(media == SHARE_MEDIA.SINA){
			shareAction.withText(title);
			shareAction.withTitle(url);
		}else{
			shareAction.withText(info);//正文
			shareAction.withTitle(title);//标题
		}
		
		shareAction.withTargetUrl(shareUrl);//点击跳转链接
		// Every platform gets the launcher icon as the share image.
		shareAction.withMedia(new UMImage(this, R.drawable.ic_launcher));
		shareAction.share();
	}
	
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 设置点击网页里面的链接还是在当前的WebView里跳转
			view.loadUrl(url);
			// Loading the link here and returning true keeps every clicked link inside this
			// WebView.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, including those reached through links; only onCreate
			// shows the overlay, so it stays hidden afterwards.
			loading_animation.setPaused(true);
			loading_animation_layout.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
}
