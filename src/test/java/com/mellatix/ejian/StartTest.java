/*
 * Checks launch behaviour through the real launcher intent. A first start opens the guide, and
 * closing it leaves the three-tab main screen, whose home search bar opens search. A second launch
 * no longer starts the guide. It also checks that back must be pressed twice to exit, with a toast
 * after the first press. launch() asserts the launcher component is MainActivity before building
 * it, so both tests start from what a user would tap.
 */
package com.mellatix.ejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	private MainActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails early if the launcher entry is not MainActivity, since the tests then treat the
		// result as one.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** 首次启动先出现引导页，按最后一页的按钮回到三个标签的主界面；之后不再出现引导页；首页搜索栏打开搜索页 */
	@Test
	public void firstStartShowsGuideThenMain() {
		MainActivity main = launch();
		Intent guideIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(LeadPageActivity.class.getName(), guideIntent.getComponent().getClassName());
		Activity guide = Robolectric.buildActivity(LeadPageActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.lead_page);
		// Index 2 is the last guide page; the enter button is then looked up on the pager's third
		// child.
		pager.setCurrentItem(2);
		pager.getChildAt(2).findViewById(R.id.come_into).performClick();
		// The button finishes the guide; the main activity built before it is still live and is
		// inspected next.
		assertTrue(guide.isFinishing());

		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals("index", tabs.getCurrentTabTag());
		main.findViewById(R.id.home_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A fresh launch after the guide was dismissed must start nothing, which shows the
		// first-run state was kept.
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}

	/** 2 秒内第二次返回才退出 */
	@Test
	public void secondBackWithinTwoSecondsLeaves() {
		MainActivity main = launch();
		// The first press only shows the exit hint toast. The second press follows at once, inside
		// the two-second window, and finishes the activity.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.exitHint), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
