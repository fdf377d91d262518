/*
 * Robolectric tests of the Me tab's my edits, my reports and my favourites pages, plus their
 * detail pages. Before each test, signIn registers a new phone account and caches it under
 * userInfo, then reruns the application's onCreate so the login is restored as it would be at
 * startup. Data is prepared with call, straight against the backend with the account token. The UI
 * is then reached from MainActivity's third tab and driven with touch helpers for swipe delete,
 * pull-down refresh and drag-to-end paging. List adapter counts include two non-data rows, hence
 * the recurring + 2. row skips the header rows and scrolls until the wanted row is on screen.
 */
package com.mellatix.ejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.NewsData;
import com.mellatix.ejian.bean.NewsListBodyBean;
import com.mellatix.ejian.bean.SocialConnectionBean;
import com.mellatix.ejian.bean.UserInfoBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.view.SlideListView;
import com.umeng.socialize.ShareAction;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

/**
 * 我的采编、我的报告（C1-C8）与我的收藏（D1-D9）：每个测试用新注册的账号，从“我的”标签进入
 */
@RunWith(RobolectricTestRunner.class)
public class MyContentTest {

	/**
	 * Set in signIn and sent by call, so prepared data belongs to the account the UI is signed in
	 * with.
	 */
	private String token;

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	/** 新账号：注册、登录，按应用启动时的方式从缓存 "userInfo" 恢复登录状态 */
	@Before
	public void signIn() throws Exception {
		// Makes an 11-digit phone from nanoTime: for example, nanoTime/1000 = 123456789012 gives
		// 123456789012 % 100000000 = 56789012 and the phone 13956789012. %08d pads smaller
		// remainders with zeros so the length stays fixed.
		String phone = String.format("139%08d", (System.nanoTime() / 1000) % 100000000L);
		api("user/verifyCode", "phone", phone, "type", "1");
		// The verification code is taken from Backend.code for that phone, after the verifyCode
		// request above has been made.
		api("user/reg", "phone", phone, "verifyCode", Backend.code(phone), "pwd", "secret1");
		UserInfoBean user = new UserInfoBean(api("user/login", "phone", phone, "pwd", "secret1").toString());
		token = user.getData().getToken();
		EJianApplication app = (EJianApplication) RuntimeEnvironment.getApplication();
		// The cache is written before onCreate runs, so startup finds the user under userInfo.
		DataCacheUtil.setCacheData(app, user.getData(), "userInfo");
		app.onCreate();
		// onCreate refetches the language list; tests start only once it is filled.
		Backend.await(() -> !EJianApplication.laguage.getLanglist().isEmpty());
	}

	/** 以当前账号直接请求后端（准备数据、核对状态） */
	private JSONObject call(String path, Object... kv) throws Exception {
		return Backend.post(token, path, kv);
	}

	private static JSONObject api(String path, Object... kv) throws Exception {
		// Same request as call but with an empty token, for steps done before any login.
		return Backend.post("", path, kv);
	}


	/** 主界面“我的”标签里点一行，打开它启动的页面 */
	private Activity fromMe(int row) throws Exception {
		// Uses the package's launch Intent, so MainActivity starts as it would from the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		Backend.await(() -> main.findViewById(row) != null);
		main.findViewById(row).performClick();
		return next(main);
	}

