package com.mellatix.ejian;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * 测试辅助：启动 stubs/server 的后端替身，并等待网络回调在主线程执行
 */
public final class Backend {
	private Backend() {
	}

	public static void start() {
		stubserver.StubServer.start();
	}

	/** 反复执行主线程消息，直到条件成立（最多 10 秒） */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the backend");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
