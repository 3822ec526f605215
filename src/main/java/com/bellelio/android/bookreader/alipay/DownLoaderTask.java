package com.bellelio.android.bookreader.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bellelio.android.bookreader.activity.Activity_QiyeFileDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into outDir/fileName behind a progress dialog (percent when the server sends
 * the length). A finished download on the enterprise file screen goes straight on to unzipping;
 * a failed one leaves no partial file.
 */
public class DownLoaderTask extends AsyncTask<Void, Integer, Boolean> {
	private final String url;
	private final File outFile;
	private final Context context;
	private final String fileName;
	private ProgressDialog dialog;

	public DownLoaderTask(String url, String outDir, Context context, String fileName) {
		this.url = url;
		this.outFile = new File(outDir, fileName);
		this.context = context;
		this.fileName = fileName;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setTitle("下载");
		dialog.setMessage(fileName);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			File dir = outFile.getParentFile();
			if (!dir.exists() && !dir.mkdirs()) {
				return false;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(outFile);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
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
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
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
		if (!ok) {
			outFile.delete();
			Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
		if (context instanceof Activity_QiyeFileDownload) {
			((Activity_QiyeFileDownload) context).doZipExtractorWork(fileName);
		}
	}
}
