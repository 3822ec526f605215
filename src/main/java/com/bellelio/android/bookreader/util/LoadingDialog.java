package com.bellelio.android.bookreader.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal "loading" spinner for the whole app: isLoading shows it (replacing one still shown),
 * finishLoading hides it. Back closes it too, so a lost answer cannot lock the screen.
 */
public class LoadingDialog {

	private static ProgressDialog dialog;

	public static void isLoading(Context context) {
		finishLoading();
		try {
			dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
			dialog.setIndeterminate(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} catch (RuntimeException e) {
			dialog = null;
		}
	}

	public static void finishLoading() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the screen that showed it is gone
			}
			dialog = null;
		}
	}
}
