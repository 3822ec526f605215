/*
 * Opens a forum page in an in-app WebView with JavaScript enabled. The start URL is built by
 * formatting Constants.STARTBBS_URL with a keyword and a username and password read from system
 * properties, falling back to a default when a property is unset. The WebViewClient keeps every
 * link inside this WebView.
 */
package com.bellelio.android.bookreader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.Constants;

public class ActivityShowStartBBS extends Activity {
	private WebView wv_startbbs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_startbbs);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		wv_startbbs = (WebView) findViewById(R.id.wv_startbbs);

		wv_startbbs.getSettings().setJavaScriptEnabled(true);
		wv_startbbs.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to an external browser.
				view.loadUrl(url);
				return true;
			}
		});
		String keyword = "中文";
		String username = System.getProperty("bbs.username", "testuser");
		String password = System.getProperty("bbs.password", "testuser");
		// STARTBBS_URL receives its format arguments in the order keyword, username, password.
		wv_startbbs.loadUrl(String.format(Constants.STARTBBS_URL, keyword, username, password));
	}

	public void goBack(View v) {
		super.onBackPressed();
	}
}
