package com.bellelio.android.bookreader.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages; duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class MyToast {

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
