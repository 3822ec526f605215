/*
 * Opens documents in the ebookdroid viewer, and going back simply finishes this activity.
 */
package com.bellelio.android.bookreader.pdf;

import org.ebookdroid.ui.viewer.ViewerActivity;

public class PdfActivity extends ViewerActivity{
	
	@Override
	protected void doGoBack() {
		finish();
	}

}
