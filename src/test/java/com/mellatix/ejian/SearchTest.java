/*
 * Drives the search screens end to end under Robolectric: keywords typed, taken from history or
 * spoken, the result list's paging, filters and header tiles, advanced search, and the filter
 * sub-pages. Tests open every activity through open or next. These keep each ActivityController in
 * a map, so resume can later pause and resume that same instance, as happens when the user comes
 * back from a child page. Result rows are read through data and news, which skip the list's header
 * and footer rows. Dialog text and choices go through hint and pick. State is shared through
 * SearchCacheUtils static lists and DataCacheUtil cache files, and before each test the setup
 * calls SearchCacheUtils.clear(false) and waits for the screenInfo.txt cache.
 */
package com.mellatix.ejian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.bean.CacheData;
import com.mellatix.ejian.bean.InfoSocialBean.InfoSocialData;
import com.mellatix.ejian.bean.NewsData;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.bean.SeniorData;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.SearchCacheUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索：关键词（输入、历史、语音）、结果页的分页与筛选、高级搜索和各筛选页
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Runs once before any test in the class, so every test talks to the same backend.
	 */
	@BeforeClass
	public static void server() {
		Backend.start();
	}

	/**
	 * Keyed by activity instance, so resume only works on activities created through open;
	 * MainActivity built directly in a test is never in this map.
	 */
	private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<Activity, ActivityController<? extends Activity>>();

	@Before
	public void screenInfo() throws Exception {
		// 用户已允许使用麦克风
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
		// 筛选页读启动时缓存的筛选表
		SearchCacheUtils.clear(false);
		// Filter pages read screenInfo.txt, so each test waits until that cache holds a value
		// before it opens any screen.
		Backend.await(() -> DataCacheUtil.getCacheData(RuntimeEnvironment.getApplication(), "screenInfo.txt") != null);
	}

	/** J1 J3：首页搜索栏输入关键词回车，结果页列出标题含关键词的新闻，点一条打开新闻；搜索历史里有这个词 */
	@Test
	public void typedKeywordListsMatchingNews() throws Exception {
		// Built directly rather than through open, because it is only used to start SearchActivity
		// and is never resumed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_search).performClick();
		SearchActivity search = (SearchActivity) next(main);
		enter(search, R.id.search_info, "人工智能");
		// getNextStartedActivity consumes the intent, so a later call on the same activity returns
		// the next one.
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals("人工智能", intent.getStringExtra("keywords"));
		assertEquals(Arrays.asList("人工智能"), history(search));

		// Starting from the captured intent keeps the keywords extra, just as the app passes it.
		SearchInfoActivity result = (SearchInfoActivity) open(intent);
		List<NewsData> news = news(result, 5);
		for (NewsData n : news) {
			assertTrue(n.getNewstitle().getTitleZh().contains("人工智能"));
		}
		ListView list = (ListView) result.findViewById(R.id.search_data);
		// Position 2 is the first data row because two header rows (pull-to-refresh and
		// statistics) come first, so it must open news.get(0).
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(RecommendNewsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(news.get(0).getId(), detail.getStringExtra("id"));
	}

	/** J1 J2：点历史再搜（移到最前），点叉删除一条，重开仍是删后的历史 */
	@Test
	public void historySearchesAgainAndDeletes() throws Exception {
		SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		enter(search, R.id.search_info, "气候");
		enter(search, R.id.search_info, "电池");
		android.widget.GridView history = (android.widget.GridView) search.findViewById(R.id.search_history);
		// After entering 气候 and then 电池 the grid holds [电池, 气候]; clicking index 1 searches 气候
		// again and moves it to the front, giving [气候, 电池].
		history.performItemClick(history.getChildAt(1), 1, 1);
		assertEquals("气候", shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));
		assertEquals(Arrays.asList("气候", "电池"), history(search));

		// Flushes pending UI work so child 0 of the grid already shows 气候 before its clear icon is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		history.getChildAt(0).findViewById(R.id.item_search_clear).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A fresh SearchActivity reads history from storage, so this proves the deletion was saved
		// and not only applied to the grid.
		SearchActivity again = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		assertEquals(Arrays.asList("电池"), history(again));
	}

	/** J1：首页语音按钮打开语音窗口，识别结束后用识别出的词搜索 */
	@Test
	public void voiceKeywordSearches() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_voice).performClick();
		SearchActivity search = (SearchActivity) next(main);
		// Lets delayed main-looper tasks run for one second; after that getLatestSpeechRecognizer
		// is expected to return the recognizer the voice button started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		// Partial results only fill the field and keep the recognizer alive; the final results
		// below start the search and destroy it.
		shadowOf(recognizer).triggerOnPartialResults(words("新能源"));
		assertEquals("新能源", ((TextView) search.findViewById(R.id.search_info)).getText().toString());
		assertFalse(shadowOf(recognizer).isDestroyed());
		shadowOf(recognizer).triggerOnResults(words("新能源汽车"));
		assertEquals("新能源汽车", shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));
		assertTrue(shadowOf(recognizer).isDestroyed());
	}

	/** 空关键词给提示不搜索；超过 100 字提示并截到 100 字 */
	@Test
	public void emptyOrLongKeywordGivesHint() throws Exception {
		SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		// Two spaces count as an empty keyword: a hint appears and no activity is started.
		enter(search, R.id.search_info, "  ");
		assertEquals(search.getString(R.string.hint_input_keys), hint(search));
		assertNull(shadowOf(search).getNextStartedActivity());
		EditText info = (EditText) search.findViewById(R.id.search_info);
		// Builds 101 'a' characters by replacing the NULs of a fresh char array; the field keeps
		// 100 and shows a toast.
		info.setText(new String(new char[101]).replace('\0', 'a'));
		assertEquals(100, info.length());
		assertEquals(search.getString(R.string.hint_keys_number), ShadowToast.getTextOfLatestToast());
	}

	/** J3：滑到底加载下一页，没有更多时提示；下拉刷新回到第一页 */
	@Test
	public void resultsLoadMoreAndRefresh() throws Exception {
		// "the" matches 23 news items: the first page holds 20 and the second holds the remaining
		// 3, so a third load only shows the no-more-data hint.
		SearchInfoActivity result = results("the");
		news(result, 20);
		ListView list = (ListView) result.findViewById(R.id.search_data);
		scrollToEnd(list);
		Backend.await(() -> data(list).size() == 23);
		scrollToEnd(list);
		Backend.await(() -> result.getString(R.string.hint_no_more_data).equals(hint(result)));
		assertEquals(23, data(list).size());

		// Returns to the top and lets the selection settle before the drag, so the 900-pixel
		// downward drag starts a pull-to-refresh and not a scroll.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		drag(list, 0, 900);
		Backend.await(() -> data(list).size() == 20);
	}

	/** J4 J5：数据类型选社交媒体列出帖子；选其它类型不请求、提示暂无数据 */
	@Test
	public void kindFilterSwitchesToSocialPosts() throws Exception {
		SearchInfoActivity result = results("人工智能");
		news(result, 5);
		ListView list = (ListView) result.findViewById(R.id.search_data);
		result.findViewById(R.id.screen_option_kind_layout).performClick();
		// Item 1 of the kind dialog is social media, after which rows turn into InfoSocialData.
		pick(1);
		Backend.await(() -> data(list).size() > 0 && data(list).get(0) instanceof InfoSocialData);
		for (Object o : data(list)) {
			assertTrue(((InfoSocialData) o).getText().getTextZh().contains("人工智能"));
		}
		assertEquals(3, data(list).size());
		// 社交媒体下语音再搜，仍列帖子
		result.findViewById(R.id.search_voice).performClick();
		// A voice search while social media is selected stays in that mode: 气候 yields 2 posts.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(words("气候"));
		Backend.await(() -> data(list).size() == 2 && data(list).get(0) instanceof InfoSocialData);

		result.findViewById(R.id.screen_option_kind_layout).performClick();
		// Item 2 sends no request, so the hint and the empty list can be checked at once, without
		// waiting on the backend.
		pick(2);
		assertEquals(result.getString(R.string.refresh_has_no_data), hint(result));
		assertTrue(data(list).isEmpty());
	}

	/** J5：时间、语言、情感筛选 */
	@Test
	public void timeLanguageAndSentimentFilters() throws Exception {
		SearchInfoActivity result = results("人工智能");
		news(result, 5);
		result.findViewById(R.id.screen_option_time_layout).performClick();
		// Item 2 of the time dialog is the last seven days, which drops the news item from 200
		// hours ago and leaves 4 of 5.
		pick(2);
		// 近 7 天：200 小时前的那条不在
		assertEquals(4, news(result, 4).size());
		result.findViewById(R.id.screen_option_language_layout).performClick();
		// Item 2 of the language dialog keeps only non-Chinese news, 3 rows, and the language
		// label then reads hint_no_chinese.
		pick(2);
		for (NewsData n : news(result, 3)) {
			assertFalse("zh".equals(n.getLanguageCode()));
		}
		result.findViewById(R.id.screen_option_state_layout).performClick();
		// Item 1 of the sentiment dialog keeps negative items (emotion type "-1"), leaving one.
		pick(1);
		List<NewsData> negative = news(result, 1);
		assertEquals("-1", negative.get(0).getEmotionType());
		assertEquals(result.getString(R.string.hint_no_chinese), ((TextView) result.findViewById(R.id.screen_option_language)).getText());
	}

	/** J6：头部统计：敏感、社交、渠道、国家 */
	@Test
	public void headerTilesFilter() throws Exception {
		SearchInfoActivity result = results("气候");
		news(result, 6);
		View header = header(result);
		// The tiles are filled together with the country list, so the test waits for that list
		// before it reads the sensitive count of 4.
		Backend.await(() -> ((ListView) header.findViewById(R.id.screen_country)).getCount() > 0);
		assertEquals("4", ((TextView) header.findViewById(R.id.screen_warning_2)).getText().toString());

		// Each tile click reloads the list, and each reload is awaited through news or data before
		// the next tile is clicked.
		header.findViewById(R.id.screen_warning_layout).performClick();
		for (NewsData n : news(result, 2)) {
			assertEquals("-1", n.getEmotionType());
		}
		header.findViewById(R.id.screen_gam_layout).performClick();
		ListView list = (ListView) result.findViewById(R.id.search_data);
		Backend.await(() -> data(list).size() == 2 && data(list).get(0) instanceof InfoSocialData);

		ListView channel = (ListView) header.findViewById(R.id.screen_channel);
		// Channel row 1 narrows the two social posts to the single weixin post.
		channel.performItemClick(channel.getChildAt(1), 1, 1);
		Backend.await(() -> data(list).size() == 1);
		assertEquals("weixin", ((InfoSocialData) data(list).get(0)).getSourceType());

		header.findViewById(R.id.screen_media_layout).performClick();
		news(result, 4);
		ListView country = (ListView) header.findViewById(R.id.screen_country);
		country.performItemClick(country.getChildAt(0), 0, 0);
		// The country list's items are NewsSocialData, and the name at position 0 must match the
		// country of the one remaining news item.
		String area = ((com.mellatix.ejian.bean.NewsSocialBean.NewsSocialData) country.getItemAtPosition(0)).getCountryNameEn();
		// 近 7 天每个国家一条
		assertEquals(area, news(result, 1).get(0).getCountryEnName());
	}

	/** J7：在结果页重新输入或语音搜索，历史随之更新 */
	@Test
	public void searchAgainFromResults() throws Exception {
		SearchInfoActivity result = results("人工智能");
		news(result, 5);
		// Searching from the result page replaces the list in place: 冰川 matches only item 1009.
		enter(result, R.id.search_info, "冰川");
		assertEquals("1009", news(result, 1).get(0).getId());
		result.findViewById(R.id.search_voice).performClick();
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(words("火箭"));
		assertEquals(3, news(result, 3).size());
		// History is stored newest first, so the later voice search 火箭 comes before 冰川.
		CacheData cache = (CacheData) DataCacheUtil.getCacheData(result, "CacheData.txt");
		assertEquals(Arrays.asList("火箭", "冰川"), cache.getSearchHistoryList());
	}

	/** J8 G10 G11：高级搜索：加排除词、选时间范围，搜索后结果页按新条件重载；删去关键词再搜给提示；再加任意词 */
	@Test
	public void advancedSearchReloadsResults() throws Exception {
		SearchInfoActivity result = results("人工智能");
		news(result, 5);
		result.findViewById(R.id.search_senior).performClick();
		SearchSeniorActivity senior = (SearchSeniorActivity) next(result);
		ListView rows = (ListView) senior.findViewById(R.id.filtrate_list);

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity keys = next(senior);
		// The first child of key_layout_4 carries the add button; pressing OK with nothing typed
		// shows hint_input_keys and adds nothing.
		View add = ((android.view.ViewGroup) keys.findViewById(R.id.key_layout_4)).getChildAt(0);
		add.findViewById(R.id.key_add).performClick();
		keys.findViewById(R.id.key_ok).performClick();
		assertEquals(keys.getString(R.string.hint_input_keys), hint((SwipeBackActivity) keys));
		((EditText) keys.findViewById(R.id.key_info)).setText("监管");
		keys.findViewById(R.id.key_ok).performClick();
		keys.findViewById(R.id.key_cancel).performClick();
		// keys_4 holds the excluded words the advanced page later sends; OK with 监管 adds it, and
		// cancel then closes the page.
		assertEquals(Arrays.asList("监管"), SearchCacheUtils.keys_4);

		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Activity time = next(senior);
		ListView times = (ListView) time.findViewById(R.id.start_list);
		// Picking a range finishes the time page at once, so senior must be resumed to reread the
		// choice and update its row summary.
		times.performItemClick(times.getChildAt(2), 2, 2);
		assertTrue(time.isFinishing());
		resume(senior);
		assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.senior_info)).getText().toString()
				.endsWith(senior.getString(R.string.hint_info_to) + senior.getString(R.string.hint_info_latest_time)));

		// A valid search finishes the advanced page, and the result page reloads with the new
		// conditions.
		senior.findViewById(R.id.info_search).performClick();
		assertTrue(senior.isFinishing());
		// 排除“监管”、近 7 天：剩 1001 1002 1004
		List<String> ids = new ArrayList<String>();
		for (NewsData n : news(result, 3)) {
			ids.add(n.getId());
		}
		assertEquals(Arrays.asList("1001", "1002", "1004"), ids);

		result.findViewById(R.id.search_senior).performClick();
		SearchSeniorActivity second = (SearchSeniorActivity) next(result);
		// Clearing the only chip in key_layout_1 removes the main keyword, so the next search is
		// refused with a hint and the page stays open.
		Activity keys2 = next(clickRow(second, 0));
		View chip = ((android.view.ViewGroup) keys2.findViewById(R.id.key_layout_1)).getChildAt(0);
		chip.findViewById(R.id.item_search_clear).performClick();
		keys2.finish();
		resume(second);
		second.findViewById(R.id.info_search).performClick();
		assertEquals(second.getString(R.string.hint_input_keys), hint(second));
		assertFalse(second.isFinishing());

		// 关键词“人工智能”加任意词“芯片 开源”：留下还含其中之一的 1001（芯片）与 1002（开源）
		SearchCacheUtils.keys_1.add("人工智能");
		SearchCacheUtils.keys_3.addAll(Arrays.asList("芯片", "开源"));
		resume(second);
		second.findViewById(R.id.info_search).performClick();
		ids.clear();
		for (NewsData n : news(result, 2)) {
			ids.add(n.getId());
		}
		assertEquals(Arrays.asList("1001", "1002"), ids);
	}

	/** J9：拖动按钮轻点打开关键词的两页分析 */
	@Test
	public void floatingButtonOpensAnalysis() throws Exception {
		SearchInfoActivity result = results("芯片");
		View floating = result.findViewById(R.id.floating);
		View frame = result.findViewById(R.id.becausefloat);
		// The centre of the floating button, in its parent's coordinates; a down and an up 10 ms
		// apart at the same point count as a tap.
		float x = floating.getLeft() + floating.getWidth() / 2f, y = floating.getTop() + floating.getHeight() / 2f;
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		Intent intent = shadowOf(result).getNextStartedActivity();
		assertEquals(ConsultContactActivity.class.getName(), intent.getComponent().getClassName());
		// Both URLs carry the keyword as plain text, without URL encoding.
		assertEquals("http://app.portal.example/h5/search/analyse?keywords=芯片", intent.getStringExtra("leftUrl"));
		assertEquals("http://app.portal.example/h5/search/social?keyword=芯片&type=0", intent.getStringExtra("rightUrl"));
	}

	/** G12 G15：筛选页显示匹配条数，选了语言回来后条数随之变化 */
	@Test
	public void screenShowsMatchingCount() throws Exception {
		// The filter page takes its keyword from SearchCacheUtils.special, so it must be set
		// before the page opens.
		SearchCacheUtils.special.keywords = "人工智能";
		Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), SearchScreenActivity.class));
		TextView count = (TextView) screen.findViewById(R.id.data_count);
		Backend.await(() -> count.getText().toString().contains("8"));
		// Row 1 of kind_list opens the language page; row 1 of that page's list is 中文.
		Activity language = next(clickRow(screen, 1));
		ListView langs = (ListView) language.findViewById(R.id.data_list);
		Backend.await(() -> langs.getAdapter() != null);
		assertEquals("中文", ((com.mellatix.ejian.bean.ScreenBean.LanguageData) langs.getItemAtPosition(1)).getName());
		langs.performItemClick(langs.getChildAt(1), 1, 1);
		// The choice is already in languageList before the filter page resumes; the resume then
		// reloads the count (8 becomes 4) and the row summary.
		language.finish();
		assertEquals("zh", SearchCacheUtils.languageList.get(0).getId());
		resume(screen);
		Backend.await(() -> count.getText().toString().contains("4"));
		assertEquals("中文", ((TextView) ((ListView) screen.findViewById(R.id.kind_list)).getChildAt(1)
				.findViewById(R.id.senior_info)).getText());
	}

	/** G13 G16：数据类型与影响力：全选一项全勾，再点一项取消它 */
	@Test
	public void kindAndInfluenceChecks() throws Exception {
		// With isHasKind set, row 0 of kind_list opens the data-kind page and row 3 opens the
		// influence page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchScreenActivity.class).putExtra("isHasKind", true);
		Activity screen = open(intent);
		Activity kind = next(clickRow(screen, 0));
		ListView kinds = (ListView) kind.findViewById(R.id.filtrate_list);
		// Row 0 checks every kind and row 2 then unchecks one, leaving 新闻, 报刊 and 论坛 in that
		// order.
		kinds.performItemClick(kinds.getChildAt(0), 0, 0);
		kinds.performItemClick(kinds.getChildAt(2), 2, 2);
		kind.finish();
		List<String> names = new ArrayList<String>();
		for (com.mellatix.ejian.bean.ScreenBean.ScreenData d : SearchCacheUtils.kindList) {
			names.add(d.getName());
		}
		assertEquals(Arrays.asList("新闻", "报刊", "论坛"), names);

		Activity influence = next(clickRow(screen, 3));
		ListView levels = (ListView) influence.findViewById(R.id.filtrate_list);
		levels.performItemClick(levels.getChildAt(1), 1, 1);
		influence.finish();
		assertEquals("1", SearchCacheUtils.influencesList.get(0).getId());
		resume(screen);
		// The filter page joins the chosen kind names with single spaces.
		assertEquals("新闻 报刊 论坛", ((TextView) ((ListView) screen.findViewById(R.id.kind_list)).getChildAt(0)
				.findViewById(R.id.senior_info)).getText());
	}

	/** G14：地区：勾选、只看已选、按大洲分组 */
	@Test
	public void areaChecksAndGroups() throws Exception {
		Activity area = open(new Intent(RuntimeEnvironment.getApplication(), SearchAreaActivity.class));
		ListView list = (ListView) area.findViewById(R.id.data_list);
		Backend.await(() -> list.getAdapter() != null);
		// The position of 中国 is found by scanning, then clicked with a null view as a plain item
		// click.
		int china = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if ("中国".equals(((com.mellatix.ejian.bean.ScreenBean.ScreenData) list.getItemAtPosition(i)).getName())) {
				china = i;
			}
		}
		list.performItemClick(null, china, china);
		// Show-only-checked leaves just the one ticked row.
		area.findViewById(R.id.show_state).performClick();
		assertEquals(1, list.getAdapter().getCount());
		area.findViewById(R.id.data_kind).performClick();
		// Item 1 groups areas by continent; the RadioGroup then gets one tab per group, and the
		// first tab's label contains "/".
		pick(1);
		android.widget.RadioGroup tabs = (android.widget.RadioGroup) area.findViewById(R.id.title_name);
		assertTrue(tabs.getChildCount() > 1);
		assertTrue(((TextView) tabs.getChildAt(0)).getText().toString().contains("/"));
		area.finish();
		assertEquals("中国", SearchCacheUtils.areaList.get(0).getName());
	}

	/** G17：按名称搜媒体平台并勾选，回到筛选页显示已选，点叉去掉；空输入与无结果的提示 */
	@Test
	public void platformSearchAndRemove() throws Exception {
		Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), SearchScreenActivity.class));
		screen.findViewById(R.id.sreen_logic).performClick();
		screen.findViewById(R.id.search_info).performClick();
		SearchPlatformActivity platform = (SearchPlatformActivity) next(screen);
		enter(platform, R.id.search_info, "");
		assertEquals(platform.getString(R.string.hint_search_key2), hint(platform));
		enter(platform, R.id.search_info, "不存在的媒体");
		Backend.await(() -> platform.getString(R.string.refresh_has_no_data).equals(hint(platform)));
		enter(platform, R.id.search_info, "路透");
		ListView list = (ListView) platform.findViewById(R.id.search_data);
		Backend.await(() -> list.getCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		platform.findViewById(R.id.search_cancel).performClick();
		resume(screen);
		ListView chosen = (ListView) screen.findViewById(R.id.platform_list);
		assertEquals("Reuters", ((TextView) chosen.getChildAt(0).findViewById(R.id.senior_title)).getText());
		chosen.getChildAt(0).findViewById(R.id.senior_Fork).performClick();
		assertEquals(5, chosen.getAdapter().getCount());
		screen.finish();
		assertTrue(SearchCacheUtils.platformList.isEmpty());
	}

	/** G14：全选、全不选只动本组（含只看已选时），不重复；回到第 0 组字母条随之换回 */
	@Test
	public void areaAllChecksKeepOtherGroups() throws Exception {
		Activity area = open(new Intent(RuntimeEnvironment.getApplication(), SearchAreaActivity.class));
		ListView list = (ListView) area.findViewById(R.id.data_list);
		Backend.await(() -> list.getAdapter() != null);
		// In the default grouping 中国 sits at position 3, which the assertion below confirms.
		int china = 3;
		assertEquals("中国", ((ScreenBean.ScreenData) list.getItemAtPosition(china)).getName());
		list.performItemClick(null, china, china);
		area.findViewById(R.id.data_kind).performClick();
		pick(1);
		// Toggles select-all on the current continent group several times, once while only checked
		// rows are shown; afterwards areaList must still hold 中国 exactly once.
		tap(area, R.id.data_all, R.id.data_all, R.id.data_all, R.id.show_state, R.id.data_all);
		area.findViewById(R.id.data_kind).performClick();
		// Going back to group 0 must restore the side bar's letters, read by reflection, to that
		// group's childLetter array.
		pick(0);
		ScreenBean bean = (ScreenBean) DataCacheUtil.getCacheData(area, "screenInfo.txt");
		assertArrayEquals(bean.getDataAreas().get(0).getChildLetter(),
				(char[]) ReflectionHelpers.getField(area.findViewById(R.id.sideBar), "letters"));
		area.finish();
		assertEquals("中国", SearchCacheUtils.areaList.get(0).getName());
		assertEquals(1, SearchCacheUtils.areaList.size());

		area = open(new Intent(RuntimeEnvironment.getApplication(), SearchAreaActivity.class));
		ListView all = (ListView) area.findViewById(R.id.data_list);
		Backend.await(() -> all.getAdapter() != null);
		// Select all, untick 中国, then show only checked and press select-all again: 13 rows
		// remain, and areaList holds 13 distinct names with no duplicates.
		tap(area, R.id.data_all);
		all.performItemClick(null, china, china);
		tap(area, R.id.show_state, R.id.data_all);
		assertEquals(13, all.getAdapter().getCount());
		area.finish();
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (ScreenBean.ScreenData d : SearchCacheUtils.areaList) {
			names.add(d.getName());
		}
		assertEquals(13, names.size());
		assertEquals(13, SearchCacheUtils.areaList.size());
	}

	/** G15：语言的全选、全不选同样只动本组、不重复 */
	@Test
	public void languageAllChecksKeepOtherGroups() throws Exception {
		Activity language = open(new Intent(RuntimeEnvironment.getApplication(), SearchLanguageActivity.class));
		ListView list = (ListView) language.findViewById(R.id.data_list);
		Backend.await(() -> list.getAdapter() != null);
		// Checks row 1 (zh), switches to tab 1, then selects all and none there; only zh must
		// remain.
		list.performItemClick(null, 1, 1);
		((android.widget.RadioGroup) language.findViewById(R.id.title_name)).getChildAt(1).performClick();
		tap(language, R.id.data_all, R.id.data_all);
		language.finish();
		assertEquals(1, SearchCacheUtils.languageList.size());
		assertEquals("zh", SearchCacheUtils.languageList.get(0).getId());

		language = open(new Intent(RuntimeEnvironment.getApplication(), SearchLanguageActivity.class));
		ListView common = (ListView) language.findViewById(R.id.data_list);
		Backend.await(() -> common.getAdapter() != null);
		// Select all on the first tab, untick row 0, then show only checked and select all: two
		// languages remain, the second named 外文.
		tap(language, R.id.data_all);
		common.performItemClick(null, 0, 0);
		tap(language, R.id.show_state, R.id.data_all);
		assertEquals(2, common.getAdapter().getCount());
		language.finish();
		assertEquals(2, SearchCacheUtils.languageList.size());
		assertEquals("外文", SearchCacheUtils.languageList.get(1).getName());
	}

	/** G17：勾过的平台在再次搜索（语音或回车）后仍勾着，空回车不重记，搜索中旧行撤下；筛选页暂停后已选平台不变 */
	@Test
	public void platformChoicesSurviveSearchesAndPause() throws Exception {
		Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), SearchScreenActivity.class));
		screen.findViewById(R.id.sreen_logic).performClick();
		ListView chosen = (ListView) screen.findViewById(R.id.platform_list);
		// Row 0 of the chosen-platform list is ticked here, so after the resume the list shows
		// just that one platform.
		chosen.performItemClick(null, 0, 0);
		resume(screen);
		assertEquals(1, chosen.getAdapter().getCount());

		screen.findViewById(R.id.search_info).performClick();
		SearchPlatformActivity platform = (SearchPlatformActivity) next(screen);
		ListView list = (ListView) platform.findViewById(R.id.search_data);
		enter(platform, R.id.search_info, "路透");
		Backend.await(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		platform.findViewById(R.id.search_voice).performClick();
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(words("路透"));
		// A new voice search clears the old rows at once, before the reply arrives; the refilled
		// row keeps its check mark.
		assertEquals(0, list.getCount());
		Backend.await(() -> list.getCount() == 1);
		assertTrue(((SeniorData) list.getItemAtPosition(0)).isHasCheck());
		// An empty Enter sends no search and does not record the platforms again, so the chosen
		// list ends with two rows.
		enter(platform, R.id.search_info, "");
		platform.findViewById(R.id.search_cancel).performClick();
		resume(screen);
		assertEquals(2, chosen.getAdapter().getCount());
	}

	/** G10 G16：存的关键词有空串时新词排在加号前；没有筛选表缓存时影响力页不崩 */
	@Test
	public void emptyStoredKeyAndMissingCache() throws Exception {
		// 专题没有完全匹配词时存下一个空串
		SearchCacheUtils.keys_2.add("");
		// With an empty string stored, the new word 量产 must still go before the add button, which
		// stays the row's last child.
		Activity keys = open(new Intent(RuntimeEnvironment.getApplication(), SearchKeyWordActivity.class));
		ViewGroup row = (ViewGroup) keys.findViewById(R.id.key_layout_2);
		row.getChildAt(0).findViewById(R.id.key_add).performClick();
		((EditText) keys.findViewById(R.id.key_info)).setText("量产");
		keys.findViewById(R.id.key_ok).performClick();
		assertNotNull(row.getChildAt(row.getChildCount() - 1).findViewById(R.id.key_add));

		// Writing null to screenInfo.txt makes the influence page open with an empty list rather
		// than crash.
		DataCacheUtil.setCacheData(keys, null, "screenInfo.txt");
		Activity influence = open(new Intent(RuntimeEnvironment.getApplication(), SearchInfluenceActivity.class));
		assertEquals(0, ((ListView) influence.findViewById(R.id.filtrate_list)).getCount());
	}

	// ---------- helpers ----------

	private void tap(Activity activity, int... ids) {
		// Clicks the views in the given order; order matters because several taps toggle state.
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Intent intent) throws Exception {
		// The class is taken from the intent's component, so any activity can be opened from a
		// captured intent; setup drives it to the resumed state.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		Activity activity = controller.get();
		controllers.put(activity, controller);
		// 系统在窗口获得焦点后的当前焦点（Robolectric 的 getCurrentFocus 只返回测试设的值）
		shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
		return (T) activity;
	}

	private Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test if the previous action started nothing; the intent is consumed here.
		assertNotNull(intent);
		return open(intent);
	}

	private Activity clickRow(Activity activity, int position) {
		// The advanced page lists its rows in filtrate_list and the filter page in kind_list;
		// returning the activity lets calls chain as next(clickRow(...)).
		ListView list = (ListView) activity.findViewById(activity instanceof SearchSeniorActivity ? R.id.filtrate_list : R.id.kind_list);
		list.performItemClick(list.getChildAt(position), position, position);
		return activity;
	}

	/** 从上一页回来：onPause/onResume 重新读缓存 */
	private void resume(Activity activity) {
		// Idling before and after the pause/resume cycle lets work posted by the child page and by
		// onResume finish before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
		controllers.get(activity).pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SearchInfoActivity results(String keywords) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), SearchInfoActivity.class).putExtra("keywords", keywords));
	}

	private void enter(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		edit.setText(text);
		// Only the Enter key-down is sent; the screens are expected to react to it.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private List<String> history(SearchActivity search) {
		List<String> l = new ArrayList<String>();
		// Reads the grid adapter's items in display order, newest first.
		android.widget.GridView grid = (android.widget.GridView) search.findViewById(R.id.search_history);
		for (int i = 0; i < grid.getCount(); i++) {
			l.add((String) grid.getItemAtPosition(i));
		}
		return l;
	}

	/** 结果列表的数据行（去掉刷新头、统计头和底部） */
	private List<Object> data(ListView list) {
		List<Object> l = new ArrayList<Object>();
		ListAdapter adapter = list.getAdapter();
		// Unwrapping drops header and footer rows; a missing adapter gives an empty list.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			l.add(adapter.getItem(i));
		}
		return l;
	}

	/** 等到结果是 n 条新闻 */
	private List<NewsData> news(SearchInfoActivity result, int n) throws Exception {
		ListView list = (ListView) result.findViewById(R.id.search_data);
		// Also requires the first row to be NewsData, so the same number of social posts does not
		// satisfy the wait; every row is then cast to NewsData.
		Backend.await(() -> data(list).size() == n && data(list).get(0) instanceof NewsData);
		List<NewsData> l = new ArrayList<NewsData>();
		for (Object o : data(list)) {
			l.add((NewsData) o);
		}
		return l;
	}

	/** 列表顶部的统计头 */
	private View header(SearchInfoActivity result) {
		// Lets layout settle for 50 ms; the header is taken as the parent of screen_layout_1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return (View) result.findViewById(R.id.screen_layout_1).getParent();
	}

	private String hint(SwipeBackActivity activity) {
		// Returns null when the dialog is hidden, so an assertEquals on a hint fails when no hint
		// is shown.
		return activity.HintDialog.isShowing() ? ((TextView) activity.HintDialog.findViewById(R.id.hint_info)).getText().toString() : null;
	}

	/** 在最近弹出的单选对话框里点第 position 项 */
	private void pick(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listView_item);
		// Uses the child view at the same index, so the row must be on screen in the dialog list.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private Bundle words(String text) {
		Bundle bundle = new Bundle();
		// A single candidate under RESULTS_RECOGNITION, the shape the recognizer listener
		// receives.
		bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(text)));
		return bundle;
	}

	/** 手指拖动：dy 为正是下拉 */
	private void drag(ListView list, int fromY, int dy) {
		// Down at t, ten moves 200 ms apart, each adding a tenth of dy, and up at t+3000; with
		// fromY 0 and dy 900 the finger goes from 5 to 95, 185, and so on to 905.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = fromY + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Runs the work the gesture posted, such as a refresh or load request.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 滚到最后一行再轻拨一下，停下时触发加载更多 */
	private void scrollToEnd(ListView list) {
		// 最后一条数据（底部的加载更多行不可选）
		list.setSelection(list.getCount() - 2);
		// Lets the selection take effect, then nudges upward 60 pixels, starting 100 pixels above
		// the bottom.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		drag(list, list.getHeight() - 100, -60);
	}
}
