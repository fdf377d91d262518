/*
 * Robolectric tests that drive the data-management, recharge and payment screens against the stub
 * backend. Each test starts from a freshly registered account that signIn() writes into the cache.
 * They then walk screens by clicking views and opening each started intent with next().
 * Backend.await() pumps the main looper until async results show up, and the backend is called
 * directly to seed data or to check state. Tests decide payment outcomes with the SDK stubs'
 * setNext…ForTest hooks. They play the payment platform by posting user/order/notify.
 */
package com.mellatix.ejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.UserInfoBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.view.PullListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 数据管理、充值与支付（I1-I5）：每个测试用新注册的账号，从“我的”里的数据管理进入。
 * 支付替身默认都回答未支付；只有测试自己设定已支付，并像支付平台那样通知后端到账。
 */
@RunWith(RobolectricTestRunner.class)
public class DataFlowTest {

	/**
	 * Token of the account created in signIn(). call() sends it, so seeding and checks act as the
	 * same user the app is logged in as.
	 */
	private String token;

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	/** 新账号：注册、登录，按应用启动时的方式从缓存 "userInfo" 恢复登录状态 */
	@Before
	public void signIn() throws Exception {
		// Builds a unique 11-digit number: nanoTime 123456789012345 gives /1000 = 123456789012,
		// and %10^8 = 56789012, so the phone is "13856789012".
		String phone = String.format("138%08d", (System.nanoTime() / 1000) % 100000000L);
		Backend.post("", "user/verifyCode", "phone", phone, "type", "1");
		// A type 1 code must be requested before registering. Backend.code() blocks until the stub
		// has logged it.
		Backend.post("", "user/reg", "phone", phone, "verifyCode", Backend.code(phone), "pwd", "secret1");
		UserInfoBean user = new UserInfoBean(Backend.post("", "user/login", "phone", phone, "pwd", "secret1").toString());
		token = user.getData().getToken();
		EJianApplication app = (EJianApplication) RuntimeEnvironment.getApplication();
		// The user data is cached before app.onCreate() so the application finds it under
		// "userInfo" and restores the login as it would at startup.
		DataCacheUtil.setCacheData(app, user.getData(), "userInfo");
		app.onCreate();
	}

	/** 以当前账号直接请求后端（准备数据、核对状态、支付平台的到账通知） */
	private JSONObject call(String path, Object... kv) throws Exception {
		return Backend.post(token, path, kv);
	}


	/** 已付款的套餐：下单后由支付平台通知到账 */
	private void paidOrder(String productId) throws Exception {
		// Only productId is filled; orderAmount and note are sent empty. The notify call then
		// plays the payment platform reporting the order as paid.
		String code = call("user/order/add", "productId", productId, "orderAmount", "", "note", "").getJSONObject("body").getString("orderCode");
		call("user/order/notify", "orderNum", code);
	}

	/** 按估算点数扣费的自定义专题（与新建专题时的请求相同） */
	private void topic(String title, int points) throws Exception {
		call("topic/add", "title", title, "keywords", title, "infoEstimateSize", "" + points);
	}

