/*
 * Stand-in for KJFrameForAndroid's KJBitmap: only the members the app calls.
 * display() loads the image for real through stublib.ImageLoader.
 */
package org.kymjs.kjframe;

import android.view.View;

import stublib.ImageLoader;

public class KJBitmap {

	private KJBitmap() {
	}

	public static KJBitmap create() {
		return new KJBitmap();
	}

	/** Shows the image at url in an ImageView, or as the background of any other view. */
	public void display(View view, String url) {
		ImageLoader.display(view, url);
	}
}
