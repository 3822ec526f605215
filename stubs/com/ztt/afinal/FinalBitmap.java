/*
 * Stand-in for afinal's FinalBitmap (vendored as com.ztt.afinal): only the members the app calls.
 * display() loads the image for real through stublib.ImageLoader.
 */
package com.ztt.afinal;

import android.content.Context;
import android.view.View;

import stublib.ImageLoader;

public class FinalBitmap {

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	/** Shows the image at uri in an ImageView, or as the background of any other view. Null or empty uri: nothing. */
	public void display(View view, String uri) {
		ImageLoader.display(view, uri);
	}
}
