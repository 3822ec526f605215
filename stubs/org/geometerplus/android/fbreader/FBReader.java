/*
 * Stand-in for the app's modified FBReaderJ reader activity (not rebuilt): a plain screen that
 * shows which book file it was given (static fields set by the caller, extras "bookid"/"userid")
 * and the trial limit, instead of rendering the EPUB/TXT.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.os.Bundle;

import standin.ReaderScreen;

public class FBReader extends Activity {
	/** Percentage of the book a trial copy may show; 0 means the whole book (bought). */
	public static int probationRate;
	public static String bookPath;
	public static String coverPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReaderScreen.show(this, "阅读器不可用 (FBReader)\n\n", bookPath, coverPath, probationRate,
				"\nbookid：" + getIntent().getStringExtra("bookid") + "\nuserid：" + getIntent().getStringExtra("userid"));
	}
}
