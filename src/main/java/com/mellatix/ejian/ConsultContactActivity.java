/*
 * Shows two web pages in one screen, one per tab, behind a loading overlay. The left page starts
 * 500 ms after the right one. In either view, links without "http" open another activity with an
 * id cut from the URL. When an infoid extra is present, initData posts a topic info request. A
 * non-empty reply shows the details bar, sets the collect icon and chains into initTopicData,
 * which fills zhtitle and zhhead for the edit screen. sendListener wires the buttons and tab
 * labels, and isNews records the chosen tab, which share() uses to build its URL.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.bean.SocialInfoBean;
import com.mellatix.ejian.utils.EditTypeEnum;
import com.mellatix.ejian.utils.SharePopupWindow;
import com.mellatix.ejian.utils.ShareUtils;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.GifView;
import com.mellatix.ejian.view.ProgressWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subcriber;

public class ConsultContactActivity extends SwipeBackActivity {

	private ProgressWebView webview, webview2;
	/**
	 * Set by the left and right clients when their page finishes and never reset, so a later
	 * navigation in either view meets the both-true test again.
	 */
	private boolean isCloseView1;
	private boolean isCloseView2;
	private RelativeLayout loading_layout;
	private GifView loading_animation;
	private Intent intent;
	private String leftUrl, rightUrl;
	private TextView text_consult, text_contact;
	private LinearLayout consult_details_layout;
	private ImageView image_collect, image_share, image_edit, image_back;
	/**
	 * True while the left tab is chosen; it starts true in onCreate and only the tab labels change
	 * it.
	 */
	private boolean isNews;
	private List<SocialInfoBean.AnalyseData> listAnalyseData;
	/**
	 * Set at the start of the first info reply, whatever its outcome; until then both tab labels
	 * ignore clicks. With no infoid extra, initData never runs and this stays false.
	 */
	private boolean isLoading;
	/**
	 * Null until an info reply arrives with a non-empty body; share() and doCollect read it
	 * without a null check.
	 */
	private SocialInfoBean data;
	/**
	 * Filled by the topic detail reply when its code is "1"; otherwise both stay null and are
	 * passed to RedactActivity as null.
	 */
	private String zhhead, zhtitle;
	private String infoid, source, isPushed,isManualReport;

	/**
	 * Mirrors the collect icon; doCollect takes it to choose between the add and delete endpoints.
	 */
	private boolean isCollection = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();
		leftUrl = intent.getStringExtra("leftUrl");
		rightUrl = intent.getStringExtra("rightUrl");
		isManualReport=intent.getStringExtra("isManualReport");

		infoid = intent.getStringExtra("infoid");
		source = intent.getStringExtra("source");
		isPushed = intent.getStringExtra("isPushed");

		setContentView(R.layout.activity_consult_contact);

		text_consult = (TextView) findViewById(R.id.consult_text_consult);
		text_contact = (TextView) findViewById(R.id.consult_text_contact);
		webview = (ProgressWebView) findViewById(R.id.consult_webView);
		webview2 = (ProgressWebView) findViewById(R.id.consult_webView2);
		consult_details_layout = (LinearLayout) findViewById(R.id.consult_details_layout);
		image_collect = (ImageView) findViewById(R.id.consult_details_collect);
		image_share = (ImageView) findViewById(R.id.consult_details_share);
		image_edit = (ImageView) findViewById(R.id.consult_details_compile);
		image_back = (ImageView) findViewById(R.id.consult_image_back);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		loading_animation = (GifView) findViewById(R.id.loading_animation);

		loading_layout.setVisibility(View.VISIBLE);
		loading_animation.setMovieResource(R.raw.animation_gif);// 设置组件背景图为动画

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置允许访问文件数据
		webSettings.setAllowFileAccess(true);
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(false);
		webview.setWebViewClient(new webViewClient());

		WebSettings webSettings2 = webview2.getSettings();
		webSettings2.setJavaScriptEnabled(true);
		// 设置允许访问文件数据
		webSettings2.setAllowFileAccess(true);
		// 设置出现缩放工具
		webSettings2.setBuiltInZoomControls(false);
		webview2.setWebViewClient(new webViewClient2());

		// 加载需要显示的网页
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				webview.loadUrl(leftUrl);
			}
		}, 500);

		webview2.loadUrl(rightUrl);

		isNews = true;
		// Both branches hide the details bar; only the info reply callback or the left tab label
		// can show it.
		if (infoid != null && !"".equals(infoid)) {
			consult_details_layout.setVisibility(View.GONE);
			initData();
		} else {
			consult_details_layout.setVisibility(View.GONE);
		}

		sendListener();

	}

	private Handler handler = new Handler() {
	};

	/**
	 * Client for the left view; its finish step mirrors webViewClient2's with its own flag.
	 */
	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.contains("http")) {
				view.loadUrl(url);
			} else {
				String id = url.substring(url.lastIndexOf("=") + 1, url.length());
				Intent intent = new Intent(ConsultContactActivity.this, RecommendNewsActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("srcId", id);
				intent.putExtra("source", "3");
				intent.putExtra("isPushed", "");
				startActivity(intent);
			}

			// Returning true stops the WebView loading the URL itself, which is why the http
			// branch calls loadUrl explicitly.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Each client sets only its own flag, so the overlay goes away only after both pages
			// have finished. While the left tab is chosen, finishing also hides webview2, leaving
			// the left page as the visible one.
			isCloseView1 = true;
			if (isCloseView1 && isCloseView2) {
				loading_animation.setPaused(true);
				loading_layout.setVisibility(View.GONE);
				if (isNews) {
					webview2.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Client for the right view: same link rule as the left one, but in-app links open
	 * SocialInfoActivity with only an "id" extra.
	 */
	private class webViewClient2 extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.contains("http")) {
				view.loadUrl(url);
			} else {
				String id = url.substring(url.lastIndexOf("=") + 1, url.length());
				Intent intent = new Intent(ConsultContactActivity.this, SocialInfoActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			isCloseView2 = true;
			if (isCloseView1 && isCloseView2) {
				loading_animation.setPaused(true);
				loading_layout.setVisibility(View.GONE);
				if (isNews) {
					webview2.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// userId is sent only for a logged-in user. The source extra gets ",3" appended, so "1"
		// becomes "1,3" and a missing extra becomes "null,3".
		Map<String, Object> map = new HashMap<String, Object>();
		if (EJianApplication.userInfo != null) {
			map.put("userId", EJianApplication.userInfo.getUserId());
		}
		map.put("source", source + ",3");
		map.put("id", infoid);
		map.put("count", "20");
		map.put("srcId", infoid);
		map.put("page", "1");
		map.put("isPushed", isPushed);
		httpClientUtils.getInstance().httpClientPostJson(this, "http://app.newsportal.example/api/topic/info", map, new httpClientUtils.OnHttpDataValueListener() {

			@Override
			public void setData(boolean b, String value) {
				// Set before the success check, so the tabs unlock even when the request fails or
				// returns an empty body.
				isLoading = true;
				if (b && value != null && !"".equals(value)) {
					
					///此infoid存在，则显示该模块
					consult_details_layout.setVisibility(View.VISIBLE);

					//如果事人工编辑的，  则只显示分享按钮
					if("2".equals(isManualReport)){
						image_collect.setVisibility(View.GONE);
						image_edit.setVisibility(View.GONE);
					}else{
						image_collect.setVisibility(View.VISIBLE);
						image_edit.setVisibility(View.VISIBLE);
					}
					data = new SocialInfoBean(value);
					// An isCollect of "1" means the item is already collected; any other value,
					// including null, shows the plain icon.
					if (data.getIsCollect() != null && data.getIsCollect().equals("1")) {
						image_collect.setImageResource(R.drawable.zxxq_sc_fg);
						isCollection = true;
					} else {
						image_collect.setImageResource(R.drawable.zxxq_sc);
						isCollection = false;
					}

					//完成以上步骤, 则开始获取  zhhead   zhtitle 数据
					initTopicData();

				}
			}
		});
	}

	/**
	 * 分享
	 */
	private void share(ShareAction shareAction, SHARE_MEDIA platform) {
		// The title falls back to the app name when the reply had none. The link comes from the
		// left URL with its path rewritten, or from the right URL with "&type=0" turned into
		// "&type=1".
		String title = data.getTitle();

		if (title == null || "".equals(title)) {
			title = getResources().getString(R.string.app_name);
		}
		String descritipon = "YEESIGHT译见，是一款基于多语言资讯的大数据分析服务平台，提供基于关键词的开放式全球资讯数据分析业务。";
		String shaerUrl;
		if (isNews) {
			shaerUrl = leftUrl.replaceAll("h5/analyse/info", "h5/report/detail");
		} else {
			shaerUrl = rightUrl.replaceAll("&type=0", "&type=1");
		}
		if (EJianApplication.userInfo != null) {
			// Appended with "&", so the user id joins a query string that the chosen URL already
			// carries.
			shaerUrl = shaerUrl + "&userId=" + EJianApplication.userInfo.getUserId();
		}
		// For Sina the text is the title and the title is first set to the link; other platforms
		// get the fixed description as text.
		if (platform == SHARE_MEDIA.SINA) {
			shareAction.withText(title);
			shareAction.withTitle(shaerUrl);
		} else {
			shareAction.withText(descritipon);
			shareAction.withTitle(title);
		}
		shareAction.withTitle(title);
		shareAction.withTargetUrl(shaerUrl);
		shareAction.withMedia(new UMImage(this, R.drawable.ic_launcher));
		shareAction.share();
	}

	/**
	 * The collect and edit buttons send guests to LoginActivity instead of acting. The tab labels
	 * only switch views once isLoading is set.
	 */
	private void sendListener() {
		image_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (EJianApplication.userInfo == null) {
					Intent intent = new Intent(ConsultContactActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					// Passes the current state, so true asks doCollect to remove the item and
					// false to add it.
					doCollect(isCollection);
				}
			}
		});
		image_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharePopupWindow.instance(ConsultContactActivity.this).openShareWindow(image_share, new ShareUtils.OnShareListener() {
					@Override
					public void startShare(ShareAction shareAction, SHARE_MEDIA platform) {
						share(shareAction, platform);
					}
				});
			}
		});
		image_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (EJianApplication.userInfo == null) {
					Intent intent = new Intent(ConsultContactActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ConsultContactActivity.this, RedactActivity.class);
					// zhtitle goes out as "head" and zhhead as "title"; both come from
					// initTopicData.
					intent.putExtra("head", zhtitle);
					intent.putExtra("title", zhhead);
					intent.putExtra("srcId", infoid);
					intent.putExtra("source", "");
					intent.putExtra("istype", EditTypeEnum.ANANSY_REPORT_EDIT_SAVE.getType());
					startActivity(intent);
				}
			}
		});
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ConsultContactActivity.this.finish();
			}
		});
		text_consult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isLoading) {
					isNews = true;
					text_consult.setTextColor(getResources().getColor(R.color.title_lift));
					text_contact.setTextColor(getResources().getColor(R.color.title_right));
					webview.setVisibility(View.VISIBLE);
					webview2.setVisibility(View.GONE);

					// The details bar needs the info reply's data, as in onCreate.
					if (data != null) {
						consult_details_layout.setVisibility(View.VISIBLE);
						if("2".equals(isManualReport)){
							image_collect.setVisibility(View.GONE);
							image_edit.setVisibility(View.GONE);
						}else{
							image_collect.setVisibility(View.VISIBLE);
							image_edit.setVisibility(View.VISIBLE);
						}
					} else {
						consult_details_layout.setVisibility(View.GONE);
					}
				}

			}
		});
		text_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isLoading) {
					isNews = false;
					text_contact.setTextColor(getResources().getColor(R.color.title_lift));
					text_consult.setTextColor(getResources().getColor(R.color.title_right));
					webview.setVisibility(View.GONE);
					webview2.setVisibility(View.VISIBLE);
					// The right tab hides collect and edit but leaves the details bar and share
					// button as they were.
					image_collect.setVisibility(View.GONE);
					image_edit.setVisibility(View.GONE);

				}
			}
		});
	}

	/**
	 * 更新收藏状态
	 * 
	 * @param isCollection
	 */
	private void upDataCollectionSatate(boolean isCollection) {
		// Uses the same pair of drawables as initData: zhxq_sc_fg when collected, zxxq_sc
		// otherwise.
		if (isCollection) {
			image_collect.setImageResource(R.drawable.zxxq_sc_fg);
		} else {
			image_collect.setImageResource(R.drawable.zxxq_sc);
		}
	}

	/**
	 * 收藏
	 * 
	 * @param isCollect
	 */

	private void doCollect(final boolean isCollect) {
		// Posts the ids from data to the collect or delete endpoint. On code "1" it shows a hint
		// for 2000 ms and flips isCollection and the icon. Any other code passes the server
		// message to the hint. A transport failure sets a generic failure hint.
		showLoadDialog();
		String url;
		Map<String, Object> params = new HashMap<String, Object>();
		// The info id is sent both as id and as srcId.
		params.put("id", data.getInfoId());
		params.put("srcId", data.getInfoId());
		params.put("source", data.getSource());
		params.put("isPushed", data.getIsPushed());
		if (!isCollect) {
			url = "http://app.newsportal.example/api/analyse/collect";
		} else {
			url = "http://app.newsportal.example/api/user/analyse/collect/delete";
		}
		httpClientUtils.getInstance().httpClientPostJson(this, url, params, new httpClientUtils.OnHttpDataValueListener() {
			@Override
			public void setData(boolean b, String value) {
				closeLoadDialog();
				if (b) {
					ReturnBean bean = new ReturnBean(value);
					// 收藏成功
					if ("1".equals(bean.getCode())) {
						if (isCollect) {
							setHintDialogHintInfoRight(R.string.basic_cancel_connection_success);
							HintDialogRight.show(2000);
							isCollection = false;
						} else {
							setHintDialogHintInfoRight(R.string.success_connection);
							HintDialogRight.show(2000);
							isCollection = true;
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
	 * 初始化topic数据
	 */
	private void initTopicData() {
		// Runs only after data is set by the info reply. The source defaults to "1" when empty,
		// and srcId uses data.getId() rather than the info id.
		Map<String, Object> params = new HashMap<String, Object>();
		if (data.getSource() != null && !"".equals(data.getSource())) {
			params.put("source", data.getSource());
		} else {
			params.put("source", "1");
		}
		params.put("id", data.getInfoId());
		params.put("srcId", data.getId());
		params.put("isPushed", data.getIsPushed());
		
		httpClientUtils.getInstance().httpClientPostJson(this, "http://app.newsportal.example/api/topic/detail", params, new httpClientUtils.OnHttpDataValueListener() {
			@Override
			public void setData(boolean b, String value) {
				if (b && value != null && !"".equals(value)) {
					// This local data shadows the field, so the detail reply never replaces the
					// info bean used by share and doCollect.
					SocialInfoBean data = new SocialInfoBean(value);
					if ("1".equals(data.getCode())) {

						zhtitle = data.getTitle();
						// 如果有图片数据, 则拼接照片

						listAnalyseData = data.getList();
						if (listAnalyseData != null && listAnalyseData.size() > 0) {
							// The remark is followed by one title line and one <img> line per list
							// item.
							zhhead = data.getRemark() + appendImages(listAnalyseData);
						} else {
							zhhead = data.getRemark();
						}

					}
				}

			}
		});
	}

	/**
	 * The initial capacity of size times 3 is only a sizing hint; the builder grows as the titles
	 * and URLs are appended.
	 */
	private String appendImages(List<SocialInfoBean.AnalyseData> listAnalyseData) {
		StringBuilder stringBuilder = new StringBuilder(listAnalyseData.size() * 3);

		// Every item is appended. With items A and B and image urls a and b, the result is
		// "A\n<img>a</img>\nB\n<img>b</img>\n".
		for (int i = 0, len = listAnalyseData.size(); i < len; i++) {
			stringBuilder.append(listAnalyseData.get(i).getTitle() + "\n").append("<img>" + listAnalyseData.get(i).getDataImage() + "</img>\n");
		}
		return stringBuilder.toString();
	}

	/**
	 * Runs when an event tagged "saveAnansyReportEdit" is posted on the event bus, and shows the
	 * saved hint for 2000 ms.
	 */
	@Subcriber(tag = "saveAnansyReportEdit")
	private void doSaveAnansyReportEdit(String msg) {
		// 保存成功提示
		setHintDialogHintInfoRight(R.string.hint_saved_successfully);
		HintDialogRight.show(2000);
	}
}
