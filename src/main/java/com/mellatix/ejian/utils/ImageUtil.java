/*
 * Resolves files in an images folder under the app cache directory and decodes them into bitmaps;
 * the folder is created on the first lookup that finds it missing.
 */
package com.mellatix.ejian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片磁盘缓存：文件放在应用缓存目录 images 下，文件名由调用方给出
 */
public class ImageUtil {

	private static File getImageDir(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 图片缓存文件（可能还不存在）
	 */
	public static File getImageFile(Context context, String name) {
		return new File(getImageDir(context), name);
	}

	/**
	 * 下载文件的保存位置；与缓存同目录，所以下载过的图片能直接从磁盘读到
	 */
	public static File getImageToPath(Context context, String name) {
		// Returns the same File as getImageFile for the same name, so a saved download and a cache
		// lookup use one path.
		return getImageFile(context, name);
	}

	/**
	 * 解码失败（不是图片、内存不足）返回 null
	 */
	public static Bitmap getBitmap(String path) {
		try {
			// decodeFile itself returns null for a missing or undecodable file; the catch covers
			// only running out of memory on a large image.
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
