/*
 * Turns a chosen image Uri into a file path, and loads a small, cropped bitmap from that path
 * without decoding the full-size image.
 */
package com.mellatix.ejian.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 头像裁剪用的图片工具
 */
public class ImageUtils {

	/**
	 * 按目标尺寸采样读取并裁成 w x h 的缩略图，读不到返回 null
	 */
	public static Bitmap loadImgThumbnail(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the halved image still covers w by h. For a 4000x3000 photo at
		// 200x200 it goes 2, 4, 8 (500x375) and stops before 16, since 187 is below 200. An
		// unreadable file leaves the sample at 1, and the second decode then returns null.
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail scales and center-crops to exactly w x h, and the recycle option frees
		// the sampled intermediate bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * file:// 形式的 Uri 直接给出文件路径；其他（标准 content:// Uri）返回 ""
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
			return uri.getPath();
		}
		return "";
	}

	/**
	 * 通过媒体库查询 content:// Uri 对应的文件路径，查不到返回 ""
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String path = "";
		Cursor cursor = null;
		try {
			// getColumnIndexOrThrow throws if the provider lacks the DATA column, and the catch
			// then leaves path as "".
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String value = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (value != null) {
					path = value;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}
}
