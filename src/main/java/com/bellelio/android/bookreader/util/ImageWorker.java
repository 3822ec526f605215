package com.bellelio.android.bookreader.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads images into ImageViews in the background: the loading image shows at once, a cached
 * image is set directly, anything else is made by processBitmap on a worker thread and set when
 * ready, if the view still wants it.
 */
public abstract class ImageWorker {

	private static final String DEFAULT_CACHE_DIR = "imageCache";

	protected Resources mResources;
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	private boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	protected ImageWorker(Context context) {
		mResources = context.getResources();
		mImageCache = ImageCache.getInstance(new ImageCache.ImageCacheParams(context,
				DEFAULT_CACHE_DIR));
	}

	/** Shows the image of data (a URL or file path) in imageView; null shows the loading image. */
	public void loadImage(Object data, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		if (data == null) {
			cancelWork(imageView);
			imageView.setImageBitmap(mLoadingBitmap);
			return;
		}
		String key = String.valueOf(data);
		BitmapDrawable value = mImageCache.getBitmapFromMemCache(key);
		if (value != null) {
			cancelWork(imageView);
			imageView.setImageDrawable(value);
		} else if (cancelPotentialWork(key, imageView)) {
			BitmapWorkerTask task = new BitmapWorkerTask(key, imageView);
			imageView.setImageDrawable(new AsyncDrawable(mResources, mLoadingBitmap, task));
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/** The image shown while the real one loads. */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	/** Uses the cache that params name (folder and memory share). */
	public void addImageCache(FragmentManager fragmentManager,
			ImageCache.ImageCacheParams params) {
		mImageCache = ImageCache.getInstance(params);
	}

	/** While true, finished loads are not shown (the screen is going away). */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	/** While true (e.g. during a fling), workers wait before loading. */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void clearCache() {
		mImageCache.clearCache();
	}

	/** Memory and disk are always up to date; nothing to write. */
	public void flushCache() {
	}

	/** Nothing to release: the cache stays for the next screen. */
	public void closeCache() {
	}

	ImageCache getImageCache() {
		return mImageCache;
	}

	/** Makes the image of data, on a worker thread; null if it cannot be had. */
	protected abstract Bitmap processBitmap(Object data);

	private static void cancelWork(ImageView imageView) {
		BitmapWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null) {
			task.cancel(true);
		}
	}

	/** False when imageView is already loading this key; other work for it is cancelled. */
	private static boolean cancelPotentialWork(String key, ImageView imageView) {
		BitmapWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null) {
			if (key.equals(task.key)) {
				return false;
			}
			task.cancel(true);
		}
		return true;
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}

	/** The loading image, set on a view while its image is still being made. */
	public static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> taskReference;

		AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask task) {
			super(res, bitmap);
			taskReference = new WeakReference<BitmapWorkerTask>(task);
		}

		BitmapWorkerTask getBitmapWorkerTask() {
			return taskReference.get();
		}
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
		final String key;
		private final WeakReference<ImageView> viewReference;

		BitmapWorkerTask(String key, ImageView imageView) {
			this.key = key;
			viewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			if (isCancelled() || mExitTasksEarly || getAttachedImageView() == null) {
				return null;
			}
			Bitmap bitmap = processBitmap(key);
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
			mImageCache.addBitmapToCache(key, drawable);
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable value) {
			ImageView imageView = getAttachedImageView();
			if (value != null && imageView != null && !isCancelled() && !mExitTasksEarly) {
				imageView.setImageDrawable(value);
			}
		}

		/** The view, as long as it still waits for this task. */
		private ImageView getAttachedImageView() {
			ImageView imageView = viewReference.get();
			return getBitmapWorkerTask(imageView) == this ? imageView : null;
		}
	}
}
