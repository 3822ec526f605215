/*
 * Keeps the shared ImageFetcher in step with visibility: pausing resumes paused work and makes
 * running tasks exit early, and resuming clears that flag.
 */
package com.bellelio.android.bookreader.activity;

import android.support.v4.app.FragmentActivity;

import com.bellelio.android.bookreader.util.ImageFetcher;

public class ImageCacheActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		ImageFetcher.Instance(this).setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImageFetcher.Instance(this).setPauseWork(false);
		ImageFetcher.Instance(this).setExitTasksEarly(true);
	}
}
