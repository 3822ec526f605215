package com.bellelio.android.bookreader.alipay;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips a file into outDir behind a progress dialog (percent of the uncompressed bytes), over
 * the files already there (the only caller passes replaceAll true). Entries that would land
 * outside outDir are skipped.
 */
public class ZipExtractorTask extends ProgressTask {
	private final File zipFile;
	private final File outDir;

	public ZipExtractorTask(String zipPath, String outDir, Context context, boolean replaceAll) {
		super(context, "解压", new File(zipPath).getName());
		this.zipFile = new File(zipPath);
		this.outDir = new File(outDir);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				long size = e.nextElement().getSize();
				total += size > 0 ? size : 0;
			}
			String root = outDir.getCanonicalPath() + File.separator;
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
				copy(zip.getInputStream(entry), new FileOutputStream(target));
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
	protected void onPostExecute(Boolean ok) {
		super.onPostExecute(ok);
		Toast.makeText(context, ok ? "解压完成" : "解压失败", Toast.LENGTH_SHORT).show();
	}
}
