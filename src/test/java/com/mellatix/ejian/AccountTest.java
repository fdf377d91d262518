/*
 * Robolectric tests that drive the account screens end to end against Backend. Each step opens the
 * activity built from the intent the previous screen started, types into fields and clicks
 * buttons, idling the main looper after every click. Results that arrive over the network are
 * waited for with Backend.await. Verification codes are read back through Backend.code, and
 * requests are counted in Backend.log. Most tests register fresh random phone numbers through the
 * API, so they don't depend on each other's server state.
 */
package com.mellatix.ejian;

import static com.mellatix.ejian.Backend.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.LoadDialog;
import com.umeng.socialize.UMShareAPI;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 账号：登录、第三方登录、注册、区号、找回与修改密码、绑定手机、账号管理与头像、退出，以及“我的”页头部和入口
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@BeforeClass
	public static void server() {
		// Started once before any test and shared by all of them, which is why most tests register
		// a new number instead of reusing one.
		Backend.start();
	}

	// ---------- 各个任务 ----------

	/** B1/B2 游客：头部显示默认名，头部和四个需要登录的入口都去登录页 */
	@Test
	public void guestMeTabLeadsToLogin() {
		MainActivity main = me();
		assertEquals(main.getString(R.string.me_defaul_username), text(main, R.id.tv_username));
		// The header and all four rows must each start the login screen; getNextStartedActivity
		// consumes the intent, so every pass checks its own click.
		for (int id : new int[] { R.id.ll_headview, R.id.rl_my_collecting_and_editing, R.id.rl_my_report, R.id.rl_my_collecting, R.id.rl_my_data_management }) {
			click(main, id);
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** B1/B2 已登录：头部显示昵称和头像，重启后仍是登录状态，入口打开各自页面 */
	@Test
	public void signedInMeTabShowsUserAndOpensRows() throws Exception {
		MainActivity main = me();
		signIn(main, "13800138000", "123456");
		ImageView photo = (ImageView) main.findViewById(R.id.iv_photo);
		// Waits until the avatar is the 96-pixel image from the server rather than the
		// placeholder.
		Backend.await(() -> served(photo));

		// Clearing the static user and re-running Application.onCreate acts as a restart, so the
		// checks after it show the sign-in was restored from the cache.
		EJianApplication.userInfo = null;
		RuntimeEnvironment.getApplication().onCreate();
		main = me();
		assertEquals("演示用户", text(main, R.id.tv_username));
		// screens and rows are parallel arrays: rows[i] must open screens[i].
		Class<?>[] screens = { UserManagerActivity.class, MyCollectingAndEditingActivity.class, MyReportActivity.class, MyCollectingActivity.class, MyDataManagerActivity.class };
		int[] rows = { R.id.ll_headview, R.id.rl_my_collecting_and_editing, R.id.rl_my_report, R.id.rl_my_collecting, R.id.rl_my_data_management };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** A1 手机号加密码登录（从“我的”页头部）：缓存用户（不含密码）、“我的”页刷新并提示 */
	@Test
	public void signInWithPhoneAndPassword() throws Exception {
		MainActivity main = me();
		click(main, R.id.ll_headview);
		LoginActivity login = open(main, LoginActivity.class);
		type(login, R.id.et_username, "13800138000");
		type(login, R.id.et_password, "123456");
		click(login, R.id.tv_login);
		// The login screen finishing is the sign that the server accepted the credentials.
		Backend.await(login::isFinishing);
		assertEquals("演示用户", text(main, R.id.tv_username));
		assertEquals(main.getString(R.string.hint_login_success), shown(main.HintDialogRight));
		assertNotNull(DataCacheUtil.getCacheData(main, "userInfo"));
		// 缓存里没有明文密码
		assertFalse(new String(Files.readAllBytes(new File(main.getFilesDir(), "cache/userInfo").toPath()), StandardCharsets.ISO_8859_1).contains("123456"));
	}

	/** A1 从专题页设置图标登录：登录广播让专题页（仍在前台）换成该用户的专题；退出广播让它只剩推荐 */
	@Test
	public void signInBroadcastsReachSpecialTab() throws Exception {
		MainActivity main = me();
		tab(main, 1);
		RadioGroup titles = (RadioGroup) main.findViewById(R.id.special_title_name);
		// Before sign-in the title group holds a single entry.
		assertEquals(1, titles.getChildCount());
		click(main, R.id.special_setting);
		LoginActivity login = open(main, LoginActivity.class);
		type(login, R.id.et_username, "demo@example.com");
		type(login, R.id.et_password, "123456");
		click(login, R.id.tv_login);
		// The special tab rebuilds its titles from the login broadcast while it stays in front;
		// this account gets three.
		Backend.await(() -> titles.getChildCount() == 3);
		// Logs out from a separately built account screen, so only the broadcast links it to the
		// special tab.
		Robolectric.buildActivity(UserManagerActivity.class).setup().get().findViewById(R.id.tv_logout).performClick();
		Backend.await(() -> titles.getChildCount() == 1);
	}

	/** A1 规则：账号须为手机或邮箱、密码 6–16 位才能点；清除按钮；密码错、账号不存在时显示服务器的话 */
	@Test
	public void signInRulesAndRefusals() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Ten digits are neither a phone number nor an email, so the button stays disabled despite
		// a valid password.
		type(login, R.id.et_username, "1380013800");
		type(login, R.id.et_password, "123456");
		assertFalse(login.findViewById(R.id.tv_login).isEnabled());
		type(login, R.id.et_username, "demo@example.com");
		// Five characters are below the 6–16 range, so the button stays disabled even with a valid
		// email.
		type(login, R.id.et_password, "12345");
		assertFalse(login.findViewById(R.id.tv_login).isEnabled());
		assertEquals(View.VISIBLE, login.findViewById(R.id.iv_delete_pwd).getVisibility());
		click(login, R.id.iv_delete_pwd);
		assertEquals("", text(login, R.id.et_password));

		// A wrong password for an existing account; the dialog text comes from the server.
		type(login, R.id.et_password, "654321");
		click(login, R.id.tv_login);
		assertEquals("账号或密码错误", shown(login.HintDialog));
		login.HintDialog.dismiss();
		// A well-formed but unregistered number gives the server's other refusal, and the screen
		// stays open.
		type(login, R.id.et_username, "13700000000");
		click(login, R.id.tv_login);
		assertEquals("账号不存在", shown(login.HintDialog));
		assertFalse(login.isFinishing());
	}

	/** A2 第三方登录：平台回了资料就以它登录（昵称、头像）；平台不通时提示失败；没装 QQ 时提示安装 */
	@Test
	public void signInWithWeiboWeChatQq() throws Exception {
		MainActivity main = me();
		click(main, R.id.ll_headview);
		LoginActivity login = open(main, LoginActivity.class);
		// With no result queued through setNextResultForTest, the WeChat login ends in the failure
		// toast.
		click(login, R.id.rl_weixin);
		Backend.await(() -> login.getString(R.string.hint_login_failed).equals(ShadowToast.getTextOfLatestToast()));
		// The QQ check runs on click without waiting, and it refuses until a package with the QQ
		// name is installed in the shadow package manager.
		click(login, R.id.rl_qq);
		assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(login.getPackageManager()).installPackage(qq);
		click(login, R.id.rl_qq);
		Backend.await(() -> login.getString(R.string.hint_login_failed).equals(ShadowToast.getTextOfLatestToast()));

		Map<String, String> weibo = new HashMap<>();
		// A new id per run makes the platform account new; logging in again below with the same id
		// must give the same user id.
		weibo.put("id", "wb" + phone());
		weibo.put("screen_name", "微博读者");
		weibo.put("avatar_hd", "http://app.newslens.example/img/avatar-wb.png");
		UMShareAPI.setNextResultForTest(weibo);
		click(login, R.id.rl_weibo);
		Backend.await(login::isFinishing);
		assertEquals("微博读者", text(main, R.id.tv_username));
		assertEquals(weibo.get("avatar_hd"), EJianApplication.userInfo.getHeadUrl());
		String id = EJianApplication.userInfo.getUserId();
		UMShareAPI.setNextResultForTest(weibo);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(again, R.id.rl_weibo);
		Backend.await(again::isFinishing);
		assertEquals(id, EJianApplication.userInfo.getUserId());
	}

	/** A3 注册：输入手机号即取验证码，填好后注册，回到登录页提示成功，新账号可登录 */
	@Test
	public void register() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_reg);
		RegisterActivity reg = open(login, RegisterActivity.class);
		String phone = phone();
		type(reg, R.id.et_username, phone);
		type(reg, R.id.et_password, "abc12345");
		// Reads the code the backend issued for this number, requested as soon as the number was
		// typed.
		type(reg, R.id.et_verfication, code(phone));
		click(reg, R.id.tv_reg);
		Backend.await(reg::isFinishing);
		// The success hint shows on the login screen that the register screen returns to.
		assertEquals(login.getString(R.string.hint_registration_succeeded), shown(login.HintDialogRight));
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, "abc12345");
		click(login, R.id.tv_login);
		Backend.await(login::isFinishing);
		assertEquals(phone, EJianApplication.userInfo.getMobile());
	}

	/** A3 规则：已注册的号码、错的验证码给服务器的话；密码太短不能点注册 */
	@Test
	public void registerRefusals() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Typing a number that is already in use triggers the server check right away.
		type(reg, R.id.et_username, "13800138000");
		assertEquals("该号码已被使用", shown(reg.HintDialog));
		reg.HintDialog.dismiss();
		String phone = phone();
		type(reg, R.id.et_username, phone);
		// A five-character password keeps the register button disabled.
		type(reg, R.id.et_password, "abc12");
		// 号码的后四位不是验证码
		type(reg, R.id.et_verfication, phone.substring(7));
		assertFalse(reg.findViewById(R.id.tv_reg).isEnabled());
		// Six characters enable the button, so the refusal now comes from the server's code check.
		type(reg, R.id.et_password, "abc123");
		click(reg, R.id.tv_reg);
		assertEquals("验证码不正确", shown(reg.HintDialog));
		assertFalse(reg.isFinishing());
	}

	/** A4 获取注册验证码：号码不对时提示格式错；对时向服务器要码（短信网关记下），提示已发送并倒计时 */
	@Test
	public void registerCodeButton() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Five digits fail the local format check; the error shows without a server call.
		type(reg, R.id.et_username, "12345");
		click(reg, R.id.tv_get_verfication);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.tv_phone_error).getVisibility());
		String phone = phone();
		type(reg, R.id.et_username, phone);
		click(reg, R.id.tv_get_verfication);
		assertEquals(View.GONE, reg.findViewById(R.id.tv_phone_error).getVisibility());
		// Two log entries are expected for this number: one from typing it and one from the
		// button.
		Backend.await(() -> count(phone) == 2);
		assertEquals(reg.getString(R.string.send_mobile_code), shown(reg.HintDialogRight));
		// The button text turns into a countdown ending with the regain suffix.
		assertTrue(text(reg, R.id.tv_get_verfication).endsWith(reg.getString(R.string.sec_regain_mobile_code)));
	}

	/** A5 选区号：列表来自缓存的 screenInfo.txt，选中后回到来处显示 +区号；找回密码页只改自己的 */
	@Test
	public void pickAreaCode() throws Exception {
		// The area list is read from the cached screenInfo.txt, so the test first waits for it to
		// be cached.
		Backend.await(() -> DataCacheUtil.getCacheData(RuntimeEnvironment.getApplication(), "screenInfo.txt") != null);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(reg, R.id.tv_plus86);
		AreaCodeSelectorActivity area = open(reg, AreaCodeSelectorActivity.class);
		ListView list = (ListView) area.findViewById(R.id.data_list);
		// populateItems lays out the rows so that child 0 can be read.
		shadowOf(list).populateItems();
		assertEquals("澳大利亚(+61)", ((TextView) list.getChildAt(0).findViewById(R.id.city_title)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertTrue(area.isFinishing());
		assertEquals("+61", text(reg, R.id.tv_plus86));

		FindPWDActivity find = Robolectric.buildActivity(FindPWDActivity.class).setup().get();
		click(find, R.id.tv_plus86);
		area = open(find, AreaCodeSelectorActivity.class);
		shadowOf((ListView) area.findViewById(R.id.data_list)).performItemClick(1);
		assertEquals("+55", text(find, R.id.tv_plus86));
		// The register screen keeps +61, so the choice went only to the screen that opened the
		// picker.
		assertEquals("+61", text(reg, R.id.tv_plus86));
	}

	/** A6 看用户协议 */
	@Test
	public void readAgreement() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(reg, R.id.tv_reg_agreement);
		UserAgreementActivity agreement = open(reg, UserAgreementActivity.class);
		// The agreement shows the string resource as it stands.
		assertEquals(reg.getString(R.string.user_agreement), text(agreement, R.id.tv_content));
	}

	/** A7 从注册页回登录页 */
	@Test
	public void registerBackToLogin() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(reg, R.id.rl_login);
		open(reg, LoginActivity.class);
		// Going to login also finishes the register screen.
		assertTrue(reg.isFinishing());
	}

	/** A9 找回密码取验证码：提示已发送并倒计时；号码格式错或未注册时提示 */
	@Test
	public void findPasswordCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_findPwd);
		FindPWDActivity find = open(login, FindPWDActivity.class);
		// Ten digits trip the local format error.
		type(find, R.id.et_username, "1380013800");
		click(find, R.id.tv_get_verfication);
		assertEquals(View.VISIBLE, find.findViewById(R.id.tv_phone_error).getVisibility());
		// A new random number isn't registered, so the server refuses it.
		type(find, R.id.et_username, phone());
		click(find, R.id.tv_get_verfication);
		assertEquals("该账号尚未注册", shown(find.HintDialog));
		// newUser registers through the API, which already logs one verify entry for this number.
		String phone = newUser();
		type(find, R.id.et_username, phone);
		click(find, R.id.tv_get_verfication);
		assertEquals(find.getString(R.string.send_mobile_code), shown(find.HintDialogRight));
		assertTrue(text(find, R.id.tv_get_verfication).endsWith(find.getString(R.string.sec_regain_mobile_code)));
		// Issued codes are four characters long.
		assertEquals(4, code(phone).length());
	}

	/** A8 找回密码下一步：验证码对才进入重设页（带号码和验证码） */
	@Test
	public void findPasswordNext() throws Exception {
		FindPWDActivity find = Robolectric.buildActivity(FindPWDActivity.class).setup().get();
		String phone = newUser();
		type(find, R.id.et_username, phone);
		click(find, R.id.tv_get_verfication);
		// 注册时发过一个，等找回密码的这个
		Backend.await(() -> count(phone) == 2);
		String code = code(phone);
		// Picks a code that can't match the one just issued.
		type(find, R.id.et_verfication, "0000".equals(code) ? "1111" : "0000");
		click(find, R.id.tv_next);
		assertEquals("验证码不正确", shown(find.HintDialog));
		type(find, R.id.et_verfication, code);
		click(find, R.id.tv_next);
		// peek leaves the intent in place for getNextStartedActivity below.
		Backend.await(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(ResetPWDActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("phone"));
		assertEquals(code, next.getStringExtra("verifyCode"));
	}

	/** A10 设新密码：两次一致才能点，成功后两页都关闭，新密码可登录、旧密码不行；验证码错或没有网络时提示并留在本页 */
	@Test
	public void resetPassword() throws Exception {
		FindPWDActivity find = Robolectric.buildActivity(FindPWDActivity.class).setup().get();
		String phone = newUser();
		type(find, R.id.et_username, phone);
		click(find, R.id.tv_get_verfication);
		Backend.await(() -> count(phone) == 2);
		type(find, R.id.et_verfication, code(phone));
		click(find, R.id.tv_next);
		Backend.await(() -> shadowOf(find).peekNextStartedActivity() != null);
		ResetPWDActivity reset = open(find, ResetPWDActivity.class);
		type(reset, R.id.et_pwd_once, "newpass1");
		type(reset, R.id.et_pwd_twice, "newpass2");
		// Two different entries keep the reset button disabled.
		assertFalse(reset.findViewById(R.id.tv_reset_pwd).isEnabled());
		type(reset, R.id.et_pwd_twice, "newpass1");
		click(reset, R.id.tv_reset_pwd);
		Backend.await(reset::isFinishing);
		assertEquals(reset.getString(R.string.hint_reset_password_succeeded), shown(reset.HintDialogRight));
		// A successful reset also finishes the find-password screen.
		assertTrue(find.isFinishing());
		// refusal returns null on success: the old password is now rejected and the new one
		// accepted.
		assertEquals("账号或密码错误", refusal(phone, "123456"));
		assertNull(refusal(phone, "newpass1"));

		// Built straight from an intent, skipping the find-password screen, with a fixed code the
		// server is expected to reject.
		reset = Robolectric.buildActivity(ResetPWDActivity.class, new Intent().putExtra("phone", phone).putExtra("verifyCode", "0000")).setup().get();
		type(reset, R.id.et_pwd_once, "newpass2");
		type(reset, R.id.et_pwd_twice, "newpass2");
		click(reset, R.id.tv_reset_pwd);
		assertEquals("验证码不正确", shown(reset.HintDialog));
		reset.HintDialog.dismiss();
		// Removes the active network for the rest of the test; the same click then shows the
		// connection error and the screen stays open.
		offline();
		click(reset, R.id.tv_reset_pwd);
		assertEquals(reset.getString(R.string.error_connect), shown(reset.HintDialog));
		assertFalse(reset.isFinishing());
	}

	/** A11 改密码：原密码错时提示，对时提示成功，新密码可登录 */
	@Test
	public void changePassword() throws Exception {
		MainActivity main = me();
		String phone = newUser();
		signIn(main, phone, "123456");
		click(main, R.id.ll_headview);
		UserManagerActivity account = open(main, UserManagerActivity.class);
		click(account, R.id.rl_modify_pwd);
		ModifyPWDActivity modify = open(account, ModifyPWDActivity.class);
		// A wrong old password with a valid matching pair goes to the server and is refused.
		type(modify, R.id.et_old_pwd, "1234567");
		type(modify, R.id.et_pwd_once, "secret99");
		type(modify, R.id.et_pwd_twice, "secret99");
		click(modify, R.id.tv_reset_pwd);
		assertEquals("原密码错误", shown(modify.HintDialog));
		type(modify, R.id.et_old_pwd, "123456");
		click(modify, R.id.tv_reset_pwd);
		assertEquals(modify.getString(R.string.hint_reset_password_succeeded), shown(modify.HintDialogRight));
		// The new password signs in.
		assertNull(refusal(phone, "secret99"));
	}

	/** A13 绑定手机取验证码：格式错提示；号码已被用时显示服务器的话；可用时提示已发送并倒计时 */
	@Test
	public void bindMobileCode() throws Exception {
		MainActivity main = me();
		signIn(main, newUser(), "123456");
		click(main, R.id.ll_headview);
		UserManagerActivity account = open(main, UserManagerActivity.class);
		click(account, R.id.rl_bind_mobileno);
		BindNewMoblieNoActivity bind = open(account, BindNewMoblieNoActivity.class);
		// Six digits trip the local format error.
		type(bind, R.id.et_username, "138001");
		click(bind, R.id.tv_get_verfication);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_phone_error).getVisibility());
		// A number already in use is refused by the server.
		type(bind, R.id.et_username, "13800138000");
		click(bind, R.id.tv_get_verfication);
		assertEquals("该号码已被使用", shown(bind.HintDialog));
		String phone = phone();
		type(bind, R.id.et_username, phone);
		click(bind, R.id.tv_get_verfication);
		assertEquals(bind.getString(R.string.send_mobile_code), shown(bind.HintDialogRight));
		assertEquals(4, code(phone).length());
	}

	/** A12 绑定新手机：验证码错时提示，对时提示绑定成功，之后用新号码登录，旧号码不能再登录；没有网络时提示 */
	@Test
	public void bindMobile() throws Exception {
		MainActivity main = me();
		String old = newUser();
		signIn(main, old, "123456");
		// Built directly; it depends on the user that signIn left signed in above.
		BindNewMoblieNoActivity bind = Robolectric.buildActivity(BindNewMoblieNoActivity.class).setup().get();
		String phone = phone();
		type(bind, R.id.et_username, phone);
		click(bind, R.id.tv_get_verfication);
		String code = code(phone);
		type(bind, R.id.et_verfication, "0000".equals(code) ? "1111" : "0000");
		click(bind, R.id.tv_next);
		assertEquals("验证码不正确", shown(bind.HintDialog));
		type(bind, R.id.et_verfication, code);
		click(bind, R.id.tv_next);
		Backend.await(() -> bind.getString(R.string.bind_mobile_btn_success).equals(ShadowToast.getTextOfLatestToast()));
		// The new number now signs in with the old password, and the old number no longer exists.
		assertNull(refusal(phone, "123456"));
		assertEquals("账号不存在", refusal(old, "123456"));
		// Goes offline and repeats the last click, which must now show the connection error.
		offline();
		click(bind, R.id.tv_next);
		assertEquals(bind.getString(R.string.error_connect), shown(bind.HintDialog));
	}

	/** A14 账号页：昵称、打码的手机号、头像；有手机号才有改密码一行 */
	@Test
	public void viewAccount() throws Exception {
		MainActivity main = me();
		signIn(main, "13800138000", "123456");
		click(main, R.id.ll_headview);
		UserManagerActivity account = open(main, UserManagerActivity.class);
		assertEquals("演示用户", text(account, R.id.tv_username));
		// The middle four digits are masked.
		assertEquals("138****8000", text(account, R.id.tv_mobile));
		assertEquals(View.VISIBLE, account.findViewById(R.id.rl_modify_pwd).getVisibility());
		ImageView photo = (ImageView) account.findViewById(R.id.iv_photo);
		Backend.await(() -> served(photo));

		String email = "u" + phone() + "@example.com";
		// Registers an email account through the API; it has no mobile number, so the username
		// shows the email and the change-password row is hidden.
		api("user/verifyCode", "{\"type\":\"1\",\"phone\":\"" + email + "\"}");
		api("user/reg", "{\"phone\":\"" + email + "\",\"pwd\":\"123456\",\"verifyCode\":\"" + code(email) + "\"}");
		assertNull(refusal(email, "123456"));
		account = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		assertEquals(email, text(account, R.id.tv_username));
		assertEquals(View.GONE, account.findViewById(R.id.rl_modify_pwd).getVisibility());
	}

	/** A15 换头像：相册选图、裁成 200×200、上传，服务器存下并发回该图，“我的”页和账号都换成新地址；拍照走同一裁剪；没有存储卡时提示 */
	@Test
	public void changeAvatar() throws Exception {
		MainActivity main = me();
		String phone = newUser();
		signIn(main, phone, "123456");
		click(main, R.id.ll_headview);
		UserManagerActivity account = open(main, UserManagerActivity.class);
		click(account, R.id.rl_photo);
		// Item 1 of the picker dialog is the camera, item 0 the album.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_item)).performItemClick(1);
		ShadowActivity.IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// With no external storage mounted, the camera intent is still started but an error dialog
		// with this title appears.
		assertEquals("修改资料错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).dismiss();

		// Mounting storage lets the camera result go on to cropping.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(account, R.id.rl_photo);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_item)).performItemClick(1);
		camera = shadowOf(account).getNextStartedActivityForResult();
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
		// The crop receives the file the camera was told to write.
		assertEquals(shot, crop.intent.getData());

		click(account, R.id.rl_photo);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_item)).performItemClick(0);
		ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		// The picked image is 320×320 and the crop output below is 240×240; the server's copy must
		// still come back as 200×200.
		File picked = png(new File(account.getCacheDir(), "album.png"), 320);
		shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop = shadowOf(account).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop request asks for 200-pixel output.
		assertEquals(200, crop.intent.getIntExtra("outputX", 0));
		png(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 240);
		shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertEquals("上传成功", shown(account.HintDialogRight));

		String url = EJianApplication.userInfo.getHeadUrl();
		// The new head URL points into the upload area.
		assertTrue(url, url.startsWith("http://app.portal.example/upload/"));
		BufferedImage served = ImageIO.read(new ByteArrayInputStream(new URL(url).openStream().readAllBytes()));
		assertEquals(200, served.getWidth());
		assertEquals(200, served.getHeight());
		// The server's login reply must come to report the same URL.
		Backend.await(() -> url.equals(api("user/login", "{\"phone\":\"" + phone + "\",\"pwd\":\"123456\"}").getJSONObject("body").getString("headUrl")));
	}

	/** A16 退出：关闭账号页，“我的”页回到游客，删掉登录缓存，发退出广播，服务器上的登录失效 */
	@Test
	public void signOut() throws Exception {
		MainActivity main = me();
		signIn(main, newUser(), "123456");
		// Kept before logout so the server can be asked about it afterwards.
		String token = EJianApplication.token;
		click(main, R.id.ll_headview);
		UserManagerActivity account = open(main, UserManagerActivity.class);
		click(account, R.id.tv_logout);
		Backend.await(account::isFinishing);
		assertNull(EJianApplication.userInfo);
		assertEquals(main.getString(R.string.me_defaul_username), text(main, R.id.tv_username));
		assertEquals(main.getString(R.string.user_manager_exit), shown(main.HintDialogRight));
		assertNull(DataCacheUtil.getCacheData(main, "userInfo"));
		// The logout action is searched for among all broadcasts the application has sent.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.mellatix.EJIAN_login_cancel".equals(i.getAction())));
		// The old token must no longer get the "1" head code from user/info.
		assertNotEquals("1", api("user/info", "{}", token).getJSONObject("head").getString("code"));
	}

	// ---------- 辅助 ----------

	/** 从启动器打开应用并切到“我的” */
	static MainActivity me() {
		// Starts from the package's launch intent, as the launcher would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Drops the activity MainActivity started on launch, so later getNextStartedActivity calls
		// only see intents from test clicks.
		shadowOf(main).getNextStartedActivity();
		// Tab 2 is the Me tab.
		tab(main, 2);
		return main;
	}

	/** 点底部标签 */
	static void tab(MainActivity main, int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		// Idles so work posted by the tab switch runs before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 游客在“我的”页头部进入登录页登录 */
	private static void signIn(MainActivity main, String user, String pwd) throws Exception {
		click(main, R.id.ll_headview);
		LoginActivity login = open(main, LoginActivity.class);
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, pwd);
		click(login, R.id.tv_login);
		Backend.await(login::isFinishing);
	}

	/** 用一个新登录页试登录：成功返回 null，否则返回提示 */
	private static String refusal(String user, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, pwd);
		click(login, R.id.tv_login);
		// Either outcome ends the wait: finishing means accepted, a visible hint means refused.
		Backend.await(() -> login.isFinishing() || login.HintDialog.isShowing());
		return login.isFinishing() ? null : shown(login.HintDialog);
	}

	static <T extends Activity> T open(Activity from, Class<T> type) {
		// Consumes the next started intent and fails if it targets another class.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Builds the target from that exact intent so its extras carry over.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** 只点能点的按钮 */
	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Clicking a disabled view fails the test, so the enablement rules are checked by trying
		// to click.
		assertTrue(v.isEnabled());
		v.performClick();
		// Runs work posted by the click before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 手机没有网络 */
	private static void offline() {
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** 头像已换成服务器的图（96×96，占位图是 48×48） */
	private static boolean served(ImageView v) {
		// A width of 96 tells the image from the server apart from the 48-pixel placeholder.
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 96;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 等提示框出现，返回它的文字 */
	static String shown(LoadDialog dialog) throws Exception {
		// Waits for the dialog, then idles so its text is set before it is read.
		Backend.await(dialog::isShowing);
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) dialog.findViewById(R.id.hint_info)).getText().toString();
	}

	private static String phone() {
		// 139 followed by 8 digits of nanoTime in microseconds gives a new 11-digit number per
		// call; e.g. 1234 gives 13900001234.
		return String.format("139%08d", System.nanoTime() / 1000 % 100000000L);
	}

	private static int count(String phone) {
		int n = 0;
		// Counts "verify <phone> " entries in the backend log; quoting and the trailing space keep
		// a number from matching a longer one.
		for (Matcher m = Pattern.compile("verify " + Pattern.quote(phone) + " ").matcher(Backend.log); m.find();) {
			n++;
		}
		return n;
	}

	/** 准备账号：直接调接口注册一个手机号账号，密码 123456 */
	private static String newUser() throws Exception {
		String phone = phone();
		api("user/verifyCode", "{\"type\":\"1\",\"phone\":\"" + phone + "\"}");
		// Finishes registration with the code just issued for this number and password 123456.
		api("user/reg", "{\"phone\":\"" + phone + "\",\"pwd\":\"123456\",\"verifyCode\":\"" + code(phone) + "\"}");
		return phone;
	}

	private static JSONObject api(String path, String body) throws Exception {
		return api(path, body, "");
	}

	private static JSONObject api(String path, String body, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.service.example/api/" + path).openConnection();
		c.setDoOutput(true);
		// Every request is wrapped as head with the token plus body; calls made without a session
		// send an empty token.
		c.getOutputStream().write(("{\"head\":{\"token\":\"" + token + "\"},\"body\":" + body + "}").getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** 相册或裁剪程序写出的图 */
	private static File png(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// Fills the bitmap with one solid color before it is encoded as PNG.
		bitmap.eraseColor(0xFF3C78D8);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