	/** 打开 from 最近启动的页面（跳过引导页） */
	private Activity next(Activity from) throws Exception {
		Intent i;
		// Skips any LeadPageActivity starts and stops at the first other Intent, or at null when
		// nothing else started.
		do {
			i = shadowOf(from).getNextStartedActivity();
		} while (i != null && i.getComponent().getClassName().equals(LeadPageActivity.class.getName()));
		assertNotNull("no activity started", i);
		// The started class is built with its own Intent and set up, so the page goes through
		// create, start and resume as on a device.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/** 列表第 i 条数据（跳过下拉刷新头） */
	private View row(ListView list, int i) throws Exception {
		// at counts header rows: with one header, data row 0 is list position 1.
		int at = i + list.getHeaderViewsCount();
		// The adapter must hold a data row at that position (footers excluded) before the list can
		// scroll to it.
		Backend.await(() -> list.getCount() - list.getFooterViewsCount() > at);
		// Rows below the last visible one are brought on screen by setSelection, and the next wait
		// lets the layout catch up.
		if (at > list.getLastVisiblePosition()) {
			list.setSelection(at);
		}
		Backend.await(() -> at >= list.getFirstVisiblePosition() && at <= list.getLastVisiblePosition());
		// Children are indexed from the first visible position. For example, at 5 with first
		// visible 3 gives child 2.
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	/** 界面上 id 的文字，还没有这个 View 时为 null */
	private String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	/** 最近弹出的提示框的文字 */
	private String hint() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Reads hint_info from the latest dialog's decor view, and returns null when no dialog is
		// showing.
		return d != null && d.isShowing() ? text(d.getWindow().getDecorView(), R.id.hint_info) : null;
	}

	private void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, and metaState is 0. The event is recycled once
		// dispatched.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** 手指在列表第 i 条上向左滑，露出删除按钮后点它 */
	private void swipeDelete(SlideListView list, int i) throws Exception {
		View r = row(list, i);
		// Starts at 80% of the width on the row's vertical centre. Five 60 px moves and the
		// release at x - 300 drag the row 300 px left.
		float y = r.getTop() + r.getHeight() / 2f, x = list.getWidth() * 0.8f;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		for (int s = 1; s <= 5; s++) touch(list, MotionEvent.ACTION_MOVE, x - s * 60, y);
		touch(list, MotionEvent.ACTION_UP, x - 300, y);
		View delete = r.findViewById(R.id.delete);
		// The row's scrollX must equal the delete button's width, which means the row opened fully
		// before the click.
		assertEquals("row opened", delete.getWidth(), r.getScrollX());
		delete.performClick();
	}

	/** 手指从列表顶部向下拉到松开刷新 */
	private void pullDown(ListView list) {
		// Presses 5 px from the top and moves down in ten 60 px steps to y 605, releasing after a
		// 600 px pull.
		touch(list, MotionEvent.ACTION_DOWN, 100, 5);
		for (int s = 1; s <= 10; s++) touch(list, MotionEvent.ACTION_MOVE, 100, 5 + s * 60);
		touch(list, MotionEvent.ACTION_UP, 100, 605);
	}

	/** 手指把列表往上拖到底，停住后松开（加载更多） */
	private void dragToEnd(ListView list) {
		// Forty 100 px moves drag 4000 px upward from near the bottom. The move and release at the
		// same final point make the finger rest before it lifts.
		float y = list.getHeight() - 5;
		touch(list, MotionEvent.ACTION_DOWN, 100, y);
		for (int s = 1; s <= 40; s++) touch(list, MotionEvent.ACTION_MOVE, 100, y - s * 100);
		touch(list, MotionEvent.ACTION_MOVE, 100, y - 4000);
		touch(list, MotionEvent.ACTION_UP, 100, y - 4000);
	}

	// ---------- C 我的采编 ----------

	/** 编辑过的新闻：与编辑器保存新闻时发的请求相同 */
	private String edit(String newsId, String title, String text) throws Exception {
		// Sends the same fields as the editor does when saving news. The new entry is then taken
		// as the first item of the list, which is newest first.
		call("news/edit", "id", newsId, "title", title, "text", text, "source", "新华网", "pubdate", "2024-05-01 08:00:00", "keyword", "", "languageCode", "");
		JSONArray l = call("user/news/list", "count", 50, "page", 1).getJSONArray("body");
		return l.getJSONObject(0).getString("id");
	}

	/** C1 我的采编：列表最新在前；下拉刷新看到新编辑的；拉到底加载第二页，保存编辑后回到第一页；没有时显示无数据 */
	@Test
	public void myEditsListRefreshesAndLoadsMore() throws Exception {
		Activity a = fromMe(R.id.rl_my_collecting_and_editing);
		assertEquals(MyCollectingAndEditingActivity.class, a.getClass());
		View empty = a.findViewById(R.id.rl_has_no_data);
		Backend.await(() -> empty.getVisibility() == View.VISIBLE);

		// Ids 1001 to 1021: single digits get a 0, so 9 gives 1009 and 10 gives 1010. 21 entries
		// are one more than the 20-item first page.
		for (int i = 1; i <= 21; i++) edit("10" + (i < 10 ? "0" : "") + i, "编辑 " + i, "正文 " + i);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView_newslist);
		pullDown(list);
		// A full first page of 20 data rows plus the two extra rows.
		Backend.await(() -> list.getAdapter().getCount() == 20 + 2);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals("编辑 21", text(row(list, 0), R.id.tv_title));
		dragToEnd(list);
		Backend.await(() -> list.getAdapter().getCount() == 21 + 2);
		// With the header at position 0, item 21 is the 21st data row, the oldest edit.
		assertEquals("编辑 1", ((NewsListBodyBean) list.getAdapter().getItem(21)).getTitle());
		// The editor's saveConnectionEdit tag makes the list reload from page 1, dropping back to
		// 20 rows.
		EventBus.getDefault().post("", "saveConnectionEdit"); // 编辑器保存后：列表从第一页重新载入
		Backend.await(() -> list.getAdapter().getCount() == 20 + 2);
	}

