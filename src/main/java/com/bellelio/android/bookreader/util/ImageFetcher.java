package com.bellelio.android.bookreader.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bellelio.app.common.HttpManager;

import java.io.File;

/**
 * An ImageResizer for images on the web: the file is downloaded once into the disk cache and
 * decoded from there. A local file path works as well.
 */
public class ImageFetcher extends ImageResizer {

	private static ImageFetcher sInstance;

	/** The fetcher shared by the whole app (half the screen width square by default). */
	public static synchronized ImageFetcher Instance(Context context) {
		if (sInstance == null) {
			Context app = context.getApplicationContext();
			int size = app.getResources().getDisplayMetrics().widthPixels / 2;
			sInstance = new ImageFetcher(app, size, size);
		}
		return sInstance;
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		String url = String.valueOf(data);
		File file;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			file = getImageCache().getDiskCacheFile(url);
			if (!file.exists() && HttpManager.downLoadResource(url, file.getPath()) == null) {
				return null;
			}
		} else {
			file = new File(url);
			if (!file.isFile()) {
				return null;
			}
		}
		return decodeSampledBitmapFromFile(file.getPath(), mImageWidth, mImageHeight);
	}
}
