/*
 * Stand-in for the app's modified EBookDroid ViewerActivity (not rebuilt): a plain screen that
 * shows which PDF file, title and trial limit it was given (static fields set by the caller)
 * instead of rendering the PDF. Back goes through doGoBack().
 */
package org.ebookdroid.ui.viewer;

import android.app.Activity;
import android.os.Bundle;

import standin.ReaderScreen;

public class ViewerActivity extends Activity {
	/** Percentage of the book a trial copy may show; 0 means the whole book (bought). */
	public static int probationRate;
	public static String bookPath;
	public static String bookTitle;
	public static String coverPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReaderScreen.show(this, "PDF 阅读器不可用 (EBookDroid)\n\n书名：" + bookTitle + "\n", bookPath, coverPath, probationRate, "");
	}

	@Override
	public void onBackPressed() {
		doGoBack();
	}

	protected void doGoBack() {
		finish();
	}
}