	/** “我的”里点数据管理 */
	private Activity dataManager() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("position", 2)).setup().get();
		// Waits with the looper pumping until the tab's layout holds the data-management row.
		Backend.await(() -> main.findViewById(R.id.rl_my_data_management) != null);
		main.findViewById(R.id.rl_my_data_management).performClick();
		Activity a = next(main);
		assertEquals(MyDataManagerActivity.class, a.getClass());
		return a;
	}

	/** 等 from 启动下一个页面（跳过引导页）并打开它 */
	private Activity next(Activity from) throws Exception {
		Intent[] i = new Intent[1];
		Backend.await(() -> {
			i[0] = shadowOf(from).getNextStartedActivity();
			// getNextStartedActivity() removes the intent it returns, so each poll pops one.
			// Lead-page intents are thrown away, and polling goes on until another page starts.
			return i[0] != null && !i[0].getComponent().getClassName().equals(LeadPageActivity.class.getName());
		});
		// setup() takes the new activity through create, start and resume, so its own requests
		// begin.
		return Robolectric.buildActivity(Class.forName(i[0].getComponent().getClassName()).asSubclass(Activity.class), i[0]).setup().get();
	}

	/** from 没有启动别的页面（引导页不算） */
	private void assertNothingStarted(Activity from) {
		// Drains every started intent and fails on the first one that is not the lead page.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;)
			assertEquals(LeadPageActivity.class.getName(), i.getComponent().getClassName());
	}

	private String text(Activity a, int id) {
		TextView t = (TextView) a.findViewById(id);
		// Returns null instead of throwing when the view is absent, so polled conditions can run
		// before layout.
		return t == null ? null : t.getText().toString();
	}

	/** 正在显示的提示框的文字 */
	private String hint() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null unless the latest dialog is still showing. A dismissed hint does not count.
		return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.hint_info)).getText().toString() : null;
	}

	/** 充值页选第 i 个套餐 */
	private void choose(Activity recharge, int i) throws Exception {
		GridView grid = (GridView) recharge.findViewById(R.id.gv_data);
		// Waits until the grid has laid out child i. Position and id are both passed as i.
		Backend.await(() -> grid.getChildCount() > i);
		grid.performItemClick(grid.getChildAt(i), i, i);
	}

	/** 从数据管理进入充值，选套餐下单，到支付页 */
	private Activity order(int pkg) throws Exception {
		Activity data = dataManager();
		data.findViewById(R.id.rl_recharge).performClick();
		Activity recharge = next(data);
		choose(recharge, pkg);
		recharge.findViewById(R.id.iv_buy).performClick();
		return next(recharge);
	}

	/** 选支付方式点支付，等后端回了支付参数 */
	private void pay(Activity pay, int method) throws Exception {
		pay.findViewById(method).performClick();
		pay.findViewById(R.id.tv_pay).performClick();
		// The dialog shown right after tapping pay is taken to be the loading one. Its closing
		// marks the backend's reply.
		Dialog loading = ShadowDialog.getLatestDialog();
		Backend.await(() -> !loading.isShowing());
	}

	private void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** 手指把列表往上拖到底，停住后松开（加载更多） */
	private void dragToEnd(ListView list) {
		// Starts 5 px above the bottom and moves up 100 px forty times. A last move and the
		// release both land 4000 px up, so the finger stops before lifting.
		float y = list.getHeight() - 5;
		touch(list, MotionEvent.ACTION_DOWN, 100, y);
		for (int s = 1; s <= 40; s++) touch(list, MotionEvent.ACTION_MOVE, 100, y - s * 100);
		touch(list, MotionEvent.ACTION_MOVE, 100, y - 4000);
		touch(list, MotionEvent.ACTION_UP, 100, y - 4000);
	}

	/** I1 数据管理：今日、本月、剩余、已消耗、累计购买，剩余百分比，各专题的消耗；拉到底没有更多时提示 */
	@Test
	public void showsBalanceAndTopicConsumption() throws Exception {
		// From the assertions below, product 4002 credits 5000 points. The topics cost 1000 + 250
		// = 1250, which leaves 3750, and 3750/5000 is 75%.
		paidOrder("4002");
		topic("人工智能监测", 1000);
		topic("新能源观察", 250);
		Activity a = dataManager();
		Backend.await(() -> "3750".equals(text(a, R.id.tv_remain_traff)));
		assertEquals("5000", text(a, R.id.tv_cumulative_purchase));
		assertEquals("1250", text(a, R.id.tv_has_consume));
		assertEquals("1250", text(a, R.id.tv_today_consume));
		assertEquals("1250", text(a, R.id.tv_month_consume));
		assertEquals(a.getString(R.string.my_data_balance) + "75%", text(a, R.id.text_yu));
		PullListView list = (PullListView) a.findViewById(R.id.listView);
		Backend.await(() -> list.getAdapter().getCount() == 2 + 3);
		// Adapter position 2 holds the first topic added.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("人工智能监测", ((TextView) row.findViewById(R.id.tv_topic)).getText().toString());
		assertEquals(a.getString(R.string.title_two_accrued_consume) + "1000", ((TextView) row.findViewById(R.id.tv_all_consume)).getText().toString());
		dragToEnd(list);
		// A drag past the end with nothing more to load must show the no-more-data hint.
		Backend.await(() -> a.getString(R.string.hint_no_more_data).equals(hint()));
	}

	/** I2 充值页：套餐列表，选中一个显示已选点数与金额，立即购买后后端有一张未付款的订单，并进入支付页 */
	@Test
	public void choosesPackageAndPlacesOrder() throws Exception {
		Activity data = dataManager();
		data.findViewById(R.id.rl_recharge).performClick();
		Activity recharge = next(data);
		assertEquals(RechargeActivity.class, recharge.getClass());
		choose(recharge, 1);
		GridView grid = (GridView) recharge.findViewById(R.id.gv_data);
		assertEquals(3, grid.getCount());
		assertEquals("5000" + recharge.getString(R.string.unit_yeePoint_package), ((TextView) grid.getChildAt(1).findViewById(R.id.tv_data)).getText().toString());
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.ll_select_details).getVisibility());
		View chosen = recharge.findViewById(R.id.ll_select_details);
		assertEquals(recharge.getString(R.string.hint_select_info_1) + "：5000" + recharge.getString(R.string.unit_yeePoint_package),
				((TextView) chosen.findViewById(R.id.tv_data)).getText().toString());
		assertEquals("45" + recharge.getString(R.string.unit_yuan), ((TextView) chosen.findViewById(R.id.tv_paynum)).getText().toString());
		recharge.findViewById(R.id.iv_buy).performClick();
		Activity pay = next(recharge);
		assertEquals(FlowPaymentActivity.class, pay.getClass());
		assertEquals("5000", text(pay, R.id.tv_traff_data));
		assertEquals("预计支付45元", text(pay, R.id.tv_will_pay));
		assertEquals("标准包", pay.getIntent().getStringExtra("orderDec"));
		assertEquals("45", pay.getIntent().getStringExtra("orderAmount"));
		// The order exists but is unpaid, so there are no consumption records and the balance is
		// still "0".
		assertTrue(call("user/order/consumption", "count", 20, "page", 1, "operationType", 1).getJSONArray("body").length() == 0);
		assertEquals("0", call("user/order/userAccount").getJSONObject("body").getString("balance"));
	}

	/** I3 支付宝付款：替身回答未支付（取消）时提示失败、页面不关、不到账；测试设为已付款后提示成功并关闭，支付平台通知后点数到账 */
	@Test
	public void paysOrderWithAlipay() throws Exception {
		Activity pay = order(0);
		pay(pay, R.id.rl_zhifubao);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_iszhifubao).getVisibility());
		// The PayTask stub answers unpaid by default, so the first attempt fails and the page
		// stays open.
		Backend.await(() -> pay.getString(R.string.alipay_pay_failed).equals(hint()));
		assertFalse(pay.isFinishing());

		// Sets status 9000 for the next PayTask call, so the retry is answered as paid.
		PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
		pay.findViewById(R.id.tv_pay).performClick();
		Backend.await(pay::isFinishing);
		assertEquals(pay.getString(R.string.alipay_pay_succeeded), hint());
		// The balance only changes once the platform's notify arrives. Package 0 credits 1000.
		call("user/order/notify", "orderNum", pay.getIntent().getStringExtra("orderNum"));
		assertEquals("1000", call("user/order/userAccount").getJSONObject("body").getString("balance"));
	}

	/** I4 充值记录：付过款的订单，点数、金额、已支付与时间 */
	@Test
	public void showsRechargeRecords() throws Exception {
		// From the assertions, product 4003 credits 20000 points for ¥160.
		paidOrder("4003");
		Activity data = dataManager();
		data.findViewById(R.id.rl_recharge).performClick();
		Activity recharge = next(data);
		recharge.findViewById(R.id.tv_recharge_record).performClick();
		Activity records = next(recharge);
		assertEquals(RechargeRecordActivity.class, records.getClass());
		ListView list = (ListView) records.findViewById(R.id.listView);
		Backend.await(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("20000" + records.getString(R.string.unit_yeePoint_package), ((TextView) row.findViewById(R.id.tv_data)).getText().toString());
		assertEquals("¥ 160", ((TextView) row.findViewById(R.id.tv_paynum)).getText().toString());
		assertEquals(records.getString(R.string.button_already_paid), ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
		// The time must look like yyyy-MM-dd HH:mm:ss.
		assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
	}

	/** I5 支付页的 H5 支付打开网页支付页 */
	@Test
	public void opensH5Payment() throws Exception {
		Activity pay = order(0);
		View h5 = null;
		// The H5 entry is found by its text among the touchable views. If it is absent, h5 stays
		// null and the click throws.
		for (View v : pay.getWindow().getDecorView().getTouchables())
			if (v instanceof TextView && "H5支付".contentEquals(((TextView) v).getText())) h5 = v;
		h5.performClick();
		Activity page = next(pay);
		assertEquals(H5PayDemoActivity.class, page.getClass());
		// The page's WebView is taken as the first child of the content frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://m.taobao.com", shadowOf(web).getLastLoadedUrl());
	}

	// ---------- 规则与出错 ----------

	/** 银联：替身默认回答取消（页面提示取消并留着）；测试设为失败时提示失败；设为成功时提示成功并关闭 */
	@Test
	public void unionPayAnswers() throws Exception {
		Activity pay = order(2);
		pay(pay, R.id.rl_yinlian);
		Backend.await(() -> pay.getString(R.string.unionPay_pay_cancel).equals(hint()));
		// Each setNextResultForTest call decides the answer for the next UnionPay payment only.
		UPPayAssistEx.setNextResultForTest("fail");
		pay(pay, R.id.rl_yinlian);
		Backend.await(() -> pay.getString(R.string.unionPay_pay_failed).equals(hint()));
		assertFalse(pay.isFinishing());
		UPPayAssistEx.setNextResultForTest("success");
		pay(pay, R.id.rl_yinlian);
		Backend.await(pay::isFinishing);
		assertEquals(pay.getString(R.string.unionPay_pay_succeeded), hint());
	}

	/** 微信：没装微信时什么也不回；测试让微信回答时打开应用的支付回调页，它把结果广播给支付页：取消提示失败，付款提示成功并关闭 */
	@Test
	public void weChatPayAnswersThroughCallback() throws Exception {
		Activity pay = order(1);
		pay(pay, R.id.rl_weixin);
		// With no WeChat answer set, nothing is started and the pay page stays as it was.
		assertNothingStarted(pay);
		// errCode -2 is the cancel answer. It opens WXPayEntryActivity, which finishes itself
		// after broadcasting the result.
		WXAPIFactory.setNextPayErrCodeForTest(-2);
		pay(pay, R.id.rl_weixin);
		Activity callback = next(pay);
		assertEquals(com.mellatix.ejian.wxapi.WXPayEntryActivity.class, callback.getClass());
		assertTrue(callback.isFinishing());
		Backend.await(() -> pay.getString(R.string.weChat_pay_failed).equals(hint()));
		assertFalse(pay.isFinishing());
		WXAPIFactory.setNextPayErrCodeForTest(0);
		pay(pay, R.id.rl_weixin);
		// Opening the callback page delivers the success broadcast, which closes the pay page.
		next(pay);
		Backend.await(pay::isFinishing);
		assertEquals(pay.getString(R.string.weChat_pay_succeeded), hint());
	}

	/** 不选套餐点购买不会下单；不选支付方式点支付不发请求；支付宝处理中 (8000) 提示确认中；订单已付过时提示订单获取失败 */
	@Test
	public void orderAndPaymentRules() throws Exception {
		Activity data = dataManager();
		data.findViewById(R.id.rl_recharge).performClick();
		Activity recharge = next(data);
		// Buying with no package chosen must not start the pay page or create an order.
		recharge.findViewById(R.id.iv_buy).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		Backend.await(() -> !loading.isShowing());
		assertNothingStarted(recharge);
		assertEquals(0, call("user/order/consumption", "count", 20, "page", 1, "operationType", 1).getJSONArray("body").length());

		choose(recharge, 0);
		recharge.findViewById(R.id.iv_buy).performClick();
		Activity pay = next(recharge);
		pay.findViewById(R.id.tv_pay).performClick();
		// With no payment method chosen, tapping pay shows no loading dialog, so no request is
		// sent.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Status 8000 from PayTask must give the "result being confirmed" hint, not success or
		// failure.
		PayTask.setNextResultForTest("resultStatus={8000};memo={};result={}");
		pay(pay, R.id.rl_zhifubao);
		Backend.await(() -> "支付结果确认中".equals(hint()));
		// After notify marks the order paid, a further payment request for it is refused with
		// "订单获取失败".
		call("user/order/notify", "orderNum", pay.getIntent().getStringExtra("orderNum"));
		pay(pay, R.id.rl_zhifubao);
		assertEquals("订单获取失败", hint());
	}
}
