/*
 * An LruCache whose size budget is counted in bitmap bytes; bitmaps pushed out for space move into
 * a soft-reference map, exposed by getMap, that the garbage collector may still clear.
 */
package com.mellatix.ejian.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片内存缓存：LRU 按字节计算，被挤出的图片转存为软引用
 */
public class ImageLruCache extends LruCache<String, Bitmap> {

	/**
	 * A concurrent map, because entryRemoved runs on whichever thread triggered the eviction.
	 */
	private Map<String, SoftReference<Bitmap>> map = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public ImageLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		// 只有容量不足挤出的才转入软引用
		if (evicted && oldValue != null) {
			map.put(key, new SoftReference<Bitmap>(oldValue));
		}
	}

	public Map<String, SoftReference<Bitmap>> getMap() {
		return map;
	}
}
