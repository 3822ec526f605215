package com.bellelio.android.bookreader.util;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bellelio.app.common.HttpManager;

import java.io.File;

/**
 * Downloads the new version's package named by the extra "url" to
 * <external cache>/update.apk and tells the user how it went.
 */
public class UpdateService extends IntentService {

	public static final String FILE_NAME = "update.apk";

	public UpdateService() {
		super("UpdateService");
	}

	/** Where the package is saved. */
	public static File getTargetFile(android.content.Context context) {
		return new File(ImageCache.getExternalCacheDir(context), FILE_NAME);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent == null ? null : intent.getStringExtra("url");
		String path = url == null ? null
				: HttpManager.downLoadResource(url, getTargetFile(this).getPath());
		final String text = path != null ? "新版本已下载：" + path : "新版本下载失败";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
