/*
 * Sends debug text to the Android log; a null message logs as "null".
 */
package com.bellelio.android.bookreader.util;

import android.util.Log;

/**
 * Debug logging.
 */
public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
