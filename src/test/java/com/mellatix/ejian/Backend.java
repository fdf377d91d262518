/*
 * Starts the stub backend and tees everything printed to standard output into log, so codes the
 * stub "sends" by text message can be read back with code(). It also posts JSON straight to the
 * backend as a given token, and opens activities from intents. await() keeps running main-looper
 * messages until a condition holds, which is how network callbacks get delivered. The static block
 * runs on first use of the class, before start() boots the stub, so no log line is missed.
 */
package com.mellatix.ejian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 测试辅助：启动 stubs/server 的后端替身，并等待网络回调在主线程执行
 */
public final class Backend {
	/** 替身服务器也代替短信网关：发出的验证码写在它的日志（标准输出）里，测试从这里读 */
	public static final StringBuffer log = new StringBuffer();

	static {
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				// Each write goes to the real stdout first, so output stays visible, and is then
				// mirrored into log.
				stdout.write(b);
				log.append((char) b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				stdout.write(b, off, len);
				log.append(new String(b, off, len, StandardCharsets.UTF_8));
			}
		}, true));
	}

	private Backend() {
	}

	public static void start() {
		stubserver.StubServer.start();
	}

	/** 短信网关日志里发给该号码的最后一个验证码 */
	public static String code(String phone) throws Exception {
		// The phone is quoted as a literal, so the pattern matches only that phone; from "verify
		// 13800000001 type 1: 4821" it captures "4821".
		Pattern p = Pattern.compile("verify " + Pattern.quote(phone) + " type \\d: (\\d{4})");
		String[] found = new String[1];
		await(() -> {
			// found is overwritten on every match, so the latest code sent to the number wins. It
			// is an array because the lambda needs an effectively final variable.
			for (Matcher m = p.matcher(log); m.find();) {
				found[0] = m.group(1);
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** 反复执行主线程消息，直到条件成立（最多 10 秒） */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before any sleep, so a condition that already holds returns at
		// once.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the backend");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** 以 token 的身份直接请求后端 api/path（准备数据、核对服务器状态），kv 为 body 的键值对 */
	public static JSONObject post(String token, String path, Object... kv) throws Exception {
		JSONObject body = new JSONObject();
		// kv alternates key and value: ("phone", p, "pwd", x) becomes {"phone":p,"pwd":x}. An
		// odd-length kv throws on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.service.example/api/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The request wraps the token and the fields as {"head":{"token":...},"body":{...}}.
			out.write(new JSONObject().put("head", new JSONObject().put("token", token)).put("body", body).toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** 像系统一样按 intent 打开页面 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The intent must name an explicit component, or getComponent() is null.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
