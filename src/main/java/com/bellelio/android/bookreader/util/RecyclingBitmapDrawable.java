package com.bellelio.android.bookreader.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that frees its bitmap once no memory cache holds it and no view shows it
 * (only needed before Honeycomb, where bitmap memory is not managed by the garbage collector).
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	private int cacheRefCount = 0;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/** Called with true when a cache takes the drawable and with false when it drops it. */
	public synchronized void setIsCached(boolean isCached) {
		cacheRefCount += isCached ? 1 : -1;
		Bitmap bitmap = getBitmap();
		// a view showing the drawable is its callback
		if (cacheRefCount <= 0 && getCallback() == null && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
