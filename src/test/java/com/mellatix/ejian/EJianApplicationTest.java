/*
 * Robolectric test of what the application loads at startup from the backend that Backend.start
 * brings up once per class: the language list held in EJianApplication.laguage and the ScreenBean
 * cached under screenInfo.txt. Counts are checked against the langs and types arrays in
 * stubs/server/data.json, so changing that file keeps the test consistent.
 */
package com.mellatix.ejian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.utils.DataCacheUtil;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EJianApplicationTest {

	@BeforeClass
	public static void server() {
		// Runs once before any test in the class, so the requests sent when the application starts
		// have a server to answer them.
		Backend.start();
	}

	/** 启动时从后端取语言表和筛选数据，并缓存 screenInfo.txt */
	@Test
	public void startLoadsLanguagesAndScreenInfo() throws Exception {
		final android.app.Application app = RuntimeEnvironment.getApplication();
		// Waits on both the language list and the cache file, so no assertion below reads one of
		// them before it has been filled.
		Backend.await(() -> !EJianApplication.laguage.getLanglist().isEmpty()
				&& DataCacheUtil.getCacheData(app, "screenInfo.txt") != null);
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
		assertEquals(data.getJSONArray("langs").length(), EJianApplication.laguage.getLanglist().size());
		// Checks order as well as count: the second entry must carry the code en.
		assertEquals("en", EJianApplication.laguage.getLanglist().get(1).getLanguageCode());
		ScreenBean screen = (ScreenBean) DataCacheUtil.getCacheData(app, "screenInfo.txt");
		assertEquals(data.getJSONArray("types").length(), screen.getDataTypes().size());
		assertEquals("新闻", screen.getDataTypes().get(0).getName());
		assertTrue(EJianApplication.getCount() > 0);
		// The current language code must still be zh after loading.
		assertEquals("zh", EJianApplication.languageCode);
	}
}
