/*
 * Stand-in for the app's modified FBReaderJ reader activity (not rebuilt): a plain screen that
 * shows which book file it was given (static fields set by the caller, extras "bookid"/"userid")
 * and the trial limit, instead of rendering the EPUB/TXT.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

public class FBReader extends Activity {
	/** Percentage of the book a trial copy may show; 0 means the whole book (bought). */
	public static int probationRate;
	public static String bookPath;
	public static String coverPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		File file = bookPath == null ? null : new File(bookPath);
		StringBuilder sb = new StringBuilder("阅读器不可用 (FBReader)\n\n");
		sb.append("文件：").append(bookPath);
		sb.append(file != null && file.isFile() ? "（" + file.length() + " 字节）" : "（不存在）").append('\n');
		sb.append("封面：").append(coverPath).append('\n');
		sb.append("试读限制：").append(probationRate > 0 ? "前 " + probationRate + "%" : "无，全本").append('\n');
		sb.append("bookid：").append(intent.getStringExtra("bookid")).append('\n');
		sb.append("userid：").append(intent.getStringExtra("userid"));
		if (intent.getData() != null) {
			sb.append("\ndata：").append(intent.getData());
		}
		TextView text = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(sb);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
