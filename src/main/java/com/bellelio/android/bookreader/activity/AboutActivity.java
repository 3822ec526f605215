/*
 * Builds the about screen in code: one centred TextView with the app's name on the first line and
 * the installed version name on the line below it.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.about);
		TextView about = new TextView(this);
		about.setGravity(Gravity.CENTER);
		about.setTextSize(18);
		// Stays empty when the package lookup fails, so the screen then shows only the name.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		about.setText(getString(R.string.app_name) + "\n" + version);
		setContentView(about);
	}
}
