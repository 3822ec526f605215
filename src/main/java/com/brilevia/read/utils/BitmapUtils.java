package com.brilevia.read.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class BitmapUtils {

	/** A w x h thumbnail, centre-cropped; null for a null source. */
	public static Bitmap createImageThumbnail(Bitmap source, int w, int h) {
		if (source == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(source, w, h);
	}
}
