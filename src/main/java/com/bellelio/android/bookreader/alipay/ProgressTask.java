package com.bellelio.android.bookreader.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A background job behind a progress dialog that can't be cancelled, in percent of total bytes
 * (the dialog stays at 0 while total is unknown). copy() counts what it streams into done.
 */
abstract class ProgressTask extends AsyncTask<Void, Integer, Boolean> {
	protected final Context context;
	private final String title;
	private final String message;
	private ProgressDialog dialog;
	protected long total;
	protected long done;

	ProgressTask(Context context, String title, String message) {
		this.context = context;
		this.title = title;
		this.message = message;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
	}

	/** Streams in to out, publishing progress, then closes both. */
	protected void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					publishProgress((int) (done * 100 / total));
				}
			}
		} finally {
			out.close();
			in.close();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
