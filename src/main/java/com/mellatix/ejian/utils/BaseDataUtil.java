/*
 * Static helpers: the common request head with client info and login identity, a connectivity
 * check, a percent-change formatter, and a reflective converter from an object's public fields to
 * a parameter map.
 */
package com.mellatix.ejian.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.mellatix.ejian.app.EJianApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求公共数据、网络状态和百分比等基础工具
 */
public class BaseDataUtil {

	/**
	 * 请求 head：客户端信息，登录后加上 token 和 userId
	 */
	public static Map<String, String> getHeadData() {
		Map<String, String> head = new HashMap<String, String>();
		head.put("platform", "android");
		head.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
		if (EJianApplication.userInfo != null) {
			// The token in EJianApplication.token takes precedence over the one stored in
			// userInfo.
			String token = EJianApplication.token != null ? EJianApplication.token : EJianApplication.userInfo.getToken();
			// Null token and userId values are sent as empty strings, so the map never holds a
			// null value.
			head.put("token", token == null ? "" : token);
			head.put("userId", EJianApplication.userInfo.getUserId() == null ? "" : EJianApplication.userInfo.getUserId());
		}
		return head;
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isUsableInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// An active network that is not connected also counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 与上期相比的变化百分比（两位小数），如 150 比 200 得 "-25.00%"；上期为 0 时按 1 计
	 */
	public static String getPercent(double now, double before) {
		double percent = 0;
		// Equal values give "0.00%", including when both are 0.
		if (now != before) {
			// Only the base is replaced by 1: now 5 with before 0 gives (5 - 1) / 1 * 100 =
			// "400.00%".
			double base = before == 0 ? 1 : before;
			percent = (now - base) / base * 100;
		}
		// The pattern groups thousands, so 12345.6 becomes "12,345.60%". Separators follow the
		// default locale.
		return new DecimalFormat("#,##0.00").format(percent) + "%";
	}

	public static String getPercent(int now, int before) {
		return getPercent((double) now, (double) before);
	}

	/**
	 * 把对象的公有字段转成请求参数：有 getter 的取 getter 的值，null 记为 ""
	 */
	public static Map<String, Object> print(Object object) {
		Map<String, Object> map = new HashMap<String, Object>();
		// getFields returns only public fields, including inherited ones; static ones are skipped
		// below.
		for (Field field : object.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			String name = field.getName();
			Object value = null;
			try {
				Method getter = findGetter(object.getClass(), name);
				// A matching getter wins over the field value, so computed values reach the map.
				value = getter != null ? getter.invoke(object) : field.get(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed read or a null value is stored as "".
			map.put(name, value == null ? "" : value);
		}
		return map;
	}

	private static Method findGetter(Class<?> clazz, String name) {
		// For field "userId", tries "getUserId" first, then "getuserId".
		String[] names = { "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1), "get" + name };
		for (String getter : names) {
			try {
				Method method = clazz.getMethod(getter);
				// Void methods with a getter name are skipped.
				if (method.getReturnType() != void.class) {
					return method;
				}
			} catch (NoSuchMethodException e) {
				// 试下一个写法
			}
		}
		return null;
	}
}
