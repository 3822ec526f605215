package com.bellelio.android.bookreader.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class DisplayUtil {

	/** Width of the screen in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** dp converted to pixels for this screen, rounded. */
	public static int getSuitablePixel(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
