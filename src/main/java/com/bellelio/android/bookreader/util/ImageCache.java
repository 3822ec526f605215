package com.bellelio.android.bookreader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * The image cache of one folder name: decoded images in memory (an LRU sized as a share of the
 * VM heap) and the downloaded files in <external cache>/<folder>. One instance per folder for
 * the whole process.
 */
public class ImageCache {

	private static final HashMap<String, ImageCache> caches = new HashMap<String, ImageCache>();

	private final LruCache<String, BitmapDrawable> memCache;
	private final File diskDir;

	/** What ImageFetcher.addImageCache sets up: the folder name and the memory share. */
	public static class ImageCacheParams {
		Context context;
		String diskCacheDir;
		float memCacheSizePercent = 0.1f;

		public ImageCacheParams(Context context, String diskCacheDir) {
			this.context = context.getApplicationContext();
			this.diskCacheDir = diskCacheDir;
		}

		/** Share of the heap for decoded images. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSizePercent = percent;
		}
	}

	/** The cache of params' folder; the first call for a folder decides its memory size. */
	static synchronized ImageCache getInstance(ImageCacheParams params) {
		ImageCache cache = caches.get(params.diskCacheDir);
		if (cache == null) {
			cache = new ImageCache(params);
			caches.put(params.diskCacheDir, cache);
		}
		return cache;
	}

	private ImageCache(ImageCacheParams params) {
		int kb = Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
		memCache = new LruCache<String, BitmapDrawable>(Math.max(kb, 1)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return Math.max(getBitmapSize(value) / 1024, 1);
			}
		};
		diskDir = new File(getExternalCacheDir(params.context), params.diskCacheDir);
	}

	BitmapDrawable getBitmapFromMemCache(String key) {
		return memCache.get(key);
	}

	void addBitmapToCache(String key, BitmapDrawable drawable) {
		if (key != null && drawable != null && memCache.get(key) == null) {
			memCache.put(key, drawable);
		}
	}

	/** The file that holds (or will hold) the download of key. */
	File getDiskCacheFile(String key) {
		diskDir.mkdirs();
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return new File(diskDir, new BigInteger(1, md5).toString(16));
		} catch (Exception e) {
			return new File(diskDir, Integer.toHexString(key.hashCode()));
		}
	}

	/** Empties memory and disk. */
	void clearCache() {
		memCache.evictAll();
		File[] files = diskDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** Bytes used by the drawable's bitmap. */
	public static int getBitmapSize(BitmapDrawable value) {
		Bitmap bitmap = value.getBitmap();
		return bitmap == null ? 0 : bitmap.getByteCount();
	}

	/** The app's external cache folder, or its internal one when there is no external storage. */
	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}
}
