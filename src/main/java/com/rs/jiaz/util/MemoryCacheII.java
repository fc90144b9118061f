/*
 * Two-level bitmap cache. An LruCache bounded by bitmap bytes holds strong references. Bitmaps it
 * drops are moved into an access-ordered map of soft references capped at 20 entries, and
 * getBitmap moves them back from there. Both stores are static, so each constructor call replaces
 * the caches that all instances share.
 */
package com.rs.jiaz.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存
 */
public class MemoryCacheII {
	private static final String TAG = "MemoryCacheII";
	/**
	 * SOFT_CACHE_CAPACITY 软缓存最大保存图片的数量
	 */
	private static final int SOFT_CACHE_CAPACITY = 20;
	/**
	 * 硬缓存
	 */
	private static LruCache<String, Bitmap> sHardBitmapCache;
	/**
	 * Byte budget for the hard cache, in the same unit that sizeOf returns. For example, a 256 MB
	 * heap limit gives 64 MB.
	 */
	private static final int hardCachedSize = (int) Runtime.getRuntime().maxMemory() / 4;
	
	//保存内存缓存引用
	private static LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache;

	public MemoryCacheII() {
		sHardBitmapCache = new LruCache<String, Bitmap>(hardCachedSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times height. For example, a 100x100 ARGB_8888 bitmap is 400*100 =
				// 40000 bytes.
				return value != null ? value.getRowBytes()*value.getHeight() : 0;
			}
			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// Also runs on explicit remove and on a put that replaces a key, so getBitmap's
				// remove-then-put records a soft copy of a bitmap that is still cached.
				if (oldValue != null ) {
					//硬缓存中面临移除图片，就放到软缓存中
					sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
				}
			}
		};

		// Passing true orders entries by access. Together with removeEldestEntry, this drops the
		// least recently read entry once a 21st is added.
		sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY, 0.75f, true) {
			private static final long serialVersionUID = 6040103833179403725L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
				return size() > SOFT_CACHE_CAPACITY;
			}
		};

	}

	/**
	 * Returns false and stores nothing when the bitmap is null. An existing entry for the same url
	 * is replaced.
	 */
	public boolean putBitmap(String url, Bitmap bitmap) {
		boolean result = false;
		if (bitmap != null) {
			synchronized (sHardBitmapCache) {
				sHardBitmapCache.put(url, bitmap);
				result = true;
			}
		}
		return result;
	}

	/**
	 * 此处先取硬缓存，如果没有就取软缓存，再没有，则返回null
	 */
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		// 先从硬缓存中获取
		synchronized (sHardBitmapCache) {
			bitmap = sHardBitmapCache.get(url);
			if (bitmap != null) {
				// 读取使用过的，就移动到前面去，避免移除
				sHardBitmapCache.remove(url);
				sHardBitmapCache.put(url, bitmap);
				return bitmap;
			}
		}
		// 如果硬缓存没有，从软缓存中获取
		synchronized (sSoftBitmapCache) {
			SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				if (bitmap != null) {
					// A live soft hit moves back into the hard cache. Only the soft map's lock is
					// held here.
					sHardBitmapCache.put(url, bitmap);
					sSoftBitmapCache.remove(url);
					return bitmap;
				} else {
					// Soft reference has been Garbage Collected
					Log.i(TAG, "软缓存已经被回收");
					sSoftBitmapCache.remove(url);
				}
			}
		}
		return null;
	}

	/**
	 * 清空软缓存
	 */
	public void clearBitmapCache() {
		// Leaves the hard cache untouched.
		sSoftBitmapCache.clear();
	}

}
