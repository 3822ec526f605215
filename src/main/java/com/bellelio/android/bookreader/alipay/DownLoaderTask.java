package com.bellelio.android.bookreader.alipay;

import android.content.Context;
import android.widget.Toast;

import com.bellelio.android.bookreader.activity.Activity_QiyeFileDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into outDir/fileName behind a progress dialog (percent when the server sends
 * the length). A finished download on the enterprise file screen goes straight on to unzipping;
 * a failed one leaves no partial file.
 */
public class DownLoaderTask extends ProgressTask {
	private final String url;
	private final File outFile;
	private final String fileName;

	public DownLoaderTask(String url, String outDir, Context context, String fileName) {
		super(context, "下载", fileName);
		this.url = url;
		this.outFile = new File(outDir, fileName);
		this.fileName = fileName;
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
			total = conn.getContentLength();
			copy(conn.getInputStream(), new FileOutputStream(outFile));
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
	protected void onPostExecute(Boolean ok) {
		super.onPostExecute(ok);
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
