/*
 * Drives the app's topic screens end to end against the Backend server: special-page tabs,
 * subscribing from the recommend list, analysis pages and topic settings. It also covers
 * reordering, creating, editing and deleting custom topics, the topic abstract and the warning
 * list. Tests that need an account sign in a fresh one, set up server state directly through api,
 * then open pages with open so their controllers are recorded and torn down in settle. Waiting
 * uses Backend.await, layout and replies, which idle the main looper so network callbacks run
 * before assertions. Static state in SearchCacheUtils and SpecialFragment is reset around each
 * test so it does not carry over.
 */
package com.mellatix.ejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.InfoSocialBean.InfoSocialData;
import com.mellatix.ejian.bean.NewsData;
import com.mellatix.ejian.bean.UserInfoBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.httpClientUtils;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题：专题页的标签、推荐页订阅、分析页、专题设置、排序与退订、新建（关键词、时间、筛选、预警、预览、扣费）、
 * 修改与删除自定义专题、专题摘要、预警列表
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

	/**
	 * Holds each page's controller so settle can pause, stop and destroy every page a test opened,
	 * and resume can drive the lifecycle of a page being returned to.
	 */
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
	private EJianApplication app;
	/**
	 * The network info saved by offline(true) and restored by offline(false); it is null until
	 * offline(true) runs.
	 */
	private android.net.NetworkInfo network;

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	/** 等还在路上的请求回来再结束，免得回调落到下一个测试里；再关掉本测试的页面 */
	@org.junit.After
	public void settle() throws Exception {
		// Drains pending replies first; destroying pages before their callbacks arrive would let
		// those callbacks run during the next test.
		replies();
		for (Activity activity : controllers.keySet()) {
			// Pages are torn down in map order, not opening order, each through the full pause,
			// stop, destroy sequence.
			controllers.get(activity).pause().stop().destroy();
		}
		controllers.clear();
		// 专题页记住的“首页要打开的标签”是静态的，不带到下一个测试
		java.lang.reflect.Field position = com.mellatix.ejian.fragment.SpecialFragment.class.getDeclaredField("specialPosition");
		position.setAccessible(true);
		position.setInt(null, 0);
	}

	@Before
	public void start() throws Exception {
		app = (EJianApplication) RuntimeEnvironment.getApplication();
		// Clears search state shared across tests, both through clear and by emptying keys
		// directly.
		SearchCacheUtils.clear(false);
		SearchCacheUtils.keys.clear();
		// Tests whose pages rely on the filter-options cache screenInfo.txt wait here until it
		// exists.
		Backend.await(() -> DataCacheUtil.getCacheData(app, "screenInfo.txt") != null);
	}

	/** G1 G2：专题页为“推荐”加每个订阅专题一个标签（用简称），点标签翻到该专题的新闻；首次的提示层点掉后不再出现 */
	@Test
	public void specialTabShowsTopicTabs() throws Exception {
		signIn();
		// Subscriptions go straight to the server before the page opens, so the tabs are built
		// from them: recommend plus two topics makes three.
		api("topic/subscribe", "id", "3002", "opType", "0");
		api("topic/subscribe", "id", "3005", "opType", "0");
		MainActivity main = special();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.special_title_name);
		Backend.await(() -> tabs.getChildCount() == 3);
		assertEquals(Arrays.asList("推荐", "气候", "经济"), texts(tabs));
		View hint = main.findViewById(R.id.hint_layout);
		assertEquals(View.VISIBLE, hint.getVisibility());
		main.findViewById(R.id.hint_info).performClick();
		assertEquals(View.GONE, hint.getVisibility());

		// Clicking tab 1 moves the pager to item 1 and shows the floating analysis button, which
		// stays hidden on the recommend tab.
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.special_fragment)).getCurrentItem());
		assertEquals(View.VISIBLE, main.findViewById(R.id.floating).getVisibility());
		// topicPage picks the child whose left edge equals currentItem times the pager width,
		// because the pager also keeps neighbouring pages as children.
		ListView page = topicPage(main);
		// 气候变化的关键词“气候 碳 冰川 高温”命中的新闻，最新的在前
		Backend.await(() -> data(page).size() == 6);
		List<String> ids = new ArrayList<String>();
		for (Object n : data(page)) {
			ids.add(((NewsData) n).getId());
		}
		assertEquals(Arrays.asList("1006", "1007", "1008", "1010", "1009", "1011"), ids);
		tabs.getChildAt(0).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.floating).getVisibility());

		// 首页的“查看专题”打开第一个专题的标签
		MainActivity again = open(new Intent(app, MainActivity.class));
		assertEquals("气候变化", ((TextView) again.findViewById(R.id.special_name)).getText());
		again.findViewById(R.id.home_look_special).performClick();
		layout();
		assertEquals(View.GONE, again.findViewById(R.id.hint_layout).getVisibility());
		assertEquals(1, ((ViewPager) again.findViewById(R.id.special_fragment)).getCurrentItem());
		assertTrue(((android.widget.RadioButton) ((RadioGroup) again.findViewById(R.id.special_title_name)).getChildAt(1)).isChecked());
	}

	/** G1 G6 H3：游客只有推荐页，点订阅或设置先去登录 */
	@Test
	public void guestSeesRecommendAndIsSentToLogin() throws Exception {
		// No signIn here, so the guest gets only the recommend tab.
		MainActivity main = special();
		assertEquals(1, ((RadioGroup) main.findViewById(R.id.special_title_name)).getChildCount());
		ListView recommend = (ListView) main.findViewById(R.id.recommend_listview_content);
		Backend.await(() -> recommend.getCount() == 5);
		layout();
		// For a guest, the row's subscribe control starts LoginActivity instead of subscribing,
		// and the settings button does the same.
		row(recommend, 0).findViewById(R.id.special_horizontal_layout_ding).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.special_setting).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** H3：推荐页订阅后多出该专题的标签，取消订阅后标签去掉（之前关掉的专题页不再收专题更新） */
	@Test
	public void recommendSubscribesAndCancels() throws Exception {
		signIn();
		MainActivity closed = special();
		// Destroys the first special page right away and removes its controller so settle does not
		// destroy it twice; later tab changes must not reach that page.
		controllers.remove(closed).pause().stop().destroy();
		MainActivity main = special();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.special_title_name);
		ListView recommend = (ListView) main.findViewById(R.id.recommend_listview_content);
		Backend.await(() -> recommend.getCount() == 5);
		layout();
		// 按订阅人数排，第一行是航天探索
		assertEquals("航天探索", ((TextView) row(recommend, 0).findViewById(R.id.special_horizontal_text_title)).getText());
		row(recommend, 0).findViewById(R.id.special_horizontal_layout_ding).performClick();
		// Once the subscribe reply arrives the tab group grows to two, labelled with the short
		// title.
		Backend.await(() -> tabs.getChildCount() == 2);
		assertEquals("航天", ((TextView) tabs.getChildAt(1)).getText());
		// 标签重建时推荐页的视图也重建，要取当前的列表
		Backend.await(() -> {
			ListView current = (ListView) main.findViewById(R.id.recommend_listview_content);
			return current.getCount() > 0 && main.getString(R.string.button_cancel).equals(
					((TextView) row(current, 0).findViewById(R.id.special_horizontal_text_ding)).getText().toString());
		});

		// Fetches the list again because the tab rebuild replaced it; pressing the same control
		// now cancels the subscription.
		row((ListView) main.findViewById(R.id.recommend_listview_content), 0).findViewById(R.id.special_horizontal_layout_ding).performClick();
		Backend.await(() -> tabs.getChildCount() == 1);
		// An empty server topic list confirms the cancel reached the backend, not just the UI.
		assertEquals(0, topics().length());
	}

	/** G3 G4 G5：专题标签上的悬浮按钮打开两页分析；页内链接打开新闻或帖子；切换两页；收藏与取消收藏分析 */
	@Test
	public void floatingButtonOpensTopicAnalysis() throws Exception {
		signIn();
		// Subscribing to 3001 gives the special page one topic tab, at index 1.
		api("topic/subscribe", "id", "3001", "opType", "0");
		MainActivity main = special();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.special_title_name);
		Backend.await(() -> tabs.getChildCount() == 2);
		tabs.getChildAt(1).performClick();
		layout();
		// tap sends a down-up pair through the frame at the button's centre, as a finger would,
		// rather than calling performClick.
		tap(main.findViewById(R.id.becausefloat), main.findViewById(R.id.floating));
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Both page addresses embed the signed-in user's id, so it is read from
		// EJianApplication.userInfo instead of being fixed.
		String user = EJianApplication.userInfo.getUserId();
		assertEquals("http://app.portal.example/h5/analyse/info?infoId=3001&userId=" + user + "&source=2", intent.getStringExtra("leftUrl"));
		assertEquals("http://app.portal.example/h5/social/analyse?keyword=人工智能&infoId=3001&userId=" + user + "&source=2&type=0",
				intent.getStringExtra("rightUrl"));

		ConsultContactActivity consult = open(intent);
		// Advances the main looper clock one second before checking what each web view loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		WebView left = (WebView) consult.findViewById(R.id.consult_webView), right = (WebView) consult.findViewById(R.id.consult_webView2);
		assertEquals(intent.getStringExtra("leftUrl"), shadowOf(left).getLastLoadedUrl());
		assertEquals(intent.getStringExtra("rightUrl"), shadowOf(right).getLastLoadedUrl());
		// Calls the web view clients directly with app-scheme links; the news link opens
		// RecommendNewsActivity carrying the id from the query.
		shadowOf(left).getWebViewClient().shouldOverrideUrlLoading(left, "ejian://news?id=1001");
		Intent news = shadowOf(consult).getNextStartedActivity();
		assertEquals(RecommendNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("1001", news.getStringExtra("id"));
		shadowOf(right).getWebViewClient().shouldOverrideUrlLoading(right, "ejian://social?id=2001");
		assertEquals("2001", shadowOf(consult).getNextStartedActivity().getStringExtra("id"));

		View collect = consult.findViewById(R.id.consult_details_collect);
		// The details bar appears only after its request returns, so the tab and collect checks
		// wait for it.
		Backend.await(() -> consult.findViewById(R.id.consult_details_layout).getVisibility() == View.VISIBLE);
		// The contact tab shows the right web view and hides both the left one and collect; the
		// consult tab brings the left view back.
		consult.findViewById(R.id.consult_text_contact).performClick();
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.GONE, collect.getVisibility());
		consult.findViewById(R.id.consult_text_consult).performClick();
		assertEquals(View.VISIBLE, left.getVisibility());

		collect.performClick();
		// Collect shows the success hint on HintDialogRight and the server then lists 3001; the
		// dialog is dismissed so the next wait reads the new text.
		Backend.await(() -> consult.getString(R.string.success_connection).equals(hintRight(consult)));
		assertEquals("3001", api("user/analyse/collect/list").getJSONArray("body").getJSONObject(0).getString("id"));
		consult.HintDialogRight.dismiss();
		// A second press removes the collection, leaving the server list empty.
		collect.performClick();
		Backend.await(() -> consult.getString(R.string.basic_cancel_connection_success).equals(hintRight(consult)));
		assertEquals(0, api("user/analyse/collect/list").getJSONArray("body").length());
	}

	/** G6 G7：专题设置：我的专题格子（新增格、状态与预警数）、热门专题与订阅人数；订阅热门专题后格子与专题页标签随之增加 */
	@Test
	public void settingsListsTopicsAndSubscribesHot() throws Exception {
		signIn();
		// One subscription gives the settings grid two cells: the add cell first, then the topic.
		api("topic/subscribe", "id", "3002", "opType", "0");
		MainActivity main = special();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.special_title_name);
		Backend.await(() -> tabs.getChildCount() == 2);
		main.findViewById(R.id.special_setting).performClick();
		SpecialSettingActivity setting = (SpecialSettingActivity) next(main);
		GridView grid = grid(setting);
		assertEquals(2, grid.getCount());
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.topics_add).getVisibility());
		assertEquals("气候变化", ((TextView) grid.getChildAt(1).findViewById(R.id.topics_item_value)).getText());
		// 近一天的负面信息 3 条（1006、2004、2005）
		assertEquals(setting.getString(R.string.hint_subscribed_state) + "3", ((TextView) grid.getChildAt(1).findViewById(R.id.state)).getText());

		ListView hot = (ListView) setting.findViewById(R.id.setting_hot);
		Backend.await(() -> hot.getCount() == 5);
		// Row 1 of the hot list is 人工智能. It is not yet subscribed, so special_no is visible and
		// the count reads digits followed by the subscriber unit.
		View ai = row(hot, 1);
		assertEquals("人工智能", ((TextView) ai.findViewById(R.id.special_title)).getText());
		assertTrue(((TextView) ai.findViewById(R.id.special_sum)).getText().toString().matches("\\d+" + setting.getString(R.string.hint_subscriber)));
		assertEquals(View.VISIBLE, ai.findViewById(R.id.special_no).getVisibility());
		// The hint, the grid and the special-page tabs update through separate replies, so each is
		// awaited in turn; grid() lays out and looks the grid up again each time.
		ai.findViewById(R.id.special_take).performClick();
		Backend.await(() -> "订阅成功".equals(hintRight(setting)));
		Backend.await(() -> grid(setting).getCount() == 3);
		assertEquals(View.VISIBLE, row(hot, 1).findViewById(R.id.special_yes).getVisibility());
		Backend.await(() -> tabs.getChildCount() == 3);
	}

	/** G8：拖动排序、移除一个专题后保存：服务端顺序与订阅随之改变；取消时先确认放弃 */
	@Test
	public void editReordersAndRemovesTopics() throws Exception {
		signIn();
		// Three subscriptions make four grid cells, counting the add cell.
		for (String id : new String[] { "3001", "3002", "3003" }) {
			api("topic/subscribe", "id", id, "opType", "0");
		}
		MainActivity main = special();
		main.findViewById(R.id.special_setting).performClick();
		SpecialSettingActivity setting = (SpecialSettingActivity) next(main);
		Backend.await(() -> grid(setting).getCount() == 4);
		setting.findViewById(R.id.special_edit).performClick();
		SpecialEditActivity edit = (SpecialEditActivity) next(setting);
		GridView topics = (GridView) edit.findViewById(R.id.special_data);
		layout();

		View first = topics.getChildAt(0), second = topics.getChildAt(1);
		// Presses the first cell and holds one second so the press counts as long, then moves to
		// and releases over the second cell, swapping the first two topics.
		touch(topics, MotionEvent.ACTION_DOWN, first);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(topics, MotionEvent.ACTION_MOVE, second);
		touch(topics, MotionEvent.ACTION_UP, second);
		layout();
		// After the swap, the topic that was second (气候变化) is first.
		assertEquals("气候变化", ((TextView) topics.getChildAt(0).findViewById(R.id.topics_item_value)).getText());
		// 断网时保存（只排序；排序加退订）：关掉等待框并提示，不关页
		offline(true);
		edit.findViewById(R.id.edit_commit).performClick();
		assertEquals(edit.getString(R.string.error_connect), hint(edit));
		edit.HintDialog.dismiss();
		// Removing the third cell leaves two topics; the offline commit still shows the connection
		// hint and keeps the page open.
		topics.getChildAt(2).findViewById(R.id.topics_remove).performClick();
		layout();
		assertEquals(2, topics.getCount());
		edit.findViewById(R.id.edit_commit).performClick();
		assertEquals(edit.getString(R.string.error_connect), hint(edit));
		assertFalse(edit.isFinishing());
		offline(false);

		// Cancel asks whether to discard changes; pressing the dialog's cancel keeps the page and
		// its edits for the commit that follows.
		edit.findViewById(R.id.edit_cancel).performClick();
		assertEquals(edit.getString(R.string.window_hint_discard_changes),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancal).performClick();
		assertFalse(edit.isFinishing());
		edit.findViewById(R.id.edit_commit).performClick();
		Backend.await(() -> edit.isFinishing());
		// Server order now follows the drag (3002, then 3001), and the removed 3003 is no longer
		// subscribed.
		JSONArray list = topics();
		assertEquals(2, list.length());
		assertEquals("3002", list.getJSONObject(0).getString("id"));
		assertEquals("3001", list.getJSONObject(1).getString("id"));
		// The success hint appears on the settings page that the edit page returns to.
		Backend.await(() -> "保存成功".equals(hintRight(setting)));
	}

	/**
	 * G9 G10 G11 G18 G20：新建专题：按顺序提示缺关键词、标题、简称、时间；填好并设预警后估算，余额不足去充值，
	 * 充值后确认扣费，专题加入我的专题，回到专题设置
	 */
	@Test
	public void newTopicIsEstimatedAndCharged() throws Exception {
		signIn();
		MainActivity main = special();
		main.findViewById(R.id.special_setting).performClick();
		SpecialSettingActivity setting = (SpecialSettingActivity) next(main);
		// A fresh account has no topics, so the grid holds only the add cell.
		Backend.await(() -> grid(setting).getCount() == 1);
		grid(setting).getChildAt(0).findViewById(R.id.topics_add).performClick();
		SpecialNewActivity create = (SpecialNewActivity) next(setting);

		// Each press of new_add with a required field missing shows the next hint in order:
		// keywords, title, short title, then time range.
		create.findViewById(R.id.new_add).performClick();
		assertEquals(create.getString(R.string.hint_input_keys), hint(create));
		// Row 0 opens the keyword page. A keyword is added and confirmed there, then that page is
		// finished by hand and create is resumed so it reads the new keywords.
		Activity keys = next(clickRow(create, R.id.new_list, 0));
		((ViewGroup) keys.findViewById(R.id.key_layout_1)).getChildAt(0).findViewById(R.id.key_add).performClick();
		((EditText) keys.findViewById(R.id.key_info)).setText("电池");
		keys.findViewById(R.id.key_ok).performClick();
		keys.finish();
		resume(create);
		create.findViewById(R.id.new_add).performClick();
		assertEquals(create.getString(R.string.hint_input_title), hint(create));
		((EditText) create.findViewById(R.id.senior_title)).setText("电池观察");
		create.findViewById(R.id.new_add).performClick();
		assertEquals(create.getString(R.string.hint_input_shorthand), hint(create));
		((EditText) create.findViewById(R.id.senior_shortTitle)).setText("电池");
		create.findViewById(R.id.new_add).performClick();
		assertEquals(create.getString(R.string.hint_select_time_range), hint(create));
		Activity time = next(clickRow(create, R.id.new_list, 1));
		// Row 3 of the start list chooses a time range; create is then resumed so it picks up the
		// choice.
		clickRow(time, R.id.start_list, 3);
		resume(create);

		// Row 3 of the create list opens the warning page; its emotion switch is what leads to
		// isNegative 1 on the server.
		SpecialWarningActivity warning = (SpecialWarningActivity) next(clickRow(create, R.id.new_list, 3));
		warning.findViewById(R.id.emotion_state).performClick();
		warning.finish();
		resume(create);

		create.findViewById(R.id.new_add).performClick();
		// started waits until create has launched the charge page, since that launch happens only
		// after the estimate reply.
		SpecialChargeActivity charge = open(started(create, SpecialChargeActivity.class));
		ListView rows = (ListView) charge.findViewById(R.id.charge_list);
		assertEquals(charge.getString(R.string.hint_feature_name) + "：电池观察", senior(rows, 0));
		// 新用户余额为 0：不能确认，只能去充值
		assertEquals(View.VISIBLE, charge.findViewById(R.id.charge_buy).getVisibility());
		assertEquals(View.GONE, charge.findViewById(R.id.charge_ok).getVisibility());
		charge.findViewById(R.id.charge_buy).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());

		// fund buys the 1000-point package; pressing new_add again fetches a fresh estimate, and
		// row 3 then shows the 1,000.00 balance.
		fund();
		create.findViewById(R.id.new_add).performClick();
		SpecialChargeActivity again = open(started(create, SpecialChargeActivity.class));
		ListView rows2 = (ListView) again.findViewById(R.id.charge_list);
		Backend.await(() -> senior(rows2, 3).contains("1,000.00"));
		// Keeps only the digits and dots from the required-points row; e.g. a label reading 12.50
		// points becomes 12.50.
		String need = senior(rows2, 1).replaceAll("[^0-9.]", "");
		again.findViewById(R.id.charge_ok).performClick();
		started(again, SpecialSettingActivity.class);
		Backend.await(() -> "专题添加成功".equals(hintRight(setting)));

		// The new topic is the only one, so it sits at index 0; its keywords and isNegative come
		// from the keyword and warning pages.
		JSONObject topic = topics().getJSONObject(0);
		assertEquals("电池观察", topic.getString("title"));
		JSONObject info = api("topic/setting/info", "id", topic.getString("id")).getJSONObject("body");
		assertEquals("电池", info.getString("keywords"));
		assertEquals(1, info.getInt("isNegative"));
		// The long cast truncates the parsed charge, e.g. need 12.5 gives 1000 - 12 = 988.
		assertEquals(1000 - (long) Double.parseDouble(need), api("user/info").getJSONObject("body").getLong("balance"));
	}

	/** G18：预警设置：地区（城市单选）、总量涨跌、敏感词，关闭时写入专题条件；空敏感词给提示 */
	@Test
	public void warningSettingsAreKeptOnClose() throws Exception {
		// Opened without signing in; closing the warning page writes into
		// SearchCacheUtils.special, which is checked at the end.
		SpecialWarningActivity warning = open(new Intent(app, SpecialWarningActivity.class));
		warning.findViewById(R.id.area_state).performClick();
		warning.findViewById(R.id.area_layout).performClick();
		Activity city = next(warning);
		ListView cities = (ListView) city.findViewById(R.id.data_list);
		// Scans all rows for 日本; japan stays -1 if no row matches.
		int japan = -1;
		for (int i = 0; i < cities.getCount(); i++) {
			if ("日本".equals(((com.mellatix.ejian.bean.ScreenBean.ScreenData) cities.getItemAtPosition(i)).getName())) {
				japan = i;
			}
		}
		cities.performItemClick(null, japan, japan);
		// show_state narrows the list to the selected city, giving one row.
		city.findViewById(R.id.show_state).performClick();
		assertEquals(1, cities.getAdapter().getCount());
		city.finish();
		resume(warning);
		assertEquals("日本", ((TextView) warning.findViewById(R.id.area_name)).getText());

		warning.findViewById(R.id.total_state).performClick();
		warning.findViewById(R.id.increase_layout).performClick();
		// pick(2) chooses the third option of the rise dialog, expected back as 30%.
		pick(2);
		warning.findViewById(R.id.sensitive_state).performClick();
		warning.findViewById(R.id.add_key).performClick();
		// Confirming with no word shows the please-enter hint; the second confirm, with 延期 filled
		// in, is accepted.
		warning.findViewById(R.id.key_ok).performClick();
		assertEquals(warning.getString(R.string.indo_title_please_sensitive_words), hint(warning));
		((EditText) warning.findViewById(R.id.key_info)).setText("延期");
		warning.findViewById(R.id.key_ok).performClick();
		// Closing the page is what writes all three conditions into the shared special object.
		warning.findViewById(R.id.warning_cancel).performClick();

		SearchCacheUtils.SpecialJson special = SearchCacheUtils.special;
		assertEquals(1, special.isCountry);
		assertEquals("日本", special.wCountryName);
		assertEquals(1, special.isNewsChange);
		assertEquals("30%", special.newsCUp);
		assertEquals(1, special.isSensWord);
		assertEquals("延期", special.sensWords);
	}

	/** G19：预览：日均与近一周的条数、点数，新闻与社交两个列表 */
	@Test
	public void previewShowsCountsAndItems() throws Exception {
		SpecialNewActivity create = open(new Intent(app, SpecialNewActivity.class));
		// Preview also demands keywords first.
		create.findViewById(R.id.new_preview).performClick();
		assertEquals(create.getString(R.string.hint_input_keys), hint(create));
		// Adds the keyword straight to the shared list instead of through the keyword page; resume
		// lets create pick it up.
		SearchCacheUtils.keys_1.add("火箭");
		resume(create);
		create.findViewById(R.id.new_preview).performClick();
		Activity preview = next(create);
		TextView weekItems = (TextView) preview.findViewById(R.id.num_3_1);
		Backend.await(() -> weekItems.getText().length() > 0);
		// 近一周：新闻 2 条（1018、1021），社交 2 条（2008、2010）；每条 0.1 点
		assertEquals("4", weekItems.getText().toString());
		assertEquals("2", ((TextView) preview.findViewById(R.id.num_3_2)).getText().toString());
		// Four items at 0.1 point each gives 0.40 points.
		assertEquals("0.40" + preview.getString(R.string.hint_unit_point), ((TextView) preview.findViewById(R.id.num_4_1)).getText().toString());
		ListView list = (ListView) preview.findViewById(R.id.preview_list);
		Backend.await(() -> data(list).size() == 3);
		preview.findViewById(R.id.data_social).performClick();
		// 社交还没回来时列表仍是新闻：点开的是所点的新闻
		list.performItemClick(null, 1, 1);
		assertEquals(RecommendNewsActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
		// Once the social reply lands, the list holds two items whose first is InfoSocialData, and
		// a click then opens SocialInfoActivity.
		Backend.await(() -> data(list).size() == 2 && data(list).get(0) instanceof InfoSocialData);
		list.performItemClick(null, 1, 1);
		assertEquals(SocialInfoActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * H1 H2：自定义专题：打开时填好原条件（没有筛选项缓存时也填），预警地区原样保留，改标题后重新估算并修改；
	 * 详情没取到也能删除，删除后不在我的专题；订阅的专题只给提示
	 */
	@Test
	public void customTopicIsEditedAndDeleted() throws Exception {
		signIn();
		fund();
		// The custom topic carries a warning region and 3004 is subscribed after it, so the grid
		// has the add cell, the custom topic at 1 and the subscription at 2.
		String id = customTopic("芯片观察", "芯片", "isCountry", 1, "wCountryName", "美国");
		api("topic/subscribe", "id", "3004", "opType", "0");
		MainActivity main = special();
		main.findViewById(R.id.special_setting).performClick();
		SpecialSettingActivity setting = (SpecialSettingActivity) next(main);
		Backend.await(() -> grid(setting).getCount() == 3);
		// Clicking a subscribed topic shows only the conditions-not-viewable hint.
		grid(setting).getChildAt(2).findViewById(R.id.topics_item).performClick();
		assertEquals(setting.getString(R.string.hint_condition_no_look),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hint_info)).getText());
		TextView state = (TextView) grid(setting).getChildAt(1).findViewById(R.id.state);
		assertTrue(state.getText().toString().startsWith(setting.getString(R.string.hint_customize_state)));
		grid(setting).getChildAt(1).findViewById(R.id.topics_item).performClick();
		// Removes the filter cache while the update page loads, to cover filling conditions
		// without it, then restores it for later steps.
		Object screen = DataCacheUtil.getCacheData(app, "screenInfo.txt");
		DataCacheUtil.deleFileInfo(app, "screenInfo.txt");
		SpecialUpdateActivity update = (SpecialUpdateActivity) next(setting);
		EditText title = (EditText) update.findViewById(R.id.senior_title);
		Backend.await(() -> "芯片观察".equals(title.getText().toString()));
		DataCacheUtil.setCacheData(app, (java.io.Serializable) screen, "screenInfo.txt");
		// trim drops padding around the keyword row's text.
		assertEquals(update.getString(R.string.title_keys) + "芯片", senior((ListView) update.findViewById(R.id.new_list), 0).trim());
		SpecialWarningActivity alert = (SpecialWarningActivity) next(clickRow(update, R.id.new_list, 3));
		assertEquals("美国", ((TextView) alert.findViewById(R.id.area_name)).getText());
		// Cancelling the warning page must keep the region; the server check after the update
		// confirms 美国 was kept.
		alert.findViewById(R.id.warning_cancel).performClick();

		title.setText("芯片动态");
		update.findViewById(R.id.new_add).performClick();
		SpecialChargeActivity charge = open(started(update, SpecialChargeActivity.class));
		Backend.await(() -> charge.findViewById(R.id.charge_ok).getVisibility() == View.VISIBLE);
		charge.findViewById(R.id.charge_ok).performClick();
		// After charging, the update returns to MainActivity, where the success hint shows.
		started(charge, MainActivity.class);
		Backend.await(() -> main.getString(R.string.title_special_update_success).equals(hintRight(main)));
		JSONObject info = api("topic/setting/info", "id", id).getJSONObject("body");
		assertEquals("芯片动态", info.getString("title"));
		assertEquals("美国", info.getString("wCountryName"));
		// The estimate date the update stored must equal the one in the budget handed to the
		// charge page.
		assertEquals(((com.mellatix.ejian.bean.BudgetBean) charge.getIntent().getSerializableExtra("data")).getInfoEstimateDate(),
				info.getString("infoEstimateDate"));

		offline(true);
		// Opens an update page by id while offline, so its details are not fetched; delete still
		// asks for confirmation and then reports the connection error.
		SpecialUpdateActivity delete = open(new Intent(app, SpecialUpdateActivity.class).putExtra("id", id).putExtra("srcId", id));
		delete.findViewById(R.id.new_preview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		assertEquals(delete.getString(R.string.error_connect), hint(delete));
		offline(false);
		delete.findViewById(R.id.new_preview).performClick();
		assertEquals(delete.getString(R.string.sure_delete_feature),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// Deleting returns to settings, and only the subscribed 3004 remains on the server.
		started(delete, SpecialSettingActivity.class);
		assertTrue(delete.isFinishing());
		JSONArray left = topics();
		assertEquals(1, left.length());
		assertEquals("3004", left.getJSONObject(0).getString("id"));
	}

	/**
	 * K1 K2 K3：推荐页点专题进入摘要：摘要、数量、关键词云与新闻；点关键词加标签、列表只留带有所选标签的新闻，点标签去掉
	 * （翻过页后也从第 1 页重取）；类型切到社交；悬浮按钮打开分析
	 */
	@Test
	public void abstractShowsTopicWithKeywordsAndFilters() throws Exception {
		MainActivity main = special();
		ListView recommend = (ListView) main.findViewById(R.id.recommend_listview_content);
		Backend.await(() -> recommend.getCount() == 5);
		layout();
		// Row 1 of the guest's recommend list is 人工智能; clicking it starts the abstract with that
		// title.
		recommend.performItemClick(recommend.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("人工智能", intent.getStringExtra("title"));
		SpecialAbstractActivity abs = open(intent);
		ListView list = (ListView) abs.findViewById(R.id.search_data);
		Backend.await(() -> data(list).size() == 5);
		layout();
		assertEquals("人工智能", ((TextView) abs.findViewById(R.id.srceen_special_title)).getText());
		assertTrue(((TextView) abs.findViewById(R.id.abstract_info)).getText().toString().contains("关注人工智能技术"));

		ViewGroup cloud = (ViewGroup) abs.findViewById(R.id.tag_cloud);
		Backend.await(() -> cloud.getChildCount() > 0);
		// 翻到底（没有下一页）后点“芯片”只剩带它的那条，再点“人工智能”仍是同时带两个标签的那条；再翻到底后逐个去掉标签，列表恢复
		more(abs, list);
		// Keywords are found in the cloud by their text, so the test does not depend on the order
		// the server returns.
		cloud.getChildAt(texts(cloud).indexOf("芯片")).performClick();
		Backend.await(() -> data(list).size() == 1 && "1001".equals(((NewsData) data(list).get(0)).getId()));
		cloud.getChildAt(texts(cloud).indexOf("人工智能")).performClick();
		ViewGroup chips = (ViewGroup) abs.findViewById(R.id.key_layout);
		// Selected keywords show as chips; the second chip is the one just added.
		assertEquals("人工智能", ((TextView) chips.getChildAt(1).findViewById(R.id.item_value)).getText());
		Backend.await(() -> data(list).size() == 1 && "1001".equals(((NewsData) data(list).get(0)).getId()));
		// 下拉刷新后仍按所选标签
		list.scrollListBy(-5000);
		layout();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 1000 }, { MotionEvent.ACTION_UP, 1000 } }) {
			// Events at x 100 go from y 10 to y 1000, a long downward drag.
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		replies();
		assertEquals(1, data(list).size());
		more(abs, list);
		// Removing one chip restores all five items; removing the other empties the chip row and
		// the list stays at five.
		chips.getChildAt(0).findViewById(R.id.item_value).performClick();
		Backend.await(() -> data(list).size() == 5);
		chips.getChildAt(0).findViewById(R.id.item_value).performClick();
		assertEquals(0, chips.getChildCount());
		Backend.await(() -> data(list).size() == 5);

		abs.findViewById(R.id.screen_option_kind_layout).performClick();
		// Kind option 1 switches the list to social posts, four of them.
		pick(1);
		Backend.await(() -> data(list).size() == 4 && data(list).get(0) instanceof InfoSocialData);

		tap(abs.findViewById(R.id.becausefloat), abs.findViewById(R.id.floating));
		Intent analysis = shadowOf(abs).getNextStartedActivity();
		assertEquals(ConsultContactActivity.class.getName(), analysis.getComponent().getClassName());
		// The analysis intent carries the topic id 3001 under infoid.
		assertEquals("3001", analysis.getStringExtra("infoid"));
	}

	/** K4：预警列表（无调用方，按 warningId 打开）：地区、情感、敏感三个标签与类型筛选；时间筛选 */
	@Test
	public void warningListByTab() throws Exception {
		// Opened only with warningId, for topic 3002.
		WarningActivity warning = open(new Intent(app, WarningActivity.class).putExtra("warningId", "3002"));
		ListView list = (ListView) warning.findViewById(R.id.warning_data);
		// 地区：中国以外的气候新闻；切到态势又马上切回，态势的回复不落进地区
		Backend.await(() -> data(list).size() == 4);
		// Switches to emotion and straight back, then drains replies, so a late emotion reply
		// would show up in the area list if it leaked.
		warning.findViewById(R.id.warning_emotion).performClick();
		warning.findViewById(R.id.warning_area).performClick();
		replies();
		assertEquals(4, data(list).size());
		for (Object n : data(list)) {
			assertFalse("China".equals(((NewsData) n).getCountryEnName()));
		}
		warning.findViewById(R.id.warning_emotion).performClick();
		// The emotion tab lists only negative items, emotionType -1.
		Backend.await(() -> data(list).size() == 3);
		for (Object n : data(list)) {
			assertEquals("-1", ((NewsData) n).getEmotionType());
		}
		// 敏感：含敏感词（高温、bleaching）的
		warning.findViewById(R.id.warning_sensitive).performClick();
		Backend.await(() -> data(list).size() == 2);
		assertEquals("1006", ((NewsData) data(list).get(0)).getId());
		warning.findViewById(R.id.warning_emotion).performClick();
		// Kind option 1 switches to social posts.
		warning.findViewById(R.id.warning_kind).performClick();
		pick(1);
		Backend.await(() -> data(list).size() == 2 && data(list).get(0) instanceof InfoSocialData);
		// 回到之前取过新闻的地区：重新取社交帖子，点开的是帖子
		warning.findViewById(R.id.warning_area).performClick();
		Backend.await(() -> data(list).size() > 0 && data(list).get(0) instanceof InfoSocialData);
		list.performItemClick(null, 1, 1);
		assertEquals(SocialInfoActivity.class.getName(), shadowOf(warning).getNextStartedActivity().getComponent().getClassName());
		// The total tab swaps the list layout for the totals layout.
		warning.findViewById(R.id.warning_total).performClick();
		assertEquals(View.VISIBLE, warning.findViewById(R.id.warning_total_layout).getVisibility());
		assertEquals(View.GONE, warning.findViewById(R.id.warning_data_layout).getVisibility());

		// 自己的专题（条件里有起始时间）：近7天去掉 7 天多以前的 1009
		signIn();
		fund();
		// customTopic supplies a begin time in the conditions, which the time filter relies on.
		WarningActivity own = open(new Intent(app, WarningActivity.class).putExtra("warningId", customTopic("气候观察", "气候")));
		ListView mine = (ListView) own.findViewById(R.id.warning_data);
		Backend.await(() -> data(mine).size() == 4);
		own.findViewById(R.id.warning_time).performClick();
		// pick(2) applies the seven-day filter, dropping one of the four items.
		pick(2);
		Backend.await(() -> data(mine).size() == 3);
		for (Object n : data(mine)) {
			assertFalse("1009".equals(((NewsData) n).getId()));
		}
	}

	// ---------- helpers ----------

	/** 新账号：注册、登录，按应用启动时的方式从缓存 "userInfo" 恢复登录状态 */
	private void signIn() throws Exception {
		// Prefixes 136 to the last eight digits of the microsecond clock; e.g. nanoTime
		// 123456789012345 gives 123456789012, mod 100000000 is 56789012, so the phone is
		// 13656789012 and each call gets a new account.
		String phone = String.format("136%08d", (System.nanoTime() / 1000) % 100000000L);
		api("user/verifyCode", "phone", phone, "type", "1");
		api("user/reg", "phone", phone, "verifyCode", Backend.code(phone), "pwd", "secret1");
		UserInfoBean user = new UserInfoBean(api("user/login", "phone", phone, "pwd", "secret1").toString());
		// Writes the login data to the userInfo cache and reruns onCreate, so the application
		// restores the user as it does at startup, then waits for the filter cache again.
		DataCacheUtil.setCacheData(app, user.getData(), "userInfo");
		app.onCreate();
		Backend.await(() -> DataCacheUtil.getCacheData(app, "screenInfo.txt") != null);
	}

	/** 测试自己买一个 1000 点的套餐并记为已付（支付替身不会付款） */
	private void fund() throws Exception {
		// Orders product 4001 and posts its notify so the order counts as paid.
		String order = api("user/order/add", "productId", "4001").getJSONObject("body").getString("orderCode");
		api("user/order/notify", "orderNum", order);
	}

	/** 按新建专题提交的条件直接建一个自定义专题（more：另加的条件键值） */
	private String customTopic(String title, String keywords, Object... more) throws Exception {
		// Base conditions: the keywords, the title reused as short title, and a fixed begin time.
		Object[] def = { "keywords", keywords, "title", title, "shortTitle", title, "beginTime", "2020-01-01 00:00:00" };
		// topic/submit returns an estimate whose token and size must accompany topic/add.
		JSONObject estimate = api("topic/submit", def).getJSONObject("body");
		List<Object> add = new ArrayList<Object>(Arrays.asList(def));
		// Extra pairs come after the base ones, so a key repeated in more overrides its base value
		// in the map that api builds.
		add.addAll(Arrays.asList(more));
		add.addAll(Arrays.asList("token", estimate.getString("token"), "infoEstimateSize", estimate.getString("infoEstimateSize")));
		return api("topic/add", add.toArray()).getJSONObject("body").getString("id");
	}

	private JSONArray topics() throws Exception {
		return api("topic/list").getJSONArray("body");
	}

	/** 以当前用户（请求头里的 token）请求后端 */
	private JSONObject api(String path, Object... kv) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// Reads keys and values two at a time; an odd-length kv throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			params.put((String) kv[i], kv[i + 1]);
		}
		// A one-element array lets the callback lambda store the reply while the test waits for it
		// to be set.
		String[] reply = new String[1];
		// Uses the app's own HTTP client so the request goes out as the current user.
		httpClientUtils.getInstance().httpClientPostJson(app, "http://app.service.example/api/" + path, params, (ok, value) -> reply[0] = value);
		Backend.await(() -> reply[0] != null);
		return new JSONObject(reply[0]);
	}

	/** 打开主界面的专题标签 */
	private MainActivity special() throws Exception {
		MainActivity main = open(new Intent(app, MainActivity.class));
		// Tab 1 is the special tab.
		main.setCurrentTab(1);
		layout();
		return main;
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Intent intent) throws Exception {
		// Builds whichever activity the intent names and records its controller for resume and
		// settle.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		Activity activity = controller.get();
		controllers.put(activity, controller);
		// Gives the shadow the view that holds focus in the decor view.
		shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
		layout();
		return (T) activity;
	}

	/** 打开 from 最近启动的页面（引导页等更早的跳过） */
	private Activity next(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so each started page is opened once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return open(intent);
	}

	/** 等到 from 启动了 type 的页面（请求回来后才跳转的），返回其 intent */
	private Intent started(Activity from, Class<?> type) throws Exception {
		// Peeks instead of consuming while waiting, so an earlier intent of another type is not
		// lost; the match is consumed only at the end.
		Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null
				&& type.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		return shadowOf(from).getNextStartedActivity();
	}

	private Activity clickRow(Activity activity, int id, int position) {
		ListView list = (ListView) activity.findViewById(id);
		// Passes the child at position as the clicked view; it is null if that row has not been
		// laid out.
		list.performItemClick(list.getChildAt(position), position, position);
		return activity;
	}

	/** 从上一页回来 */
	private void resume(Activity activity) throws Exception {
		// Pauses and then resumes the recorded controller, so the page runs its resume step as if
		// returning from another page.
		controllers.get(activity).pause().resume();
		layout();
	}

	/** 等已发出的请求都回来（并执行回调） */
	private void replies() throws Exception {
		// Three rounds of a 200 ms sleep and an idle, about 600 ms in all, give background replies
		// time to be posted and their callbacks time to run.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** 断网或恢复网络（应用发请求前先看有没有网） */
	private void offline(boolean off) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		if (off) {
			// Saves the active network only when going offline, so going back online restores it.
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(off ? null : network);
	}

	/** 把列表滑到底停下（加载下一页），等到“没有更多”的提示 */
	private void more(SwipeBackActivity activity, ListView list) throws Exception {
		// Dismisses any earlier hint so the wait below sees only the no-more-data hint.
		activity.HintDialog.dismiss();
		// Twenty scrolls of 200 px move 4000 px, reaching the end of the loaded rows.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(200);
		}
		layout();
		// AbsListView keeps the listener in a private field, so it is fetched by reflection and
		// told the scroll went idle, which triggers the next page load.
		java.lang.reflect.Field listener = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((android.widget.AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Backend.await(() -> activity.getString(R.string.hint_no_more_data).equals(hint(activity)));
	}

	/** 让界面完成一次布局 */
	private void layout() throws Exception {
		// 50 ms of looper time runs pending layout and posted work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private GridView grid(SpecialSettingActivity setting) throws Exception {
		layout();
		ViewPager pager = (ViewPager) setting.findViewById(R.id.setting_topics);
		// Returns null while the pager has no pages yet.
		return pager.getChildCount() == 0 ? null : (GridView) pager.getChildAt(0).findViewById(R.id.special_me);
	}

	/** 专题页 ViewPager 当前页的列表（各页横向依次排开） */
	private ListView topicPage(MainActivity main) throws Exception {
		layout();
		ViewPager pager = (ViewPager) main.findViewById(R.id.special_fragment);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages sit side by side, so item i starts at i times the pager width; e.g. item 1 at
			// width 480 has left 480.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (ListView) pager.getChildAt(i).findViewById(R.id.search_data);
			}
		}
		return null;
	}

	/** 列表第 position 行（由适配器生成，不必在屏幕内） */
	private View row(ListView list, int position) {
		// Asks the adapter for a fresh view, so rows outside the viewport can be checked too.
		return list.getAdapter().getView(position, null, list);
	}

	private List<String> texts(ViewGroup group) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			l.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return l;
	}

	private String senior(ListView list, int row) {
		// Joins the title and info texts of one row, each read from a freshly made view.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.senior_title)).getText().toString()
				+ ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.senior_info)).getText().toString();
	}

	private List<Object> data(ListView list) {
		List<Object> l = new ArrayList<Object>();
		ListAdapter adapter = list.getAdapter();
		// Unwraps a header or footer wrapper so only data items are counted.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A null adapter gives an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			l.add(adapter.getItem(i));
		}
		return l;
	}

	private String hint(SwipeBackActivity activity) {
		// Returns null when no hint is showing, so equals checks against it stay false while
		// awaiting.
		return activity.HintDialog.isShowing() ? ((TextView) activity.HintDialog.findViewById(R.id.hint_info)).getText().toString() : null;
	}

	private String hintRight(SwipeBackActivity activity) {
		return activity.HintDialogRight.isShowing() ? ((TextView) activity.HintDialogRight.findViewById(R.id.hint_info)).getText().toString() : null;
	}

	private void pick(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listView_item);
		// Clicks the item at position in the newest dialog's list.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** 轻点可拖动的悬浮按钮 */
	private void tap(View frame, View button) {
		float x = button.getLeft() + button.getWidth() / 2f, y = button.getTop() + button.getHeight() / 2f;
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same spot, 10 ms apart, count as a tap.
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** 在 grid 里对准 cell 的中心按下、移动或抬起 */
	private void touch(GridView grid, int action, View cell) {
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		// Stamps events with the current uptime so the grid sees real elapsed time between them.
		long now = android.os.SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
