/*
 * Caches serializable objects as files named by key under files/cache in app storage. getCacheData
 * returns null on any miss or error. setCacheData writes to a temporary file and renames it over
 * the old one, and a null value deletes the entry. All three are synchronized on the class, so
 * reads, writes and deletes in this process run one at a time.
 */
package com.mellatix.ejian.utils;

import android.content.Context;

import com.mellatix.ejian.app.EJianApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：按 key 序列化到应用私有目录 cache 下的文件
 */
public class DataCacheUtil {

	private static File getFile(Context context, String key) {
		File dir = new File(context.getFilesDir(), "cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// key 里可能有关键词等任意文字，路径分隔符换掉
		return new File(dir, key.replace('/', '_').replace('\\', '_'));
	}

	/**
	 * 没有缓存或读取失败返回 null
	 */
	public static synchronized Object getCacheData(Context context, String key) {
		File file = getFile(context, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// The caller casts the result, and a different stored type fails at that cast.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 写入缓存；data 为 null 时删除
	 */
	public static synchronized void setCacheData(Context context, Serializable data, String key) {
		if (data == null) {
			deleFileInfo(context, key);
			return;
		}
		File file = getFile(context, key);
		// The temp file sits beside the target, so the rename stays within one directory.
		File temp = new File(file.getPath() + ".tmp");
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(temp));
			out.writeObject(data);
			// Closing before the rename flushes every byte. Nulling out keeps the finally block
			// from closing it twice.
			out.close();
			out = null;
			// 写完再替换，避免留下半个文件
			if (!temp.renameTo(file)) {
				// If the rename fails, the previous cache file is left as it was and the temp file
				// is removed.
				temp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
		} finally {
			close(out);
		}
	}

	public static synchronized void deleFileInfo(Context context, String key) {
		File file = getFile(context, key);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 当前用户的专题列表缓存名（调用时须已登录）
	 */
	public static String getSpecialTitleName() {
		// Produces "<userId>-SpecialData.txt". With no logged-in user, it throws a
		// NullPointerException.
		return EJianApplication.userInfo.getUserId() + "-SpecialData.txt";
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
