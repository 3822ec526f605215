package com.bellelio.app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip helpers.
 */
public class ZipUtil {

	/**
	 * Unpacks zipFile into outDir, creating folders as needed. An entry that would land outside
	 * outDir (a "../" or absolute name) aborts with an IOException.
	 */
	public static void UnZipFolder(String zipFile, String outDir) throws Exception {
		File base = new File(outDir).getCanonicalFile();
		base.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(base, entry.getName()).getCanonicalFile();
				if (!target.getPath().startsWith(base.getPath() + File.separator)) {
					throw new IOException("zip entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
