package com.bellelio.android.bookreader.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips a file into outDir behind a progress dialog (percent of the uncompressed bytes). With
 * replaceAll false, files already there are kept. Entries that would land outside outDir are
 * skipped.
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Boolean> {
	private final File zipFile;
	private final File outDir;
	private final Context context;
	private final boolean replaceAll;
	private ProgressDialog dialog;

	public ZipExtractorTask(String zipPath, String outDir, Context context, boolean replaceAll) {
		this.zipFile = new File(zipPath);
		this.outDir = new File(outDir);
		this.context = context;
		this.replaceAll = replaceAll;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setTitle("解压");
		dialog.setMessage(zipFile.getName());
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			long total = 0;
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				long size = e.nextElement().getSize();
				total += size > 0 ? size : 0;
			}
			String root = outDir.getCanonicalPath() + File.separator;
			long done = 0;
			byte[] buf = new byte[8192];
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				File target = new File(outDir, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				if (target.exists() && !replaceAll) {
					done += Math.max(entry.getSize(), 0);
					continue;
				}
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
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
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					// closing a read-only file: nothing to do
				}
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
		Toast.makeText(context, ok ? "解压完成" : "解压失败", Toast.LENGTH_SHORT).show();
	}
}
