/*
 * Stand-in screen shared by the stand-in readers (EBookDroid's ViewerActivity, FBReaderJ's FBReader): instead of
 * rendering the book, a plain scrolling text shows what the reader was given.
 */
package standin;

import android.app.Activity;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

public class ReaderScreen {
	/** Shows head, the book file (with its size), cover and trial limit, then tail and the intent's data if any. */
	public static void show(Activity a, String head, String bookPath, String coverPath, int probationRate, String tail) {
		File file = bookPath == null ? null : new File(bookPath);
		StringBuilder sb = new StringBuilder(head);
		sb.append("文件：").append(bookPath);
		sb.append(file != null && file.isFile() ? "（" + file.length() + " 字节）" : "（不存在）").append('\n');
		sb.append("封面：").append(coverPath).append('\n');
		sb.append("试读限制：").append(probationRate > 0 ? "前 " + probationRate + "%" : "无，全本").append(tail);
		if (a.getIntent().getData() != null) {
			sb.append("\ndata：").append(a.getIntent().getData());
		}
		TextView text = new TextView(a);
		int pad = (int) (16 * a.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(sb);
		ScrollView scroll = new ScrollView(a);
		scroll.addView(text);
		a.setContentView(scroll);
	}
}
