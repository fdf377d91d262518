/*
 * Robolectric UI tests for the settings, feedback and about screens reached from the main page.
 * Each test gets the main activity from me(), clicks one row, takes the activity it opens and
 * drives it through views, list dialogs, touch events and Robolectric shadows. It then checks
 * texts, visibility, system settings, toasts and started intents. A restart is imitated by calling
 * the application's onCreate again. Background results are waited for with Backend.await. In the
 * update test the test itself stands in for the download service and the package manager.
 */
package com.mellatix.ejian;

import static com.mellatix.ejian.AccountTest.click;
import static com.mellatix.ejian.AccountTest.me;
import static com.mellatix.ejian.AccountTest.open;
import static com.mellatix.ejian.AccountTest.shown;
import static com.mellatix.ejian.AccountTest.text;
import static com.mellatix.ejian.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.SettingInfoBean;
import com.mellatix.ejian.utils.DataCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * “我的”页的设置、意见反馈、关于（版本检查、下载更新、联系我们）
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Backend.start runs once for the whole class, before any test, so every test can use
	 * Backend.await and Backend.open.
	 */
	@BeforeClass
	public static void server() {
		Backend.start();
	}

	/** B3 设置：默认加载条数、字号、亮度保存到阅读页读取的设置里（重启后仍在）；清除缓存 */
	@Test
	public void settings() throws Exception {
		MainActivity main = me();
		// The file sits under the cache directory, so the size row has a known total and clearing
		// the cache must delete it.
		File cached = new File(main.getCacheDir(), "images/picture.png");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[2048]);
		click(main, R.id.rl_setting);
		SettingActivity setting = open(main, SettingActivity.class);
		assertEquals("20条", text(setting, R.id.tv_news_size));
		// The 2048 bytes written above are expected as "2.05 kB", so the size text counts 1000
		// bytes per kB and shows two decimals (2048 / 1000 = 2.048).
		assertEquals("2.05 kB", text(setting, R.id.tv_cache_size));

		click(setting, R.id.rl_news);
		// Item index 2 in the count list must map to 30, since the row changes from the default 20
		// to "30条".
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_item)).performItemClick(2);
		assertEquals("30条", text(setting, R.id.tv_news_size));
		View sizes = setting.findViewById(R.id.slideSelectView);
		long now = SystemClock.uptimeMillis();
		// A press and release one pixel from the right edge of the size slider picks the last
		// step, which must become BIGSIZEINDEX after the restart below.
		sizes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sizes.getWidth() - 1, 10, 0));
		sizes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, sizes.getWidth() - 1, 10, 0));
		((SeekBar) setting.findViewById(R.id.light_seekBar)).setProgress(120);
		// The seek bar writes its progress straight into the system SCREEN_BRIGHTNESS setting, so
		// 120 must be read back unchanged.
		assertEquals(120, Settings.System.getInt(setting.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

		// Clearing the static settings and running onCreate again forces the count and text size
		// to be reloaded from stored data, not from memory.
		EJianApplication.settingInfo = null;
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(30, EJianApplication.getCount());
		assertEquals(SettingInfoBean.TextSizeIndex.BIGSIZEINDEX, EJianApplication.settingInfo.getIndexCurruntTextSizeSetting());

		click(setting, R.id.rl_cache);
		// Clearing only happens after the confirm button in the dialog is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		assertEquals(setting.getString(R.string.setting_cache_clear_sucess), shown(setting.HintDialogRight));
		assertFalse(cached.exists());
		assertEquals("0 B", text(setting, R.id.tv_cache_size));
	}

	/** B3 默认语言：选 English 后再打开的页面显示筛选表的英文名称，重启后仍是；选回中文 */
	@Test
	public void defaultLanguage() throws Exception {
		MainActivity main = me();
		click(main, R.id.rl_setting);
		SettingActivity setting = open(main, SettingActivity.class);
		assertEquals("中文", text(setting, R.id.tv_language));
		click(setting, R.id.rl_language);
		// Index 1 in the language list is English; index 0, used at the end of the test, is
		// Chinese.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_item)).performItemClick(1);
		assertEquals("English", text(setting, R.id.tv_language));
		// Switching language refetches the filter table, so the test waits until screenInfo.txt is
		// cached before opening a result page that reads it.
		Backend.await(() -> DataCacheUtil.getCacheData(setting, "screenInfo.txt") != null);
		assertEquals("News", kind());

		// A second onCreate imitates a restart, and the language row must still read English on a
		// freshly opened settings page.
		RuntimeEnvironment.getApplication().onCreate();
		click(main, R.id.rl_setting);
		SettingActivity again = open(main, SettingActivity.class);
		assertEquals("English", text(again, R.id.tv_language));
		assertEquals("News", kind());
		click(again, R.id.rl_language);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_item)).performItemClick(0);
		assertEquals("新闻", kind());
	}

	/** 新打开的搜索结果页上数据类型筛选显示的名称 */
	private static String kind() throws Exception {
		// A new result page is opened on each call, so the label reflects the language saved at
		// that moment.
		SearchInfoActivity result = Backend.open(new Intent(RuntimeEnvironment.getApplication(), SearchInfoActivity.class).putExtra("keywords", "人工智能"));
		// 系统在窗口获得焦点后的当前焦点（结果页随后收起输入法时要用）
		shadowOf(result).setCurrentFocus(result.getWindow().getDecorView().findFocus());
		return text(result, R.id.screen_option_kind);
	}

	/** B4 意见反馈：空的不收；超过 200 字提示并截断；不需回复时也能提交，成功后回到“我的”页提示；没输入时也能用返回图标离开 */
	@Test
	public void feedback() throws Exception {
		MainActivity main = me();
		click(main, R.id.rl_feedback);
		FeedBackActivity feedback = open(main, FeedBackActivity.class);
		// Spaces alone must count as empty and raise the not-empty hint.
		type(feedback, R.id.et_feedback, "   ");
		click(feedback, R.id.tv_ineedfeedback);
		assertEquals(feedback.getString(R.string.feedback_hint_not_empty), shown(feedback.HintDialog));
		feedback.HintDialog.dismiss();

		// A string of 201 copies of one character is one over the 200-character limit, so the
		// toast must appear and the field must keep 200 characters.
		type(feedback, R.id.et_feedback, new String(new char[201]).replace('\0', '字'));
		assertEquals(feedback.getString(R.string.hint_feedback_number), ShadowToast.getTextOfLatestToast());
		assertEquals(200, text(feedback, R.id.et_feedback).length());
		// Tapping the reply row turns the reply option off, which hides its check icon; submitting
		// must still succeed without it.
		click(feedback, R.id.rl_should_callback);
		assertEquals(View.GONE, feedback.findViewById(R.id.iv_isfeedback).getVisibility());
		type(feedback, R.id.et_feedback, "希望增加更多语种的翻译");
		click(feedback, R.id.tv_ineedfeedback);
		// Submitting is asynchronous, so the test waits until the feedback page finishes before
		// checking the hint on the main page.
		Backend.await(feedback::isFinishing);
		assertEquals(main.getString(R.string.hint_feedback_succeeded), shown(main.HintDialogRight));

		click(main, R.id.rl_feedback);
		FeedBackActivity again = open(main, FeedBackActivity.class);
		// The back icon must close the page even when nothing was typed.
		click(again, R.id.recommend_details_back);
		assertTrue(again.isFinishing());
	}

	/** B5 关于：显示当前版本，检查到新版本时显示版本号和小红点；版本号逐段比较（1.0.10、1.0-beta 都比 1.1 旧） */
	@Test
	public void aboutShowsNewVersion() throws Exception {
		MainActivity main = me();
		click(main, R.id.rl_about);
		AboutActivity about = open(main, AboutActivity.class);
		// The installed version name comes from the package info, here "1.0", joined to the header
		// text.
		assertEquals(about.getString(R.string.about_version_header) + "1.0", text(about, R.id.tv_version));
		Backend.await(() -> about.findViewById(R.id.version_state).getVisibility() == View.VISIBLE);
		assertEquals("1.1", text(about, R.id.version_verCode));
		for (String installed : new String[] { "1.0.10", "1.0-beta" }) {
			// The installed version name is changed through the shadow package manager, and a
			// fresh About page is opened each pass so the check compares it with the server's
			// "1.1".
			shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = installed;
			click(main, R.id.rl_about);
			AboutActivity again = open(main, AboutActivity.class);
			Backend.await(() -> again.findViewById(R.id.version_state).getVisibility() == View.VISIBLE);
		}
	}

	/** B6 下载更新：更新框里点立即更新，系统下载服务取下新包；下载完成后签名相同才打开安装界面（点两次也只打开一次） */
	@Test
	public void downloadUpdate() throws Exception {
		MainActivity main = me();
		click(main, R.id.rl_about);
		AboutActivity about = open(main, AboutActivity.class);
		Backend.await(() -> about.findViewById(R.id.version_state).getVisibility() == View.VISIBLE);
		click(about, R.id.version_update);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("1.1", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
		// Pressing update once must close the dialog; the second press below queues another
		// request.
		update.findViewById(R.id.update_save).performClick();
		assertFalse(update.isShowing());
		click(about, R.id.version_update);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_save).performClick();

		DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
		// The first queued request is checked for its title and destination file name.
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
		assertEquals(about.getString(R.string.app_name) + "1.1", shadow.getTitle().toString());
		File apk = new File(shadow.getDestination().getPath());
		assertEquals("EJian-1.1.apk", apk.getName());
		// 手机的下载服务：按地址取文件存到目标位置，再发完成广播
		apk.getParentFile().mkdirs();
		try (InputStream in = new URL(shadow.getUri().toString()).openStream(); FileOutputStream out = new FileOutputStream(apk)) {
			in.transferTo(out);
		}
		// The downloaded file must be a zip whose first entry is the manifest naming version 1.1.
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
			assertEquals("META-INF/MANIFEST.MF", zip.getNextEntry().getName());
			assertTrue(new String(zip.readAllBytes(), "UTF-8").contains("Version-Name: 1.1"));
		}
		// 手机的包管理器：已装的应用与下载的包的签名
		Signature ours = new Signature("30820122"), theirs = new Signature("30820133");
		// The installed app gets one signature and the downloaded archive a different one, so the
		// first completion broadcast must not open the installer.
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).signatures = new Signature[] { ours };
		PackageInfo archive = new PackageInfo();
		archive.packageName = about.getPackageName();
		archive.signatures = new Signature[] { theirs };
		shadowOf(about.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		// Intents started before now are drained, so later checks only see what the completion
		// broadcasts start.
		while (shadowOf(about).getNextStartedActivity() != null) {
		}
		about.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		// Idling the main looper delivers the broadcast to its receiver before anything is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(about).getNextStartedActivity());

		// With matching signatures the next broadcast must start exactly one ACTION_VIEW for the
		// package-archive type on the same file path.
		archive.signatures = new Signature[] { ours };
		about.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// No second install screen may follow.
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	/** B7 联系我们：点一下展开、再点收起 */
	@Test
	public void contactUs() {
		MainActivity main = me();
		click(main, R.id.rl_about);
		AboutActivity about = open(main, AboutActivity.class);
		// Each click on the contact row toggles the included detail view and the short label in
		// opposite directions.
		click(about, R.id.ll_contact_us);
		assertEquals(View.VISIBLE, about.findViewById(R.id.view_include).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.tv_contact_us).getVisibility());
		click(about, R.id.ll_contact_us);
		assertEquals(View.GONE, about.findViewById(R.id.view_include).getVisibility());
		assertEquals(View.VISIBLE, about.findViewById(R.id.tv_contact_us).getVisibility());
	}
}