	/** C2 左滑一条编辑过的新闻点删除：行消失、提示删除成功，后端也删了；删光后显示无数据 */
	@Test
	public void swipeDeletesMyEdit() throws Exception {
		edit("1001", "第一条", "甲");
		edit("1002", "第二条", "乙");
		Activity a = fromMe(R.id.rl_my_collecting_and_editing);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView_newslist);
		// Row 0 is the newest entry, 第二条, so 第一条 must be left.
		swipeDelete(list, 0);
		Backend.await(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals(a.getString(R.string.hint_delect_success), hint());
		assertEquals("第一条", text(row(list, 0), R.id.tv_title));
		assertEquals(1, call("user/news/list", "count", 20, "page", 1).getJSONArray("body").length());
		swipeDelete(list, 0);
		Backend.await(() -> a.findViewById(R.id.rl_has_no_data).getVisibility() == View.VISIBLE);
	}

	/** C3 点一条编辑过的新闻（原文英文）：详情页显示编辑后的标题、日期与来源和正文，正文里的 <img> 成为图片；点编辑，编辑器得到原样的正文（换行不丢） */
	@Test
	public void readsMyEdit() throws Exception {
		// The body holds a newline and an <img> tag. The detail page splits it into paragraph
		// rows, and the editor must get it back unchanged.
		String text = "第一段\n<img>http://app.newsportal.example/img/news-1002.png</img>第二段";
		edit("1002", "开源模型（编辑）", text);
		Activity a = fromMe(R.id.rl_my_collecting_and_editing);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView_newslist);
		// Position 1 is the first data row after the header.
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		assertEquals(MyCollectingAndEditingDetaiActivity.class, d.getClass());
		ListView body = (ListView) d.findViewById(R.id.recommend_details_list);
		Backend.await(() -> body.getAdapter() != null);
		assertEquals("开源模型（编辑）", text(d.getWindow().getDecorView(), R.id.recommend_details_title));
		assertTrue(text(d.getWindow().getDecorView(), R.id.recommend_details_time).matches("2024-05-01.*新华网"));
		assertEquals(1 + 2, body.getAdapter().getCount());
		assertEquals("第一段", text(row(body, 0), R.id.recommend_new_text));
		// The image of the <img> tag shows in the first paragraph row.
		assertEquals(View.VISIBLE, row(body, 0).findViewById(R.id.recommend_new_iamge).getVisibility());
		assertEquals("第二段", text(row(body, 1), R.id.recommend_new_text));
		shadowOf(d).clearNextStartedActivities();
		d.findViewById(R.id.recommend_details_compile1).performClick();
		// The editor gets the original text, newline and tag included, as the title extra.
		assertEquals(text, shadowOf(d).getNextStartedActivity().getStringExtra("title"));
	}

	/** C4 详情页点删除并确认：后端删除，列表里这一行随之消失，详情页关闭 */
	@Test
	public void deletesMyEditFromDetail() throws Exception {
		edit("1001", "留下", "甲");
		edit("1002", "删掉", "乙");
		Activity a = fromMe(R.id.rl_my_collecting_and_editing);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView_newslist);
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		d.findViewById(R.id.recommend_delete).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(d.getString(R.string.redact_delete), text(dialog, R.id.dialog_message));
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// The page closes only after the delete call succeeds, and the list behind it drops the
		// row.
		Backend.await(d::isFinishing);
		assertEquals(1 + 2, list.getAdapter().getCount());
		assertEquals("留下", text(row(list, 0), R.id.tv_title));
		assertEquals(1, call("user/news/list", "count", 20, "page", 1).getJSONArray("body").length());
	}

	// ---------- C 我的报告 ----------

	/** 保存的报告：与编辑器保存分析报告时发的请求相同 */
	private void report(String title, String text) throws Exception {
		// srcId and createTime are fixed, so every report saved here differs only in title and
		// text.
		call("analyse/edit", "srcId", "3001", "title", title, "text", text, "source", "", "createTime", "1474507076881", "dataImages", "");
	}

	/** C5 我的报告：列表最新在前，下拉刷新看到新报告，加载第二页后保存编辑回到第一页；没有时显示无数据 */
	@Test
	public void myReportsList() throws Exception {
		Activity a = fromMe(R.id.rl_my_report);
		assertEquals(MyReportActivity.class, a.getClass());
		// A new account has no reports, so the no-data layout shows first.
		Backend.await(() -> a.findViewById(R.id.rl_has_no_data).getVisibility() == View.VISIBLE);
		report("一月报告", "甲");
		report("二月报告", "乙");
		SlideListView list = (SlideListView) a.findViewById(R.id.listView);
		pullDown(list);
		Backend.await(() -> list.getAdapter().getCount() == 2 + 2);
		assertEquals(View.GONE, a.findViewById(R.id.rl_has_no_data).getVisibility());
		assertEquals("二月报告", text(row(list, 0), R.id.tv_title));
		assertEquals("一月报告", text(row(list, 1), R.id.tv_title));
		// Adds 19 more to make 21, one more than a page, so drag-to-end loads a second page.
		for (int i = 3; i <= 21; i++) report(i + "月报告", "丙");
		pullDown(list);
		Backend.await(() -> list.getAdapter().getCount() == 20 + 2);
		dragToEnd(list);
		Backend.await(() -> list.getAdapter().getCount() == 21 + 2);
		// saveReportEdit makes the list reload from page 1.
		EventBus.getDefault().post("", "saveReportEdit");
		Backend.await(() -> list.getAdapter().getCount() == 20 + 2);
	}

	/** C6 左滑一份报告点删除 */
	@Test
	public void swipeDeletesReport() throws Exception {
		report("旧报告", "甲");
		report("新报告", "乙");
		Activity a = fromMe(R.id.rl_my_report);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView);
		// Row 1 is the older report, since the list is newest first.
		swipeDelete(list, 1);
		Backend.await(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals(a.getString(R.string.hint_delect_success), hint());
		assertEquals("新报告", text(row(list, 0), R.id.tv_title));
		assertEquals("新报告", call("user/analyse/list", "count", 20, "page", 1).getJSONArray("body").getJSONObject(0).getString("title"));
	}

	/** 英文报告同样显示标题与日期 */
	@Test
	public void readsEnglishReport() throws Exception {
		report("AI weekly", "Key points");
		Activity a = fromMe(R.id.rl_my_report);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView);
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		Backend.await(() -> ((ListView) d.findViewById(R.id.recommend_details_list)).getAdapter() != null);
		assertEquals("AI weekly", text(d.getWindow().getDecorView(), R.id.recommend_details_title));
		// Only the length of the date text is checked, the same as for the Chinese report.
		assertEquals(11, text(d.getWindow().getDecorView(), R.id.recommend_details_time).length());
	}

	/** C7 点一份报告：标题、日期与带图片的正文 */
	@Test
	public void readsReport() throws Exception {
		report("人工智能周报", "本周要点<img>http://app.topicnews.example/img/bar-1-2-3.png</img>结论");
		Activity a = fromMe(R.id.rl_my_report);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView);
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		assertEquals(MyReportDetaiActivity.class, d.getClass());
		ListView body = (ListView) d.findViewById(R.id.recommend_details_list);
		Backend.await(() -> body.getAdapter() != null);
		assertEquals("人工智能周报", text(d.getWindow().getDecorView(), R.id.recommend_details_title));
		assertEquals(11, text(d.getWindow().getDecorView(), R.id.recommend_details_time).length());
		// The <img> tag splits the body into two text rows around the chart.
		assertEquals("本周要点", text(row(body, 0), R.id.recommend_new_text));
		assertEquals("结论", text(row(body, 1), R.id.recommend_new_text));
	}

	/** C8 报告详情页删除并确认：列表去掉这一行，页面关闭；取消则什么也不做 */
	@Test
	public void deletesReportFromDetail() throws Exception {
		report("要删的报告", "甲");
		Activity a = fromMe(R.id.rl_my_report);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView);
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		d.findViewById(R.id.recommend_delete).performClick();
		// Cancel in the confirmation must leave the page open. Only a second click with confirm
		// deletes.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancal).performClick();
		assertFalse(d.isFinishing());
		d.findViewById(R.id.recommend_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		Backend.await(d::isFinishing);
		Backend.await(() -> a.findViewById(R.id.rl_has_no_data).getVisibility() == View.VISIBLE);
		// Subtracting the two extra rows leaves zero data rows.
		assertEquals(0, list.getAdapter().getCount() - 2);
		assertEquals(0, call("user/analyse/list", "count", 20, "page", 1).getJSONArray("body").length());
	}

	/** 详情没能载入（已在别处删掉）：改字号、编辑、分享都不出错，也不打开编辑器 */
	@Test
	public void detailsThatFailedToLoad() throws Exception {
		// One my-edit and one report are made, then each detail page is opened after its entry was
		// deleted on the backend. The page's own load therefore fails.
		String id = edit("1001", "别处已删", "甲");
		report("别处已删", "乙");
		String rid = call("user/analyse/list", "count", 20, "page", 1).getJSONArray("body").getJSONObject(0).getString("id");
		// Each triple is the Me-tab row, the list id on that page and the edit button of the
		// detail page. my[1] equal to R.id.listView marks the report pass.
		for (int[] my : new int[][] { { R.id.rl_my_collecting_and_editing, R.id.listView_newslist, R.id.recommend_details_compile1 },
				{ R.id.rl_my_report, R.id.listView, R.id.recommend_details_compile } }) {
			Activity a = fromMe(my[0]);
			ListView list = (ListView) a.findViewById(my[1]);
			list.performItemClick(row(list, 0), 1, 1);
			// The delete runs after the row click but before next builds the detail page, so the
			// page loads an entry that no longer exists.
			call(my[1] == R.id.listView ? "user/analyse/delete" : "user/news/delete", "id", my[1] == R.id.listView ? rid : id);
			Activity d = next(a);
			// Waits until no loading dialog or animation is showing, so the actions below run on
			// the failed page.
			Backend.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
			Backend.await(() -> d.findViewById(R.id.loading_animation) == null || d.findViewById(R.id.loading_animation).getVisibility() == View.GONE);
			d.findViewById(R.id.recommend_details_setting).performClick();
			View slider = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.slideSelectView);
			// A tap at the right end of slideSelectView picks the last font size from the settings
			// popup.
			touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, 5);
			touch(slider, MotionEvent.ACTION_UP, slider.getWidth() - 1, 5);
			shadowOf(d).clearNextStartedActivities();
			d.findViewById(my[2]).performClick();
			// With nothing loaded, the edit button must start no activity.
			assertNull(shadowOf(d).getNextStartedActivity());
			d.findViewById(R.id.recommend_details_share).performClick();
			// Sharing to weixin from the failed page must not throw.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin).performClick();
		}
	}

	// ---------- D 我的收藏 ----------

	/** 收藏：与新闻、社交、报告详情页收藏时发的请求相同 */
	private void collectNews(String id, String lang) throws Exception {
		// collectionLanguage is the language the news was collected in. src keeps the original
		// language, and D4 passes english.
		call("news/collect", "id", id, "srcId", "src" + id, "source", "1", "isPushed", "0", "collectionLanguage", lang);
	}

	private void collectSocial(String id) throws Exception {
		// The social item is collected under the id with src in front.
		call("user/social/collectInformation", "id", "src" + id, "source", "3", "category", "1", "dataType", "2");
	}

	private void collectReport(String id) throws Exception {
		call("analyse/collect", "id", id, "srcId", id, "source", "2", "isPushed", "0");
	}

	/**
	 * All three tabs show their rows in the same R.id.listView, so the returned list changes
	 * content with the tab.
	 */
	private SlideListView favourites(Activity a, int tab) throws Exception {
		a.findViewById(tab).performClick();
		return (SlideListView) a.findViewById(R.id.listView);
	}

	private String title(ListView list, int i, int id) throws Exception {
		return text(row(list, i), id);
	}

	/** D1 我的收藏三个标签：新闻、社交、报告各自的列表，最近收藏的在前；下拉刷新看到新收藏；没有收藏时显示各自的提示 */
	@Test
	public void favouritesInThreeTabs() throws Exception {
		collectNews("1001", "src");
		collectNews("1002", "src");
		collectSocial("2001");
		Activity a = fromMe(R.id.rl_my_collecting);
		assertEquals(MyCollectingActivity.class, a.getClass());
		SlideListView list = (SlideListView) a.findViewById(R.id.listView);
		// 1002 was collected last, so it is row 0.
		assertEquals("Researchers release open-source AI model", title(list, 0, R.id.item_search_title));
		assertEquals("国产人工智能芯片实现量产", title(list, 1, R.id.item_search_title));
		assertEquals("Reuters", title(list, 0, R.id.item_search_from));

		favourites(a, R.id.contacts_layouthosttab_goodsdetail);
		assertEquals("科技观察", title(list, 0, R.id.media_title));
		assertEquals("国产人工智能芯片量产是个好消息，期待更多应用落地。", title(list, 0, R.id.media_info));

		// The tab with id news_layouthosttab_goodsdetail holds reports, as its empty hint
		// none_report shows.
		favourites(a, R.id.news_layouthosttab_goodsdetail);
		Backend.await(() -> a.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.none_report), text(a.getWindow().getDecorView(), R.id.hint_info));
		collectReport("3002");
		pullDown(list);
		// The report collected after the page opened shows up only after a pull-down refresh.
		Backend.await(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals(View.GONE, a.findViewById(R.id.hint_layout).getVisibility());
		assertEquals("气候变化", title(list, 0, R.id.tv_title));
	}

	/** D2 三个标签里左滑点删除都取消收藏：行消失、提示取消收藏成功，删光后显示提示 */
	@Test
	public void swipeRemovesFavourites() throws Exception {
		collectNews("1003", "src");
		collectSocial("2004");
		collectReport("3001");
		Activity a = fromMe(R.id.rl_my_collecting);
		// Pairs of tab id and the empty hint that tab must show once its only favourite is
		// removed.
		int[][] tabs = { { R.id.message_layouthosttab_goodsdetail, R.string.none_news }, { R.id.contacts_layouthosttab_goodsdetail, R.string.none_sociality },
				{ R.id.news_layouthosttab_goodsdetail, R.string.none_report } };
		for (int[] t : tabs) {
			SlideListView list = favourites(a, t[0]);
			swipeDelete(list, 0);
			Backend.await(() -> a.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE);
			assertEquals(a.getString(R.string.basic_cancel_connection_success), hint());
			assertEquals(a.getString(t[1]), text(a.getWindow().getDecorView(), R.id.hint_info));
			assertEquals(0, list.getAdapter().getCount() - 2);
		}
		assertEquals(0, call("user/news/collect/list", "count", 20, "page", 1).getJSONArray("body").length());
		// The social favourites reply reports a total inside body, while the other two return an
		// array.
		assertEquals(0, call("user/social/collect", "count", 20, "page", 1).getJSONObject("body").getInt("total"));
		assertEquals(0, call("user/analyse/collect/list", "count", 20, "page", 1).getJSONArray("body").length());
	}

	/** D3 点新闻行的国旗：英文新闻改显示中文（缺的中文标题在线翻译），再点回原文；中国的中文新闻只提示已经是中文 */
	@Test
	public void flagShowsFavouriteTranslated() throws Exception {
		collectNews("1001", "src");
		collectNews("1006", "src");
		Activity a = fromMe(R.id.rl_my_collecting);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView);
		// Waits for the rows before changing item data.
		row(list, 0);
		((NewsData) list.getAdapter().getItem(1)).getNewstitle().setTitleZh(""); // 缺中文标题时在线翻译
		row(list, 0).findViewById(R.id.item_search_language).performClick();
		Backend.await(() -> "多地遭遇创纪录高温".equals(title(list, 0, R.id.item_search_title)));
		assertEquals("持续高温天气打破了多个城市的气温纪录。", title(list, 0, R.id.item_search_info));
		// After the switch, the flag shows country_translate. A second click restores the original
		// text.
		assertEquals(R.drawable.country_translate, shadowOf(((ImageView) row(list, 0).findViewById(R.id.item_search_language)).getDrawable()).getCreatedFromResId());
		row(list, 0).findViewById(R.id.item_search_language).performClick();
		Backend.await(() -> "Record heat hits several regions".equals(title(list, 0, R.id.item_search_title)));

		row(list, 1).findViewById(R.id.item_search_language).performClick();
		// Row 1 is already Chinese, so the click only shows a hint and leaves the title as it is.
		assertEquals("啊哦！已经是中文了！", hint());
		assertEquals("国产人工智能芯片实现量产", title(list, 1, R.id.item_search_title));
	}

	/** D4 打开收藏的新闻：按收藏时的语言（英文）自动翻译标题与正文，页脚显示该语言 */
	@Test
	public void opensFavouriteNewsInCollectedLanguage() throws Exception {
		collectNews("1001", "english");
		Activity a = fromMe(R.id.rl_my_collecting);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView);
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		assertEquals(RecommendNewsConnectionDetailActivity.class, d.getClass());
		assertEquals("1001", d.getIntent().getStringExtra("id"));
		View root = d.getWindow().getDecorView();
		ListView body = (ListView) d.findViewById(R.id.recommend_details_list);
		// The detail page translates to the collected language by itself. Title and body are
		// awaited separately.
		Backend.await(() -> "Domestic AI chips enter mass production".equals(text(root, R.id.recommend_details_title)));
		Backend.await(() -> text(row(body, 0), R.id.recommend_new_text).startsWith("Several companies announced"));
		assertEquals("English", text(root, R.id.details_footer_text));
	}

	/** D5 新闻详情页取消收藏并确认：列表里这一行消失，页面关闭 */
	@Test
	public void removesFavouriteNewsFromDetail() throws Exception {
		collectNews("1001", "src");
		collectNews("1002", "src");
		Activity a = fromMe(R.id.rl_my_collecting);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView);
		// Position 2 is the second data row, the older favourite 1001, so 1002 remains.
		list.performItemClick(row(list, 1), 2, 2);
		Activity d = next(a);
		Backend.await(() -> ((ListView) d.findViewById(R.id.recommend_details_list)).getAdapter() != null);
		d.findViewById(R.id.recommend_details_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		Backend.await(d::isFinishing);
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertEquals("Researchers release open-source AI model", title(list, 0, R.id.item_search_title));
		assertEquals("1002", call("user/news/collect/list", "count", 20, "page", 1).getJSONArray("body").getJSONObject(0).getString("id"));
	}

	/** D6 打开收藏的社交信息：作者、正文，详情回来后日期后面加上城市 */
	@Test
	public void opensFavouriteSocialPost() throws Exception {
		collectSocial("2005");
		Activity a = fromMe(R.id.rl_my_collecting);
		SlideListView list = favourites(a, R.id.contacts_layouthosttab_goodsdetail);
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		assertEquals(SocialInfoConnectionDetailActivity.class, d.getClass());
		View root = d.getWindow().getDecorView();
		assertEquals("Green Planet", text(root, R.id.user_name));
		// String.valueOf turns a missing view's null into the text null, so the condition can be
		// checked before the details arrive.
		Backend.await(() -> String.valueOf(text(root, R.id.address_date)).endsWith(" London"));
		assertEquals(d.getString(R.string.hint_social_region) + "London", text(root, R.id.address_name));
		assertEquals("Glaciers are melting faster than expected. We need climate action now.",
				text(row((ListView) d.findViewById(R.id.language_data), 0), R.id.recommend_new_text));
	}

	/** D7 社交详情页的收藏按钮：取消收藏后列表去掉这一行，再收藏又回到列表，图标与提示随之改变 */
	@Test
	public void togglesFavouriteOnSocialPost() throws Exception {
		collectSocial("2008");
		Activity a = fromMe(R.id.rl_my_collecting);
		SlideListView list = favourites(a, R.id.contacts_layouthosttab_goodsdetail);
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		ImageView star = (ImageView) d.findViewById(R.id.social_collect);
		star.performClick();
		// Removing the favourite also drops the row from the list page behind this one.
		Backend.await(() -> list.getAdapter().getCount() == 0 + 2);
		assertEquals(d.getString(R.string.basic_cancel_connection_success), hint());
		// The icon is zxxq_sc after removing and zxxq_sc_fg after collecting again.
		assertEquals(R.drawable.zxxq_sc, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(0, call("user/social/collect", "count", 20, "page", 1).getJSONObject("body").getInt("total"));
		star.performClick();
		Backend.await(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals(d.getString(R.string.success_connection), hint());
		assertEquals(R.drawable.zxxq_sc_fg, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(1, call("user/social/collect", "count", 20, "page", 1).getJSONObject("body").getInt("total"));
	}

	/** D8 打开收藏的报告：网页载入专题分析报告；报告里不带 http 的新闻链接打开新闻详情 */
	@Test
	public void opensFavouriteReportPage() throws Exception {
		collectReport("3004");
		Activity a = fromMe(R.id.rl_my_collecting);
		SlideListView list = favourites(a, R.id.news_layouthosttab_goodsdetail);
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		assertEquals(ReportConnectionDetailActivity.class, d.getClass());
		WebView web = (WebView) d.findViewById(R.id.headdetetails_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The loaded address must carry infoId 3004 and the signed-in user's id.
		assertTrue(url, url.startsWith("http://app.portal.example/h5/analyse/info?infoId=3004&userId=" + EJianApplication.userInfo.getUserId()));
		String page;
		// Fetches the same page directly to read its links.
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page, page.contains("<h1>航天探索</h1>") && page.contains("新一代运载火箭成功首飞"));
		// Captures the first href value: the lazy .*? stops at the first match, and (?s) spans
		// line breaks. Without any href, the whole page comes back, and the check below would
		// fail.
		String link = page.replaceAll("(?s).*?href=\"([^\"]*)\".*", "$1");
		assertFalse(link, link.contains("http"));
		// A link without http is taken over by the page's WebViewClient, which must start
		// RecommendNewsActivity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		Intent news = shadowOf(d).getNextStartedActivity();
		assertEquals(RecommendNewsActivity.class.getName(), news.getComponent().getClassName());
		// The news id is the text after the last = in the link.
		assertEquals(link.substring(link.lastIndexOf('=') + 1), news.getStringExtra("id"));
	}

	/** D9 报告页的收藏按钮：取消收藏与再收藏，列表与后端随之改变 */
	@Test
	public void togglesFavouriteOnReport() throws Exception {
		collectReport("3005");
		Activity a = fromMe(R.id.rl_my_collecting);
		SlideListView list = favourites(a, R.id.news_layouthosttab_goodsdetail);
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		ImageView star = (ImageView) d.findViewById(R.id.headdetetails_image_collect);
		assertEquals(View.VISIBLE, star.getVisibility());
		star.performClick();
		// Removing the favourite empties the report tab behind the page. Collecting again brings
		// the row back, and the backend lists 3005 first.
		Backend.await(() -> list.getAdapter().getCount() == 0 + 2);
		assertEquals(d.getString(R.string.basic_cancel_connection_success), hint());
		assertEquals(R.drawable.zxxq_sc, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		Backend.await(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals(d.getString(R.string.success_connection), hint());
		assertEquals("3005", call("user/analyse/collect/list", "count", 20, "page", 1).getJSONArray("body").getJSONObject(0).getString("id"));
	}

	// ---------- 规则与出错 ----------

	/** 未登录时“我的”里的采编、报告、收藏都先去登录页 */
	@Test
	public void guestIsSentToLogin() throws Exception {
		EJianApplication app = (EJianApplication) RuntimeEnvironment.getApplication();
		// Removes the cached user and reruns onCreate, so the app starts as a guest.
		DataCacheUtil.deleFileInfo(app, "userInfo");
		app.onCreate();
		for (int id : new int[] { R.id.rl_my_collecting_and_editing, R.id.rl_my_report, R.id.rl_my_collecting }) {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The position extra 2 opens the Me tab directly.
			MainActivity main = Robolectric.buildActivity(MainActivity.class, launch.putExtra("position", 2)).setup().get();
			Backend.await(() -> main.findViewById(id) != null);
			main.findViewById(id).performClick();
			Intent i;
			// Skips LeadPageActivity starts. The first other Intent must be LoginActivity.
			do {
				i = shadowOf(main).getNextStartedActivity();
			} while (i.getComponent().getClassName().equals(LeadPageActivity.class.getName()));
			assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		}
	}

	/** 已在别处删掉的采编再左滑删除：后端回失败，行留着，不提示成功 */
	@Test
	public void failedDeleteKeepsRow() throws Exception {
		String id = edit("1001", "别处已删", "甲");
		Activity a = fromMe(R.id.rl_my_collecting_and_editing);
		SlideListView list = (SlideListView) a.findViewById(R.id.listView_newslist);
		// Waits for the row before deleting it on the backend, so the list still shows it.
		row(list, 0);
		call("user/news/delete", "id", id);
		swipeDelete(list, 0);
		// The latest dialog is the loading dialog shown by the delete request.
		Dialog loading = ShadowDialog.getLatestDialog();
		Backend.await(() -> !loading.isShowing());
		// The backend refuses to delete an entry that is already gone: the row stays and the
		// success hint never shows.
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertEquals("别处已删", title(list, 0, R.id.tv_title));
		assertFalse(((SwipeBackActivity) a).HintDialogRight.isShowing());
	}

	// ---------- 收藏详情：翻译、统计图、离线分享 ----------

	/** 收藏的社交信息：翻译进行中语言按钮不弹框、译完再弹；语言不在语言表里的信息选语言不崩溃 */
	@Test
	public void favouriteSocialPostLanguageChoice() throws Exception {
		collectSocial("2005");
		Activity a = fromMe(R.id.rl_my_collecting);
		SlideListView list = favourites(a, R.id.contacts_layouthosttab_goodsdetail);
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		ListView body = (ListView) d.findViewById(R.id.language_data);
		// Choosing item 0 starts a translation. A click on the language button while it runs must
		// open no new dialog.
		chooseLanguage(d, 0);
		d.findViewById(R.id.social_language).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Item 0 gives the Chinese text. Items 2 and 7 give bodies marked [ja] and [ko].
		Backend.await(() -> "冰川融化比预期更快，我们现在就需要气候行动。".equals(text(body.getAdapter().getView(0, null, body), R.id.recommend_new_text)));
		chooseLanguage(d, 2);
		Backend.await(() -> text(body.getAdapter().getView(0, null, body), R.id.recommend_new_text).startsWith("[ja]"));
		chooseLanguage(d, 7);
		Backend.await(() -> text(body.getAdapter().getView(0, null, body), R.id.recommend_new_text).startsWith("[ko]"));
		chooseLanguage(d, 1);

		// The collected item is changed to a language code pt outside the language list. A new
		// detail page built from it must survive choosing a language.
		JSONObject item = call("user/social/collect", "count", 20, "page", 1).getJSONObject("body").getJSONArray("result").getJSONObject(0);
		item.put("languageCode", "pt").put("languageId", "pt");
		Intent pt = new Intent(d.getIntent()).putExtra("SocialTitleData", new SocialConnectionBean.SocialTitleData(item.toString()));
		chooseLanguage(Robolectric.buildActivity(SocialInfoConnectionDetailActivity.class, pt).setup().get(), 1);
	}

	/** 点语言按钮，在弹出的语言框里点第 i 项 */
	private void chooseLanguage(Activity d, int i) {
		d.findViewById(R.id.social_language).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView l = (ListView) dialog.findViewById(R.id.listView_item);
		// performItemClick is given a view from the adapter, because the dialog list may have no
		// laid-out children.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
	}

	/** 收藏的报告：采编带上每一张统计图；没有网络、专题详情没取到时也能分享报告链接 */
	@Test
	public void favouriteReportEditsEveryChartAndSharesOffline() throws Exception {
		collectReport("3004");
		// Clears the recorded shares, so entry 0 below is this test's share.
		ShareAction.SHARED.clear();
		Activity a = fromMe(R.id.rl_my_collecting);
		SlideListView list = favourites(a, R.id.news_layouthosttab_goodsdetail);
		list.performItemClick(row(list, 0), 1, 1);
		Activity d = next(a);
		Dialog loading = ShadowDialog.getLatestDialog();
		// Waits for the loading dialog to close, so the report details are in place before the
		// edit click.
		Backend.await(() -> !loading.isShowing());
		d.findViewById(R.id.headdetetails_image_compile).performClick();
		String edit = shadowOf(d).getNextStartedActivity().getStringExtra("title");
		// The editor text must include the country-distribution chart, not just the first chart.
		assertTrue(edit, edit.contains("国家分布"));

		// No active network: the page opened next cannot fetch the topic details.
		shadowOf((ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.performItemClick(row(list, 0), 1, 1);
		Activity e = next(a);
		e.findViewById(R.id.headdetetails_image_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq).performClick();
		String url = ShareAction.SHARED.get(0).getTargetUrl();
		// Sharing still works offline, with a report detail address for infoId 3004.
		assertTrue(url, url.startsWith("http://app.portal.example/h5/report/detail?infoId=3004&"));
	}
}
