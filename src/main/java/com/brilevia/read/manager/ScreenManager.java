package com.brilevia.read.manager;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the next screen from the activity it belongs to. An activity embedded in a
 * LocalActivityManager hands the start to its parent by itself, so the same calls work there.
 */
public class ScreenManager {

	private final Activity activity;

	public ScreenManager(Activity activity) {
		this.activity = activity;
	}

	public void startNextActivity(Class<?> cls) {
		startNextActivity(new Intent(), cls);
	}

	public void startNextActivity(Intent intent, Class<?> cls) {
		intent.setClass(activity, cls);
		activity.startActivity(intent);
	}
}
