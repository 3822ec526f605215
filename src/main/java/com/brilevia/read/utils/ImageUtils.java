/*
 * Gives the external storage root and saves a bitmap as a JPEG file in its revoeye folder.
 */
package com.brilevia.read.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/** The external storage root. */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** Writes the bitmap as JPEG to getSDPath()/revoeye/fileName, creating the folder. */
	public static void saveFile(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(getSDPath() + "/revoeye/");
		// mkdirs can fail after another thread has created the folder, hence the exists check
		// first.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			// Quality 90 of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
