/*
 * Robolectric tests of RedactActivity, the editor, for each istype in EditTypeEnum. Each test gets
 * the editor Intent either from the button on a detail page or from a hand-built Intent that
 * copies the extras a list page would send. The test edits the fields and saves through the
 * confirmation dialog, then reads the stored result back through the app's own httpClientUtils.
 * The anonymous opener object collects the EventBus tags posted on save into events, so a test can
 * see which list page would reload. Each test first waits for the startup language list and
 * registers opener, then unregisters it afterwards.
 */
package com.mellatix.ejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.UserInfoBean;
import com.mellatix.ejian.utils.EditTypeEnum;
import com.mellatix.ejian.utils.LoadDialog;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/** 编辑器 RedactActivity：五种来源的保存、插图、表情检查、保存确认与放弃（F1-F7） */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private Application app;
	/** 保存后各页面收到的 EventBus 标签 */
	private final List<String> events = new ArrayList<String>();
	private final Object opener = new Object() {
		@Subcriber(tag = "saveConnectionEdit")
		private void connection(String s) {
			events.add("saveConnectionEdit");
		}

		@Subcriber(tag = "saveReportEdit")
		private void report(String s) {
			events.add("saveReportEdit");
		}

		@Subcriber(tag = "recommendNewsEdit")
		private void news(String s) {
			events.add("recommendNewsEdit");
		}
	};

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Waits until startup has filled the language list before any test drives a page.
		Backend.await(() -> !EJianApplication.laguage.getLanglist().isEmpty());
		// Registered per test, after the language wait, so that only saves made by this test reach
		// events.
		EventBus.getDefault().register(opener);
	}

	@After
	public void stop() {
		// Without this, openers from earlier test instances would stay registered and keep
		// receiving tags.
		EventBus.getDefault().unregister(opener);
	}

	/** F1：游客点编辑先去登录；登录后改写新闻标题保存到我的采编，新闻页提示保存成功；再改一次仍是同一条 */
	@Test
	public void rewriteNewsIntoMyEditedNews() throws Exception {
		// First pass runs as a guest: EJianApplication.userInfo is not set yet, so the edit button
		// has to start LoginActivity instead of the editor.
		RecommendNewsActivity news = openNews("1006");
		news.findViewById(R.id.recommend_details_compile).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

		// login only sets the static user and token, so the news page is opened again to act as a
		// signed-in user.
		login();
		final RecommendNewsActivity n = openNews("1006");
		n.findViewById(R.id.recommend_details_compile).performClick();
		// The Intent is taken from the page, not built here, so istype and the title and text
		// extras are exactly what the news detail page sends.
		Intent edit = shadowOf(n).getNextStartedActivity();
		assertEquals(EditTypeEnum.NEWS_SAVETYPE.getType(), edit.getStringExtra("istype"));
		RedactActivity redact = Backend.open(edit);
		assertEquals("Record heat hits several regions", field(redact, R.id.redact_edit_title));
		assertEquals("A lasting heatwave broke temperature records in several cities.\n"
				+ "Scientists say climate change makes extreme heat more frequent.", field(redact, R.id.redact_edit_content2));
		((EditText) redact.findViewById(R.id.redact_edit_title)).setText("多地高温（编辑稿）");
		// save also checks that the confirmation dialog shows the redact_save text, which is the
		// news wording, not the report wording.
		save(redact, redact.getString(R.string.redact_save));
		// The success hint is shown on the news page's HintDialogRight, not on the editor, which
		// is why n must be final for the lambda.
		Backend.await(() -> hint(n.HintDialogRight) != null);
		assertEquals("保存成功", hint(n.HintDialogRight));

		// The list call carries no page parameters, and the new user's list holds exactly this one
		// entry.
		JSONArray mine = post("http://app.newsapp.example/api/user/news/list").getJSONArray("body");
		assertEquals(1, mine.length());
		assertEquals("多地高温（编辑稿）", mine.getJSONObject(0).getString("title"));
		// The saved copy keeps srcId 1006, pointing back to the news it was made from.
		assertEquals("1006", mine.getJSONObject(0).getString("srcId"));

		// Saving a second time from the same Intent must update the one entry and not add another:
		// the length stays 1 and the title is the second draft.
		redact = Backend.open(edit);
		((EditText) redact.findViewById(R.id.redact_edit_title)).setText("多地高温（二稿）");
		save(redact, redact.getString(R.string.redact_save));
		mine = post("http://app.newsapp.example/api/user/news/list").getJSONArray("body");
		assertEquals(1, mine.length());
		assertEquals("多地高温（二稿）", mine.getJSONObject(0).getString("title"));
	}

	/** F2：在我的采编详情里再编辑，改的是那一条，发出 saveConnectionEdit */
	@Test
	public void reEditMyEditedNews() throws Exception {
		login();
		// Saving the untouched news first creates an entry in my edits, which the rest of the test
		// then edits again.
		RedactActivity first = Backend.open(editIntentFromNews("1012"));
		save(first, first.getString(R.string.redact_save));
		JSONObject item = post("http://app.newsapp.example/api/user/news/list").getJSONArray("body").getJSONObject(0);

		// Hand-built like the re-edit button of the my-edits detail page: id is the stored entry's
		// own id, not the news id, and istype MY_CONNECTION_AND_EDIT_SAVE marks an update.
		Intent intent = new Intent(app, RedactActivity.class);
		intent.putExtra("head", item.getString("title"));
		intent.putExtra("title", "销量创新高。");
		intent.putExtra("id", item.getString("id"));
		intent.putExtra("source", "新浪财经");
		intent.putExtra("istype", EditTypeEnum.MY_CONNECTION_AND_EDIT_SAVE.getType());
		RedactActivity redact = Backend.open(intent);
		((EditText) redact.findViewById(R.id.redact_edit_content2)).setText("销量同比增长三成。");
		// Clears tags from the first save, so only the tag from this save is compared.
		events.clear();
		save(redact, redact.getString(R.string.redact_save));
		assertEquals("[saveConnectionEdit]", events.toString());

		// The info call must show the new body under text.textSrc, and the list below still holds
		// one entry, so the save updated the entry in place.
		JSONObject info = post("http://app.newsreader.example/api/user/news/info", "id", item.getString("id")).getJSONObject("body");
		assertEquals("销量同比增长三成。", info.getJSONObject("text").getString("textSrc"));
		assertEquals(1, post("http://app.newsapp.example/api/user/news/list").getJSONArray("body").length());
	}

	/** F5 与 F6（原文图片）：专题分析页编辑报告，打开时下载正文里的图表，保存到我的报告后分析页提示保存成功 */
	@Test
	public void editTopicAnalysisIntoMyReports() throws Exception {
		// Guest pass: openConsult skips the wait for zhhead when no one is signed in, and the
		// button must lead to LoginActivity.
		final ConsultContactActivity consult = openConsult("3002");
		consult.findViewById(R.id.consult_details_compile).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(consult).getNextStartedActivity().getComponent().getClassName());

		login();
		final ConsultContactActivity c = openConsult("3002");
		c.findViewById(R.id.consult_details_compile).performClick();
		Intent edit = shadowOf(c).getNextStartedActivity();
		// A topic analysis page sends istype ANANSY_REPORT_EDIT_SAVE.
		assertEquals(EditTypeEnum.ANANSY_REPORT_EDIT_SAVE.getType(), edit.getStringExtra("istype"));
		final RedactActivity redact = Backend.open(edit);
		assertEquals("气候变化", field(redact, R.id.redact_edit_title));
		// On open, the editor downloads the charts named in the report text and shows them as
		// ImageSpans. The test waits for all three before reading the text.
		Backend.await(() -> images(redact).length == 3);
		String text = field(redact, R.id.redact_edit_content2);
		// The field text still holds each image as an <img> tag with its address, followed by the
		// text before the first chart.
		assertTrue(text, text.startsWith("追踪全球气候变化与减排进展。近七日新闻数量\n<img>http://app.topicnews.example/img/bar-"));

		// Report types use the redact_save_report wording in the confirmation dialog.
		save(redact, redact.getString(R.string.redact_save_report));
		Backend.await(() -> hint(c.HintDialogRight) != null);
		// The hint appears on the analysis page, so c is the page the test watches.
		assertEquals(c.getString(R.string.hint_saved_successfully), hint(c.HintDialogRight));
		JSONObject report = post("http://app.service.example/api/user/analyse/list").getJSONArray("body").getJSONObject(0);
		assertEquals("气候变化", report.getString("title"));
		JSONObject info = post("http://app.demo-service.example/api/user/analyse/info", "id", report.getString("id")).getJSONObject("body");
		// The stored report equals the field text exactly, with the image tags kept in it.
		assertEquals(text, info.getString("report"));
	}

	/** F3：我的报告再编辑，更新那一份并发出 saveReportEdit；F4：收藏的报告编辑后成为我的一份新报告，发出 recommendNewsEdit */
	@Test
	public void editMyReportAndFavouriteReport() throws Exception {
		login();
		// A favourite report is opened with its topic id 3004 as id and istype
		// MY_CONNECTION_REPORT_EDIT_SAVE.
		Intent favourite = new Intent(app, RedactActivity.class);
		favourite.putExtra("head", "航天探索");
		favourite.putExtra("title", "运载火箭、月球探测与空间站。");
		favourite.putExtra("id", "3004");
		favourite.putExtra("source", "易见分析");
		favourite.putExtra("istype", EditTypeEnum.MY_CONNECTION_REPORT_EDIT_SAVE.getType());
		RedactActivity redact = Backend.open(favourite);
		save(redact, redact.getString(R.string.redact_save_report));
		// events needs no clearing here, because each test instance starts with an empty list.
		// Saving a favourite posts recommendNewsEdit.
		assertEquals("[recommendNewsEdit]", events.toString());
		JSONObject report = post("http://app.service.example/api/user/analyse/list").getJSONArray("body").getJSONObject(0);
		assertEquals("航天探索", report.getString("title"));
		// The favourite becomes a new report of the user whose srcId is the topic id.
		assertEquals("3004", report.getString("srcId"));

		// Re-editing passes the report's own id together with its srcId. MY_REPORT_EDIT_SAVE marks
		// an update, so the list must still hold one report afterwards.
		Intent mine = new Intent(app, RedactActivity.class);
		mine.putExtra("head", report.getString("title"));
		mine.putExtra("title", "运载火箭、月球探测与空间站。");
		mine.putExtra("id", report.getString("id"));
		mine.putExtra("srcId", report.getString("srcId"));
		mine.putExtra("source", "");
		mine.putExtra("istype", EditTypeEnum.MY_REPORT_EDIT_SAVE.getType());
		redact = Backend.open(mine);
		((EditText) redact.findViewById(R.id.redact_edit_title)).setText("航天探索周报");
		events.clear();
		save(redact, redact.getString(R.string.redact_save_report));
		assertEquals("[saveReportEdit]", events.toString());
		JSONArray reports = post("http://app.service.example/api/user/analyse/list").getJSONArray("body");
		assertEquals(1, reports.length());
		assertEquals("航天探索周报", reports.getJSONObject(0).getString("title"));
	}

	/** F6：标题有焦点时不插图；从相册选图、裁剪后插入正文，拍照同样；保存时上传，正文里换成图片地址 */
	@Test
	public void insertPicturesFromAlbumAndCamera() throws Exception {
		login();
		final RedactActivity redact = Backend.open(editIntentFromNews("1018"));
		// With the title focused, the album button must start nothing for a result. The earlier
		// started activities are cleared so that the null check only sees this click.
		EditText title = (EditText) redact.findViewById(R.id.redact_edit_title);
		title.requestFocus();
		shadowOf(redact).clearNextStartedActivities();
		redact.findViewById(R.id.redact_image_album).performClick();
		assertNull(shadowOf(redact).getNextStartedActivityForResult());
		redact.findViewById(R.id.redact_edit_content2).requestFocus();

		EditText content = (EditText) redact.findViewById(R.id.redact_edit_content2);
		// The caret at 0 places the album image before the text, and the caret moved to the end
		// places the camera image after it. The regex below checks that order.
		content.setSelection(0);
		redact.findViewById(R.id.redact_image_album).performClick();
		pickAndCrop(redact, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(1, images(redact).length);

		content.setSelection(content.length());
		// Storage is marked as mounted before the camera click, so the camera path runs with
		// external storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		redact.findViewById(R.id.redact_image_camera).performClick();
		// The camera result Intent is null; only the crop step returns the bitmap.
		pickAndCrop(redact, MediaStore.ACTION_IMAGE_CAPTURE, null);
		assertEquals(2, images(redact).length);
		redact.findViewById(R.id.redact_image_bottom).performClick();

		save(redact, redact.getString(R.string.redact_save));
		JSONObject item = post("http://app.newsapp.example/api/user/news/list").getJSONArray("body").getJSONObject(0);
		String text = post("http://app.newsreader.example/api/user/news/info", "id", item.getString("id")).getJSONObject("body")
				.getJSONObject("text").getString("textSrc");
		// The upload replaces each inserted image with an <img> tag holding an uploaded png
		// address. (?s) lets .* run across the newline between the paragraphs, and the text must
		// start and end with a tag.
		assertTrue(text, text.matches("(?s)<img>http://app.portal.example/upload/\\d+.png</img>新一代.*<img>http://app.portal.example/upload/\\d+.png</img>"));
	}

	/** 打开时还没有正文（如专题报告正文未到）：正文为空；裁剪页只回图片地址、不带图片数据时不插图 */
	@Test
	public void openWithoutTextAndCropWithoutData() throws Exception {
		// There is no title extra, so the editor has no body to show.
		Intent intent = new Intent(app, RedactActivity.class);
		intent.putExtra("head", "气候变化");
		intent.putExtra("srcId", "3002");
		intent.putExtra("source", "");
		intent.putExtra("istype", EditTypeEnum.ANANSY_REPORT_EDIT_SAVE.getType());
		RedactActivity redact = Backend.open(intent);
		// Not signed in, and no body was passed: the content field stays empty and nothing is
		// fetched into it.
		assertEquals("", field(redact, R.id.redact_edit_content2));
		redact.findViewById(R.id.redact_edit_content2).requestFocus();
		redact.findViewById(R.id.redact_image_album).performClick();
		Intent request = shadowOf(redact).getNextStartedActivityForResult().intent;
		// The pick result carries only a Uri, so a crop request follows.
		shadowOf(redact).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		Intent crop = shadowOf(redact).getNextStartedActivityForResult().intent;
		// The crop reply has a data Uri but no data Bitmap extra, so no ImageSpan is inserted.
		shadowOf(redact).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals(0, images(redact).length);
	}

	/** F7 与保存前的检查：标题含表情只提示不保存；确认框点取消不保存；放弃编辑关闭页面 */
	@Test
	public void emojiCancelAndAbandon() throws Exception {
		login();
		RedactActivity redact = Backend.open(editIntentFromNews("1024"));
		((EditText) redact.findViewById(R.id.redact_edit_title)).setText("通胀放缓\uD83D\uDE00");
		// Shown dialogs are counted first, so the check below proves that only the hint opened and
		// no confirmation dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		redact.findViewById(R.id.redact_text_save).performClick();
		// The error hint is shown on the editor's own HintDialog.
		assertEquals(redact.getString(R.string.redact_savesss_erro), hint(redact.HintDialog));
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

		((EditText) redact.findViewById(R.id.redact_edit_title)).setText("通胀放缓");
		redact.findViewById(R.id.redact_text_save).performClick();
		// Cancelling the latest dialog, the save confirmation, must not close the editor. idle
		// runs queued main-looper tasks first, so a pending finish would show up.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancal).performClick();
		idle();
		assertFalse(redact.isFinishing());

		// The cancel button opens a list dialog whose first row is the abandon choice. Clicking
		// row 0 finishes the editor.
		redact.findViewById(R.id.redact_text_cancel).performClick();
		Dialog abandon = ShadowDialog.getLatestDialog();
		assertEquals(redact.getString(R.string.redact_abandon), ((TextView) abandon.findViewById(R.id.dialog_title)).getText().toString());
		ListView items = (ListView) abandon.findViewById(R.id.listView_item);
		assertEquals(redact.getString(R.string.button_info_abandon), ((TextView) items.getAdapter().getView(0, null, items)
				.findViewById(R.id.tv_news_count)).getText().toString());
		items.performItemClick(null, 0, 0);
		assertTrue(redact.isFinishing());
		// The fresh user from login has no saved edits, so nothing was stored by any step above.
		assertEquals(0, post("http://app.newsapp.example/api/user/news/list").getJSONArray("body").length());
	}

	// ---------- helpers ----------

	/** 和 LoginActivity 一样登录：第三方登录每次得到一个新用户 */
	private void login() throws Exception {
		// thirdUid carries nanoTime, so every call creates a new user whose lists start empty.
		JSONObject user = post("http://app.service.example/api/user/login", "thirdUid", "editor" + System.nanoTime(), "thirdSource", "7");
		// The reply is parsed by UserInfoBean and stored in the same static fields the pages read
		// for the signed-in state.
		UserInfoBean info = new UserInfoBean(user.toString());
		EJianApplication.userInfo = info.getData();
		EJianApplication.token = info.getData().getToken();
	}

	/** 经应用的网络层请求，返回回复 */
	private JSONObject post(String url, String... kv) throws Exception {
		// One-element array, because the callback lambda cannot assign a local variable. The wait
		// below ends once it is set.
		final String[] reply = new String[1];
		Map<String, Object> params = new HashMap<String, Object>();
		// kv holds keys and values in turn. An odd length makes kv[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		// The ok flag is ignored: the reply text is parsed whatever it reports.
		httpClientUtils.getInstance().httpClientPostJson(app, url, params, (ok, value) -> reply[0] = value);
		Backend.await(() -> reply[0] != null);
		return new JSONObject(reply[0]);
	}


	private RecommendNewsActivity openNews(String id) throws Exception {
		Intent intent = new Intent(app, RecommendNewsActivity.class);
		intent.putExtra("id", id);
		// The extra values copy what a list page passes, with srcId made from the id.
		intent.putExtra("srcId", "src" + id);
		intent.putExtra("source", "1");
		intent.putExtra("isPushed", "0");
		final RecommendNewsActivity news = Backend.open(intent);
		// The page counts as loaded once its loading animation is GONE.
		Backend.await(() -> news.findViewById(R.id.loading_layout_animation).getVisibility() == View.GONE);
		return news;
	}

	/** 新闻详情的编辑按钮给编辑器的 intent */
	private Intent editIntentFromNews(String id) throws Exception {
		// Only gives the editor Intent when signed in. For a guest the button starts LoginActivity
		// instead, as F1 shows.
		RecommendNewsActivity news = openNews(id);
		news.findViewById(R.id.recommend_details_compile).performClick();
		return shadowOf(news).getNextStartedActivity();
	}

	/** 与专题页的悬浮按钮相同 */
	private ConsultContactActivity openConsult(String topic) throws Exception {
		// The user id is added to both page addresses only when someone is signed in.
		String user = EJianApplication.userInfo == null ? "" : "&userId=" + EJianApplication.userInfo.getUserId();
		Intent intent = new Intent(app, ConsultContactActivity.class);
		intent.putExtra("leftUrl", UrlPath.SPECIALEFTURL + "infoId=" + topic + user + "&source=2");
		intent.putExtra("rightUrl", UrlPath.SPECIARIGHTURL + "keyword=专题&infoId=" + topic + user + "&source=2&type=0");
		intent.putExtra("isManualReport", "1");
		intent.putExtra("infoid", topic);
		intent.putExtra("source", "2");
		intent.putExtra("isPushed", "0");
		final ConsultContactActivity consult = Backend.open(intent);
		// The detail layout becomes VISIBLE before the report body is fetched, so a second wait
		// follows.
		Backend.await(() -> consult.findViewById(R.id.consult_details_layout).getVisibility() == View.VISIBLE);
		// 页面随后取报告正文（topic/detail），编辑按钮要等它回来才有内容可编辑
		final java.lang.reflect.Field body = ConsultContactActivity.class.getDeclaredField("zhhead");
		body.setAccessible(true);
		if (EJianApplication.userInfo != null) {
			Backend.await(() -> body.get(consult) != null);
		}
		return consult;
	}

	/** 手机的相册或相机给回结果，再由裁剪页给回 340×340 的图 */
	private static void pickAndCrop(RedactActivity redact, String action, Intent picked) {
		// The first request must be the pick or capture action. Its reply (null for the camera)
		// makes the activity start the crop request next.
		Intent request = shadowOf(redact).getNextStartedActivityForResult().intent;
		assertEquals(action, request.getAction());
		shadowOf(redact).receiveResult(request, Activity.RESULT_OK, picked);
		Intent crop = shadowOf(redact).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop must ask for 340 px. The bitmap reply is built from the crop's outputX and
		// outputY extras, so a missing outputY would give height 0 and Bitmap.createBitmap would
		// throw.
		assertEquals(340, crop.getIntExtra("outputX", 0));
		Intent result = new Intent();
		result.putExtra("data", Bitmap.createBitmap(crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888));
		shadowOf(redact).receiveResult(crop, Activity.RESULT_OK, result);
	}

	private static String field(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static ImageSpan[] images(RedactActivity redact) {
		// The number of ImageSpans in the body is the number of pictures shown in it.
		Spanned text = ((EditText) redact.findViewById(R.id.redact_edit_content2)).getText();
		return text.getSpans(0, text.length(), ImageSpan.class);
	}

	/** 点保存，核对确认框的文字后确定，等编辑页保存完关闭 */
	private static void save(final RedactActivity redact, String message) throws Exception {
		// The confirmation is taken as the latest dialog, so no other dialog may open between the
		// click and this lookup.
		redact.findViewById(R.id.redact_text_save).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
		confirm.findViewById(R.id.dialog_confirm).performClick();
		// Waits for the editor to finish, so a save that leaves the page open never gets past
		// here.
		Backend.await(() -> redact.isFinishing());
	}

	private static String hint(LoadDialog dialog) {
		// Returns null while the dialog is hidden, which makes a null check usable as a wait
		// condition.
		return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.hint_info)).getText().toString() : null;
	}

	private static void idle() {
		// Runs all tasks queued on the main looper, so posted UI work has finished before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
