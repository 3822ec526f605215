/*
 * Shows a short toast; a null context or text is silently ignored.
 */
package com.brilevia.read.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showShortToast(Context context, String text) {
		if (context != null && text != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
