/*
 * Robolectric tests that drive the reading screens (news detail, social post, topic analysis and
 * report pages) against a backend started once for the class, and assert on views, dialogs, popup
 * windows, started intents and the recorded share actions. Helpers open each screen with the same
 * intent extras the app's list screens pass, then wait on a UI condition before asserting, such as
 * the loading animation being gone, an adapter being set or a hint dialog showing. State shared
 * across calls is the static user and token in EJianApplication set by login(), the
 * ShareAction.SHARED list, and the active network set through the shadow ConnectivityManager.
 * Language dialogs are driven by list position, so every test first waits for the language list.
 */
package com.mellatix.ejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellatix.ejian.adapter.RecommendNewsAdapter;
import com.mellatix.ejian.adapter.RecommendNewsConnectionDetailAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.CorrelationBodyRelate;
import com.mellatix.ejian.bean.InfoSocialBean;
import com.mellatix.ejian.bean.NewTextData;
import com.mellatix.ejian.bean.ReportData;
import com.mellatix.ejian.bean.SettingInfoBean;
import com.mellatix.ejian.bean.UserInfoBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.ImageUtil;
import com.mellatix.ejian.utils.LoadDialog;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 阅读新闻与社交信息：详情、相关阅读、收藏、翻译、字号亮度、分享、报告页、返回（E1-E9） */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/**
	 * Replaced before every test; used to reach the shadow popup windows, package manager and
	 * connectivity service.
	 */
	private Application app;

	/**
	 * Runs once per class, so server-side data persists across tests; login() creates a new user
	 * each time, so favourites from earlier tests do not carry over.
	 */
	@BeforeClass
	public static void server() {
		Backend.start();
	}

	@Before
	public void languages() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Cleared so that SHARED.get(0) in each test refers to that test's first share.
		ShareAction.SHARED.clear();
		// The language dialogs are opened by position, so nothing may run until the language list
		// has arrived.
		Backend.await(() -> !EJianApplication.laguage.getLanglist().isEmpty());
	}

	/** E1：新闻详情显示标题、时间与来源、正文、语言，相关阅读不含本条，点一条打开它的详情；不存在的新闻提示操作失败 */
	@Test
	public void newsShowsArticleAndRelatedReading() throws Exception {
		RecommendNewsActivity news = openNews("1001");
		assertEquals("国产人工智能芯片实现量产", text(news, R.id.recommend_details_title));
		// Expects a four-digit year, month and day, one space, two tabs and then the source name.
		assertTrue(text(news, R.id.recommend_details_time).matches("\\d{4}-\\d\\d-\\d\\d \t\t新华网"));
		assertEquals("多家企业宣布新一代人工智能芯片正式量产，性能提升约一倍。", paragraph(news, 0));
		assertEquals("中文", text(news, R.id.details_footer_text));

		final ListView related = (ListView) news.findViewById(R.id.recommend_correlation_list);
		// The related list is filled by a later reply, so its adapter stays null until then.
		Backend.await(() -> related.getAdapter() != null);
		assertTrue(related.getCount() > 2);
		// Checks start at position 1, which is also the row clicked below; none of them may be the
		// article itself.
		for (int i = 1; i < related.getCount(); i++) {
			assertFalse("1001".equals(((CorrelationBodyRelate) related.getItemAtPosition(i)).getId()));
		}
		CorrelationBodyRelate item = (CorrelationBodyRelate) related.getItemAtPosition(1);
		// The row shows the Chinese title, while the opened page below shows the source-language
		// title of the same item.
		assertEquals(item.getCorrelationBodyRelateTitleData().getTitleZh(),
				((TextView) related.getAdapter().getView(1, null, related).findViewById(R.id.correlation_title)).getText().toString());
		// Clicking starts another RecommendNewsActivity whose only checked extra is the item's id;
		// loaded() waits for that page as it does for openNews.
		related.performItemClick(null, 1, 1);
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals(item.getId(), next.getStringExtra("id"));
		RecommendNewsActivity other = loaded(Backend.open(next));
		assertEquals(item.getCorrelationBodyRelateTitleData().getTitleSrc(), text(other, R.id.recommend_details_title));

		// An id the server does not know makes the page show the operation-failed hint instead of
		// content.
		RecommendNewsActivity missing = openNews("999");
		assertEquals(news.getString(R.string.hint_operation_failed), hint(missing.HintDialog));
	}

	/** E2：游客点收藏先去登录；登录后收藏、再点取消，图标与提示随之变化，重新打开时收藏状态来自服务器 */
	@Test
	public void collectAndUncollectNews() throws Exception {
		RecommendNewsActivity news = openNews("1002");
		news.findViewById(R.id.recommend_details_collect).performClick();
		// A guest's tap on collect goes to the login screen and does not send a request.
		assertEquals(LoginActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

		login();
		// Reopened after login so the page loads the new user's collection state.
		news = openNews("1002");
		// zxxq_sc is shown while uncollected and zxxq_sc_fg once collected, as the assertions
		// below show.
		assertEquals(R.drawable.zxxq_sc, icon(news, R.id.recommend_details_collect));
		news.findViewById(R.id.recommend_details_collect).performClick();
		// Copy into a final local for the lambda, because news is reassigned later.
		final RecommendNewsActivity n = news;
		Backend.await(() -> hint(n.HintDialogRight) != null);
		assertEquals(news.getString(R.string.success_connection), hint(news.HintDialogRight));
		assertEquals(R.drawable.zxxq_sc_fg, icon(news, R.id.recommend_details_collect));

		// A fresh page must read the collected state back from the server, not from the earlier
		// page.
		news = openNews("1002");
		assertEquals(R.drawable.zxxq_sc_fg, icon(news, R.id.recommend_details_collect));
		news.findViewById(R.id.recommend_details_collect).performClick();
		final RecommendNewsActivity again = news;
		Backend.await(() -> hint(again.HintDialogRight) != null);
		assertEquals(news.getString(R.string.basic_cancel_connection_success), hint(news.HintDialogRight));
		assertEquals(R.drawable.zxxq_sc, icon(openNews("1002"), R.id.recommend_details_collect));
	}

	/** E3：德文新闻选日文，标题与正文逐行译出、页脚显示语言；再译成中文后选回德文，恢复原文，不再请求 */
	@Test
	public void translateNewsAndBack() throws Exception {
		// In the language dialog, position 2 gives the [ja] text, 0 gives Chinese and 4 restores
		// the German source, as the assertions show.
		final RecommendNewsActivity news = openNews("1014");
		news.findViewById(R.id.recommend_details_language).performClick();
		chooseInDialog(news.getString(R.string.xuan_lang_yu), 2);
		// Paragraph 1 and the title are awaited separately because they may arrive at different
		// times; paragraph 0 is checked only after both.
		Backend.await(() -> "[ja] The charging network remains a challenge.".equals(paragraph(news, 1)));
		Backend.await(() -> "[ja] German carmakers bet on electric cars".equals(text(news, R.id.recommend_details_title)));
		assertEquals("[ja] Several German carmakers plan more electric models.", paragraph(news, 0));
		assertEquals("日本語", text(news, R.id.details_footer_text));

		news.findViewById(R.id.recommend_details_language).performClick();
		chooseInDialog(news.getString(R.string.xuan_lang_yu), 0);
		Backend.await(() -> "充电网络仍是挑战。".equals(paragraph(news, 1)));
		Backend.await(() -> "德国车企押注电动汽车".equals(text(news, R.id.recommend_details_title)));

		news.findViewById(R.id.recommend_details_language).performClick();
		chooseInDialog(news.getString(R.string.xuan_lang_yu), 4);
		// No await here: returning to the source language takes effect at once, with no request.
		assertEquals("Deutsche Autobauer setzen auf Elektroautos", text(news, R.id.recommend_details_title));
		assertEquals("Das Ladenetz bleibt eine Herausforderung.", paragraph(news, 1));
		assertEquals("Deutsch", text(news, R.id.details_footer_text));
	}

	/** E3（社交，中文与日文）与翻译接口的两种写法：JSON 信封按行译，表单请求回 errorCode/translation */
	@Test
	public void translateSocialPostAndFormVariant() throws Exception {
		final SocialInfoActivity post = openSocial("2005");
		// The post's source text is English; positions 0, 2 and 7 give Chinese, [ja] and [ko].
		assertEquals("Glaciers are melting faster than expected. We need climate action now.", socialParagraph(post, 0));
		post.findViewById(R.id.social_language).performClick();
		chooseInDialog(post.getString(R.string.xuan_lang_yu), 0);
		Backend.await(() -> "冰川融化比预期更快，我们现在就需要气候行动。".equals(socialParagraph(post, 0)));
		assertEquals("中文", text(post, R.id.details_footer_text));
		post.findViewById(R.id.social_language).performClick();
		chooseInDialog(post.getString(R.string.xuan_lang_yu), 2);
		Backend.await(() -> "[ja] Glaciers are melting faster than expected. We need climate action now.".equals(socialParagraph(post, 0)));
		post.findViewById(R.id.social_language).performClick();
		chooseInDialog(post.getString(R.string.xuan_lang_yu), 7);
		Backend.await(() -> "[ko] Glaciers are melting faster than expected. We need climate action now.".equals(socialParagraph(post, 0)));

		// One-slot array so the lambda can hand back its result; the callback stores "ok:value".
		final String[] reply = new String[1];
		httpClientUtils.getInstance().httpTranslatePost(app, UrlPath.NEW_TRANSLATION, "人工智能助力医疗诊断", 1, (ok, value) -> reply[0] = ok + ":" + value);
		Backend.await(() -> reply[0] != null);
		assertEquals("true:AI helps medical diagnosis", reply[0]);
	}

	/** E4：字号滑块改正文字号并存入 SETTINGDATACACHE，下次打开的阅读页用它；亮度条改系统亮度 */
	@Test
	public void textSizeAndBrightness() throws Exception {
		// idle() runs the posted work so that the settings popup is really showing before it is
		// read.
		final RecommendNewsActivity news = openNews("1005");
		news.findViewById(R.id.recommend_details_setting).performClick();
		idle();
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		assertTrue(window.isShowing());
		View slider = window.getContentView().findViewById(R.id.slideSelectView);
		// A tap at the right edge of the slider picks the largest step, which is stored as index 3
		// and gives 21 sp.
		tap(slider, slider.getWidth() - 1);
		// getTextSize is in pixels, so 21 sp is compared as 21 times scaledDensity, within 0.1.
		assertEquals(21f * density(), paragraphView(news, 0).getTextSize(), 0.1f);
		SettingInfoBean saved = (SettingInfoBean) DataCacheUtil.getCacheData(news, "SETTINGDATACACHE");
		assertEquals(3, saved.getIndexCurruntTextSizeSetting());

		((SeekBar) window.getContentView().findViewById(R.id.light_seekBar)).setProgress(40);
		assertEquals(40, Settings.System.getInt(news.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

		// A new page of a different kind picks up the saved size from SETTINGDATACACHE.
		SocialInfoActivity post = openSocial("2001");
		assertEquals(21f * density(), socialParagraphView(post, 0).getTextSize(), 0.1f);
	}

	/**
	 * E5：分享面板选平台，把标题、正文、链接与图片交给友盟；没装微信提示分享失败，装了微博则分享成功（微博以标题作正文、链接作标题）；
	 * 专题分析页分享报告链接
	 */
	@Test
	public void shareNewsAndAnalysis() throws Exception {
		RecommendNewsActivity news = openNews("1003");
		// The share is recorded even though WeChat is not installed; the failure shows only in the
		// toast.
		share(news, R.id.details_share, R.id.share_weixin);
		ShareAction sent = ShareAction.SHARED.get(0);
		assertEquals(SHARE_MEDIA.WEIXIN, sent.getPlatform());
		assertEquals("英国议会辩论人工智能监管", sent.getTitle());
		assertEquals("议员们讨论了针对高风险人工智能系统的新规则。", sent.getText());
		assertEquals("http://app.newsportal.example/h5/news/detail?srcId=src1003", sent.getTargetUrl());
		assertEquals("http://app.newsportal.example/img/news-1003.png", sent.getImage());
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		// Installing this package in the shadow package manager is what makes the Sina share
		// report success.
		shadowOf(app.getPackageManager()).installPackage(weibo);
		share(news, R.id.details_share, R.id.share_sina);
		sent = ShareAction.SHARED.get(1);
		assertEquals(SHARE_MEDIA.SINA, sent.getPlatform());
		// For Sina the fields are swapped: the title becomes the text and the link becomes the
		// title.
		assertEquals("英国议会辩论人工智能监管", sent.getText());
		assertEquals("http://app.newsportal.example/h5/news/detail?srcId=src1003", sent.getTitle());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// openConsult reads the logged-in user's id, so login must come first.
		login();
		ConsultContactActivity consult = openConsult("3003");
		share(consult, R.id.consult_details_share, R.id.share_sina);
		sent = ShareAction.SHARED.get(2);
		String user = EJianApplication.userInfo.getUserId();
		assertEquals("新能源汽车", sent.getTitle());
		assertEquals("http://app.portal.example/h5/report/detail?infoId=3003&userId=" + user + "&source=2&userId=" + user, sent.getTargetUrl());
		// The analysis share uses the launcher drawable's resource id as its image, not an image
		// URL.
		assertEquals(R.drawable.ic_launcher, sent.getImage());
	}

	/** E3 与 F1：换成另一种外文时重新翻译；选回原文再选回已译语言，编辑器拿到整篇译文；断网时标题保持原文；详情没取到时编辑、分享不做事 */
	@Test
	public void translateNewsAgainEditAndOffline() throws Exception {
		// Logged in because the compile button is used below.
		login();
		final RecommendNewsActivity news = openNews("1014");
		String title = news.getString(R.string.xuan_lang_yu);
		news.findViewById(R.id.recommend_details_language).performClick();
		chooseInDialog(title, 2);
		Backend.await(() -> paragraph(news, 1).startsWith("[ja]"));
		// Switching from one foreign language to another triggers a fresh translation rather than
		// reusing the [ja] text.
		news.findViewById(R.id.recommend_details_language).performClick();
		chooseInDialog(title, 7);
		Backend.await(() -> paragraph(news, 1).startsWith("[ko]"));
		assertEquals("[ko] Several German carmakers plan more electric models.", paragraph(news, 0));
		// Back to the source (4) and then to [ko] (7) again with no await: an already translated
		// language is shown at once.
		news.findViewById(R.id.recommend_details_language).performClick();
		chooseInDialog(title, 4);
		news.findViewById(R.id.recommend_details_language).performClick();
		chooseInDialog(title, 7);
		news.findViewById(R.id.recommend_details_compile).performClick();
		// Each paragraph is prefixed with a newline, so two paragraphs give "\nP0\nP1", which is
		// why the expected string starts with one.
		assertEquals("\n[ko] Several German carmakers plan more electric models.\n[ko] The charging network remains a challenge.",
				shadowOf(news).getNextStartedActivity().getStringExtra("title"));

		// Keeps the old network info so it can be restored; null means no active network.
		NetworkInfo online = network(null);
		news.findViewById(R.id.recommend_details_language).performClick();
		chooseInDialog(title, 1);
		// While offline the translation request fails and the title and paragraphs stay in German.
		assertEquals("Deutsche Autobauer setzen auf Elektroautos", text(news, R.id.recommend_details_title));
		assertEquals("Das Ladenetz bleibt eine Herausforderung.", paragraph(news, 1));
		network(online);

		// With no detail loaded, compile must start nothing and the share platform click must
		// record no ShareAction.
		RecommendNewsActivity missing = openNews("999");
		missing.findViewById(R.id.recommend_details_compile).performClick();
		missing.findViewById(R.id.details_share).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin).performClick();
		assertNull(shadowOf(missing).getNextStartedActivity());
		assertTrue(ShareAction.SHARED.isEmpty());
	}

	/** D4 与 F1：收藏的新闻按收藏语言翻译时语言按钮不响应；选回原文或已译的语言后，编辑器拿到对应的标题与全文 */
	@Test
	public void favouriteNewsTranslationAndEdit() throws Exception {
		login();
		// Collects the article for the new user with collectionLanguage set, before the page is
		// opened, so that the page opens in translated mode.
		Backend.post(EJianApplication.token, "news/collect", "id", "1001", "srcId", "src1001", "source", "1", "isPushed", "0", "collectionLanguage", "english");
		Intent intent = new Intent(app, RecommendNewsConnectionDetailActivity.class);
		intent.putExtra("id", "1001");
		intent.putExtra("srcId", "src1001");
		intent.putExtra("source", "1");
		intent.putExtra("isPushed", "0");
		// Only create() runs here; start, resume and visible are delayed so the translation
		// replies stay queued.
		ActivityController<RecommendNewsConnectionDetailActivity> opening = Robolectric.buildActivity(RecommendNewsConnectionDetailActivity.class, intent).create();
		final RecommendNewsConnectionDetailActivity detail = opening.get();
		// 只执行到详情回来为止：逐段翻译的回复还留在队列里
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Runs main-looper tasks one at a time until the list adapter appears, sleeping 20 ms when
		// the looper is idle; 500 rounds cap an all-idle wait at about 10 s.
		for (int i = 0; i < 500 && ((ListView) detail.findViewById(R.id.recommend_details_list)).getAdapter() == null; i++) {
			if (main.isIdle()) {
				Thread.sleep(20);
			} else {
				main.runOneTask();
			}
		}
		// While the translation is pending, the language button must not open a new dialog, so the
		// latest dialog stays the same object.
		Dialog before = ShadowDialog.getLatestDialog();
		detail.findViewById(R.id.recommend_details_language).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		// Moving the lifecycle on lets the queued translation replies run; the awaits below then
		// see English text.
		opening.start().resume().visible();
		Backend.await(() -> paragraph(detail, 1).startsWith("Industry insiders"));
		Backend.await(() -> "Domestic AI chips enter mass production".equals(text(detail, R.id.recommend_details_title)));

		String title = detail.getString(R.string.xuan_lang_yu);
		detail.findViewById(R.id.recommend_details_language).performClick();
		// Position 0 here yields the Chinese original: head is the title, and title holds the
		// paragraphs joined by newlines with no leading newline.
		chooseInDialog(title, 0);
		detail.findViewById(R.id.recommend_details_compile).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals("国产人工智能芯片实现量产", edit.getStringExtra("head"));
		assertEquals("多家企业宣布新一代人工智能芯片正式量产，性能提升约一倍。\n业内人士认为，这将降低大模型训练成本。", edit.getStringExtra("title"));
		detail.findViewById(R.id.recommend_details_language).performClick();
		// Position 1 yields the already translated English text, which compile sends with a
		// leading newline before each paragraph.
		chooseInDialog(title, 1);
		detail.findViewById(R.id.recommend_details_compile).performClick();
		assertEquals("\nSeveral companies announced mass production of a new generation of AI chips with about twice the performance."
				+ "\nIndustry insiders say this will lower the cost of training large models.", shadowOf(detail).getNextStartedActivity().getStringExtra("title"));
	}

	/** G4 与 E5：右页里的链接载完后右页仍显示；分析信息没取到（断网）时点左页，不出现收藏、分享、编辑栏 */
	@Test
	public void consultRightPageAndBarWithoutInfo() throws Exception {
		login();
		ConsultContactActivity consult = openConsult("3003");
		// Left and right pages are separate WebViews; the test fires each client's onPageFinished
		// itself.
		WebView left = (WebView) consult.findViewById(R.id.consult_webView), right = (WebView) consult.findViewById(R.id.consult_webView2);
		shadowOf(left).getWebViewClient().onPageFinished(left, left.getUrl());
		shadowOf(right).getWebViewClient().onPageFinished(right, right.getUrl());
		// After switching to the right page, a further page finishing in it must leave that view
		// visible.
		consult.findViewById(R.id.consult_text_contact).performClick();
		shadowOf(right).getWebViewClient().onPageFinished(right, right.getUrl() + "&page=2");
		assertEquals(View.VISIBLE, right.getVisibility());

		NetworkInfo online = network(null);
		// The same intent opened offline leaves the analysis info unfetched.
		ConsultContactActivity offline = Backend.open(consult.getIntent());
		network(online);
		// Without the info, tapping the left page must keep the collect, share and edit bar
		// hidden.
		offline.findViewById(R.id.consult_text_consult).performClick();
		assertEquals(View.GONE, offline.findViewById(R.id.consult_details_layout).getVisibility());
	}

	/** 网络工具与正文适配器：https 下载；下载失败回调失败且不留空文件；表单 POST 的字段能读出；翻译失败也回调；正文里的图片标记拆成图片行 */
	@Test
	public void downloadsFormsAndImageMarkers() throws Exception {
		// One slot per asynchronous call; the await below needs all four filled.
		final String[] reply = new String[4];
		httpClientUtils http = httpClientUtils.getInstance();
		// A download over https must succeed and leave a non-empty file under the given name.
		http.httpClientDownFile(app, "https://app.newsportal.example/img/news-1003.png", "https-1003.png", (ok, v) -> reply[0] = "" + ok);
		// A download of an absent resource reports false and leaves no file at all, not even an
		// empty one.
		http.httpClientDownFile(app, "http://app.newsportal.example/img/none", "none.png", (ok, v) -> reply[1] = "" + ok);
		Map<String, String> form = new HashMap<String, String>();
		form.put("srcl", "zh");
		form.put("tgtl", "en");
		form.put("text", "人工智能助力医疗诊断");
		// The form POST returns the raw JSON body, which holds the translation field.
		http.httpClientPost(UrlPath.NEW_TRANSLATION, form, (ok, v) -> reply[2] = v);
		// A translate call to this address reports failure with an empty value, so the callback
		// string is just "false:".
		http.httpTranslatePost(app, "http://app.portal.example/machineTranslate", "人工智能", 1, (ok, v) -> reply[3] = ok + ":" + v);
		Backend.await(() -> reply[0] != null && reply[1] != null && reply[2] != null && reply[3] != null);
		assertEquals("true", reply[0]);
		assertTrue(ImageUtil.getImageToPath(app, "https-1003.png").length() > 0);
		assertEquals("false", reply[1]);
		assertFalse(ImageUtil.getImageToPath(app, "none.png").exists());
		assertEquals("AI helps medical diagnosis", new JSONObject(reply[2]).getString("translation"));
		assertEquals("false:", reply[3]);

		List<NewTextData> lines = new ArrayList<NewTextData>();
		// One line with an img marker inside text, and one with an opening marker that is never
		// closed.
		for (String zh : new String[] { "图表<img>http://app.topicnews.example/img/bar-1-2.png</img>", "<img>未闭合" }) {
			lines.add(new NewTextData());
			lines.get(lines.size() - 1).setTextZh(zh);
		}
		RecommendNewsAdapter adapter = new RecommendNewsAdapter(app);
		adapter.setList(lines, "zh", true);
		ListView list = new ListView(app);
		list.setAdapter(adapter);
		assertEquals(3, adapter.getCount());
		// The adapter writes the extracted image URL back into the caller's NewTextData.
		assertEquals("http://app.topicnews.example/img/bar-1-2.png", lines.get(0).getUrl());
		// Row 0 is the image row with empty text, and row 1 holds the text before the marker.
		assertEquals("", ((TextView) adapter.getView(0, null, list).findViewById(R.id.recommend_new_text)).getText().toString());
		assertEquals("图表", ((TextView) adapter.getView(1, null, list).findViewById(R.id.recommend_new_text)).getText().toString());
		// A freshly made detail adapter has no rows until it is given data.
		list.setAdapter(new RecommendNewsConnectionDetailAdapter(app));
		assertEquals(0, list.getCount());
	}

	/** E6：社交详情显示作者、地区、情感表情、正文与评论；社交信息分享作者头像与社交链接 */
	@Test
	public void socialPostShowsCommentsRegionAndSentiment() throws Exception {
		// Opened with the list's bean, so author, region and sentiment come from it; comments load
		// afterwards.
		SocialInfoActivity post = openSocialFromList("2001");
		final ListView comments = (ListView) post.findViewById(R.id.social_data);
		// Comments count only after the header rows, so the wait is for more rows than headers.
		Backend.await(() -> comments.getAdapter().getCount() > comments.getHeaderViewsCount());
		assertEquals("科技观察", text(post, R.id.user_name));
		assertEquals(post.getString(R.string.hint_social_region) + "北京", text(post, R.id.address_name));
		// The date line ends with two spaces and then the region.
		assertTrue(text(post, R.id.address_date).endsWith("  北京"));
		assertEquals(R.drawable.search_face_laugh, icon(post, R.id.emotion_icon));
		assertEquals("国产人工智能芯片量产是个好消息，期待更多应用落地。", socialParagraph(post, 0));
		assertEquals(1, comments.getAdapter().getCount() - comments.getHeaderViewsCount());
		View comment = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
		assertEquals("网友小李", ((TextView) comment.findViewById(R.id.media_title)).getText().toString());
		assertEquals("芯片自主可控很重要。", ((TextView) comment.findViewById(R.id.media_info)).getText().toString());

		// The friend button maps to WEIXIN_CIRCLE, and the image shared is the author's avatar.
		share(post, R.id.social_share, R.id.share_friend);
		ShareAction sent = ShareAction.SHARED.get(0);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, sent.getPlatform());
		assertEquals("http://app.newslens.example/h5/social/detail?id=2001&creatId=w1001", sent.getTargetUrl());
		assertEquals("http://app.newslens.example/img/avatar-w1001.png", sent.getImage());
	}

	/** E7：社交信息的收藏与取消（游客先登录），状态存在服务器 */
	@Test
	public void collectAndUncollectSocialPost() throws Exception {
		// Same flow as news collection: a guest goes to login first, and the state is checked by
		// reopening.
		SocialInfoActivity post = openSocial("2004");
		post.findViewById(R.id.social_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

		login();
		final SocialInfoActivity p = openSocial("2004");
		p.findViewById(R.id.social_collect).performClick();
		Backend.await(() -> hint(p.HintDialogRight) != null);
		assertEquals(p.getString(R.string.success_connection), hint(p.HintDialogRight));
		assertEquals(R.drawable.zxxq_sc_fg, icon(p, R.id.social_collect));

		final SocialInfoActivity again = openSocial("2004");
		assertEquals(R.drawable.zxxq_sc_fg, icon(again, R.id.social_collect));
		again.findViewById(R.id.social_collect).performClick();
		Backend.await(() -> hint(again.HintDialogRight) != null);
		assertEquals(again.getString(R.string.basic_cancel_connection_success), hint(again.HintDialogRight));
		assertEquals(R.drawable.zxxq_sc, icon(openSocial("2004"), R.id.social_collect));
	}

	/** E8：报告页加载报告网页；收藏与取消收藏（游客得到服务器的提示）；分享链接改为 h5/report/detail */
	@Test
	public void reportPageCollectAndShare() throws Exception {
		ReportActivity guest = openReport();
		// As a guest the report URL carries an empty userId.
		assertEquals("http://app.news-platform.example/h5/analyse/info?infoId=3001&userId=&source=2",
				shadowOf((WebView) guest.findViewById(R.id.headdetetails_webview)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, guest.findViewById(R.id.headdetetails_image_collect).getVisibility());
		// Unlike news, the guest's collect request reaches the server, and its message appears in
		// HintDialog.
		guest.findViewById(R.id.headdetetails_image_collect).performClick();
		Backend.await(() -> hint(guest.HintDialog) != null);
		assertEquals("请先登录", hint(guest.HintDialog));

		login();
		final ReportActivity report = openReport();
		report.findViewById(R.id.headdetetails_image_collect).performClick();
		Backend.await(() -> hint(report.HintDialog) != null);
		assertEquals(report.getString(R.string.success_connection), hint(report.HintDialog));
		assertEquals(R.drawable.zxxq_sc_fg, icon(report, R.id.headdetetails_image_collect));
		// A freshly opened report already shows the collected icon, read from the server.
		assertEquals(R.drawable.zxxq_sc_fg, icon(openReport(), R.id.headdetetails_image_collect));
		// hint() returns text only while the dialog shows; without dismissing it the next await
		// would pass at once on the old message.
		report.HintDialog.dismiss();
		report.findViewById(R.id.headdetetails_image_collect).performClick();
		Backend.await(() -> hint(report.HintDialog) != null);
		assertEquals(report.getString(R.string.basic_cancel_connection_success), hint(report.HintDialog));

		share(report, R.id.headdetetails_image_share, R.id.share_qq);
		// The shared link is the report detail page with share=1 added.
		assertEquals("http://app.news-platform.example/h5/report/detail?infoId=3001&userId=" + EJianApplication.userInfo.getUserId()
				+ "&source=2&share=1", ShareAction.SHARED.get(0).getTargetUrl());
	}

	/** E9：各阅读页的返回按钮关闭页面 */
	@Test
	public void backClosesReadingScreens() throws Exception {
		Activity news = openNews("1001");
		news.findViewById(R.id.recommend_details_back).performClick();
		assertTrue(news.isFinishing());
		Activity post = openSocial("2001");
		post.findViewById(R.id.social_cancel).performClick();
		assertTrue(post.isFinishing());
		Activity report = openReport();
		report.findViewById(R.id.headdetetails_image_back).performClick();
		assertTrue(report.isFinishing());
	}

	// ---------- helpers ----------

	/** 和 LoginActivity 一样登录：第三方登录每次得到一个新用户 */
	private void login() throws Exception {
		final String[] reply = new String[1];
		Map<String, Object> params = new HashMap<String, Object>();
		// nanoTime makes the third-party uid unique, so the server creates a new user on every
		// call.
		params.put("thirdUid", "reader" + System.nanoTime());
		params.put("thirdSource", "7");
		params.put("nickName", "读者");
		httpClientUtils.getInstance().httpClientPostJson(app, "http://app.service.example/api/user/login", params,
				(ok, value) -> reply[0] = value);
		Backend.await(() -> reply[0] != null);
		UserInfoBean user = new UserInfoBean(reply[0]);
		// Static user and token are read by later requests and by openConsult and the share links.
		EJianApplication.userInfo = user.getData();
		EJianApplication.token = user.getData().getToken();
	}


	/** 与专题、搜索列表点一条新闻时相同的参数 */
	private RecommendNewsActivity openNews(String id) throws Exception {
		Intent intent = new Intent(app, RecommendNewsActivity.class);
		intent.putExtra("id", id);
		// srcId is "src" plus the id; the news share link carries this value.
		intent.putExtra("srcId", "src" + id);
		intent.putExtra("source", "1");
		intent.putExtra("isPushed", "0");
		return loaded((RecommendNewsActivity) Backend.open(intent));
	}

	private static RecommendNewsActivity loaded(final RecommendNewsActivity news) throws Exception {
		// The page counts as loaded once its loading animation is GONE, both for direct opens and
		// for pages started from the related list.
		Backend.await(() -> news.findViewById(R.id.loading_layout_animation).getVisibility() == View.GONE);
		return news;
	}

	/** 与专题分析页右侧链接相同：只带 id */
	private SocialInfoActivity openSocial(String id) throws Exception {
		Intent intent = new Intent(app, SocialInfoActivity.class);
		intent.putExtra("id", id);
		final SocialInfoActivity post = Backend.open(intent);
		Backend.await(() -> post.findViewById(R.id.loading_layout_animation).getVisibility() == View.GONE);
		return post;
	}

	/** 与专题预览的社交列表相同：带上列表里的这条信息 */
	private SocialInfoActivity openSocialFromList(String id) throws Exception {
		// Fetches the detail first and passes the parsed bean as SocialTitleData, so the page has
		// its content without waiting on its own request.
		final String[] reply = new String[1];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		httpClientUtils.getInstance().httpClientPostJson(app, "http://app.newslens.example/api/social/socialDetail", params,
				(ok, value) -> reply[0] = value);
		Backend.await(() -> reply[0] != null);
		Intent intent = new Intent(app, SocialInfoActivity.class);
		intent.putExtra("SocialTitleData", new InfoSocialBean(reply[0]).getData());
		final SocialInfoActivity post = Backend.open(intent);
		Backend.await(() -> post.findViewById(R.id.loading_layout_animation).getVisibility() == View.GONE);
		return post;
	}

	/** 与专题页的悬浮按钮相同：已登录用户的专题分析页 */
	private ConsultContactActivity openConsult(String topic) throws Exception {
		// Needs login; userInfo must be set or this call fails.
		String user = EJianApplication.userInfo.getUserId();
		Intent intent = new Intent(app, ConsultContactActivity.class);
		intent.putExtra("leftUrl", UrlPath.SPECIALEFTURL + "infoId=" + topic + "&userId=" + user + "&source=2");
		intent.putExtra("rightUrl", UrlPath.SPECIARIGHTURL + "keyword=专题&infoId=" + topic + "&userId=" + user + "&source=2&type=0");
		intent.putExtra("isManualReport", "1");
		intent.putExtra("infoid", topic);
		intent.putExtra("source", "2");
		intent.putExtra("isPushed", "0");
		final ConsultContactActivity consult = Backend.open(intent);
		// The page is ready once the analysis info has made the details bar visible.
		Backend.await(() -> consult.findViewById(R.id.consult_details_layout).getVisibility() == View.VISIBLE);
		return consult;
	}

	/** 报告页的 data：热门专题列表里的报告 */
	private ReportActivity openReport() throws Exception {
		final String[] reply = new String[1];
		httpClientUtils.getInstance().httpClientPostJson(app, "http://app.service.example/api/topic/hot/list", new HashMap<String, Object>(),
				(ok, value) -> reply[0] = value);
		Backend.await(() -> reply[0] != null);
		// The hot list must contain id 3001; otherwise first stays null and the ReportData line
		// fails.
		JSONArray reports = new JSONObject(reply[0]).getJSONArray("body");
		JSONObject first = null;
		for (int i = 0; i < reports.length(); i++) {
			if ("3001".equals(reports.getJSONObject(i).getString("id"))) {
				first = reports.getJSONObject(i);
			}
		}
		Intent intent = new Intent(app, ReportActivity.class);
		intent.putExtra("data", new ReportData(first.toString()));
		return Backend.open(intent);
	}

	private static String text(Activity activity, int id) {
		// Throws if find returns null, so the id must exist somewhere on the page.
		TextView view = (TextView) find(activity, id);
		return view.getText().toString();
	}

	/** 列表头、脚里的视图不在 Activity 的视图树中时，从列表里找 */
	private static View find(Activity activity, int id) {
		// Searches the activity's view tree, then builds each row of the two detail lists and
		// returns the first match; a list absent from the page is skipped, but a present one must
		// already have an adapter.
		View view = activity.findViewById(id);
		if (view != null) {
			return view;
		}
		for (int list : new int[] { R.id.recommend_details_list, R.id.social_data }) {
			ListView l = (ListView) activity.findViewById(list);
			for (int i = 0; l != null && i < l.getAdapter().getCount(); i++) {
				View v = l.getAdapter().getView(i, null, l).findViewById(id);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static TextView paragraphView(Activity news, int line) {
		ListView list = (ListView) news.findViewById(R.id.recommend_details_list);
		return (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + line, null, list).findViewById(R.id.recommend_new_text);
	}

	private static String paragraph(Activity news, int line) {
		return paragraphView(news, line).getText().toString();
	}

	private static TextView socialParagraphView(SocialInfoActivity post, int line) {
		// language_data may sit inside a row of social_data, so it is looked up through find, and
		// its rows start at 0 without a header offset.
		ListView list = (ListView) find(post, R.id.language_data);
		return (TextView) list.getAdapter().getView(line, null, list).findViewById(R.id.recommend_new_text);
	}

	private static String socialParagraph(SocialInfoActivity post, int line) {
		return socialParagraphView(post, line).getText().toString();
	}

	private static int icon(Activity activity, int id) {
		// Compares the resource id the drawable was created from, not the drawable object.
		return shadowOf(((ImageView) find(activity, id)).getDrawable()).getCreatedFromResId();
	}

	/** 正在显示的提示框的文字，没有显示时为 null */
	private static String hint(LoadDialog dialog) {
		// A null result means nothing is showing, which is what the awaits poll on.
		return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.hint_info)).getText().toString() : null;
	}

	/** 在标题为 title 的单选框里点第 position 项 */
	private static void chooseInDialog(String title, int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title check makes sure the latest dialog is the language dialog and not some other
		// one.
		assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		ListView list = (ListView) dialog.findViewById(R.id.listView_item);
		// The click uses a freshly built row view, and the dialog must close after the choice.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertFalse(dialog.isShowing());
	}

	/** 点分享按钮，再在分享面板上点平台，等友盟回调 */
	private void share(Activity activity, int button, int platform) throws Exception {
		// Exactly one ShareAction must be recorded per click; idle() then runs the callback so the
		// toast is set.
		final int before = ShareAction.SHARED.size();
		activity.findViewById(button).performClick();
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		assertTrue(window.isShowing());
		window.getContentView().findViewById(platform).performClick();
		assertFalse(window.isShowing());
		assertEquals(before + 1, ShareAction.SHARED.size());
		idle();
	}

	/** 设置当前网络，null 为断网；返回原来的网络 */
	private NetworkInfo network(NetworkInfo info) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo old = manager.getActiveNetworkInfo();
		// Returns the previous info so that the caller can restore it with a second call.
		shadowOf(manager).setActiveNetworkInfo(info);
		return old;
	}

	private static void idle() {
		// Runs every task already queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(View view, float x) {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same instant and point, x as given and y of 5, with no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
	}

	private float density() {
		// Scaled density converts the sp sizes the app sets into the pixel values getTextSize
		// returns.
		return app.getResources().getDisplayMetrics().scaledDensity;
	}

	// ---------- 社交信息：详情未到、长段落、翻译进行中 ----------

	/** 没有网络、只带 id 打开的社交信息：分享不弹面板，字号照样保存，选语言不崩溃 */
	@Test
	public void socialPostBeforeItsDetail() throws Exception {
		// Opened offline with only an id, so the page never gets its detail.
		offline();
		SocialInfoActivity post = openSocial("2001");
		post.findViewById(R.id.social_share).performClick();
		// No detail means the share button opens no popup at all.
		assertEquals(null, shadowOf(app).getLatestPopupWindow());
		post.findViewById(R.id.social_setting).performClick();
		idle();
		View slider = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.slideSelectView);
		tap(slider, slider.getWidth() - 1);
		// Even without the detail, the size picked on the slider is still saved.
		assertEquals(3, ((SettingInfoBean) DataCacheUtil.getCacheData(post, "SETTINGDATACACHE")).getIndexCurruntTextSizeSetting());
		post.findViewById(R.id.social_language).performClick();
		// Nothing is asserted after the choice; it must simply complete without throwing.
		chooseInDialog(post.getString(R.string.xuan_lang_yu), 1);
	}

	/** 翻译进行中语言按钮不弹框、译完再弹；一千字以上没有句号（或末句超过一千字）的段落整段显示 */
	@Test
	public void socialTranslationRunAndLongParagraphs() throws Exception {
		final SocialInfoActivity post = openSocial("2005");
		post.findViewById(R.id.social_language).performClick();
		chooseInDialog(post.getString(R.string.xuan_lang_yu), 0);
		// While the Chinese translation runs, the button shows no new dialog, so the latest dialog
		// is still the closed one.
		post.findViewById(R.id.social_language).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Backend.await(() -> "冰川融化比预期更快，我们现在就需要气候行动。".equals(socialParagraph(post, 0)));
		post.findViewById(R.id.social_language).performClick();
		chooseInDialog(post.getString(R.string.xuan_lang_yu), 1);

		final String[] reply = new String[1];
		httpClientUtils.getInstance().httpClientPostJson(app, "http://app.newslens.example/api/social/socialDetail",
				new HashMap<String, Object>(Map.of("id", "2005")), (ok, value) -> reply[0] = value);
		Backend.await(() -> reply[0] != null);
		// Twelve characters repeated 90 times gives 1080 characters with no full stop.
		String words = "melting ice ".repeat(90);
		JSONObject json = new JSONObject(reply[0]);
		// The text becomes the long run, a line with a short sentence, and the long run again.
		json.getJSONObject("body").getJSONObject("weibo").getJSONObject("text").put("textSrc", words + "\n前言。" + words);
		// Offline, so the page shows the injected text rather than fetching it again.
		offline();
		Intent intent = new Intent(app, SocialInfoActivity.class).putExtra("SocialTitleData", new InfoSocialBean(json.toString()).getData());
		SocialInfoActivity longPost = Backend.open(intent);
		// Split result: the long run whole, then the short sentence without its stop, then the
		// stop followed by the second long run.
		assertEquals(words, socialParagraph(longPost, 0));
		assertEquals("前言", socialParagraph(longPost, 1));
		assertEquals("。" + words, socialParagraph(longPost, 2));
	}

	/** 关掉网络：此后的请求立即以失败回调 */
	private void offline() {
		// Same effect as network(null), but keeps nothing to restore.
		shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
