package com.brilevia.read.utils;

import android.content.Context;

import java.io.File;

public class FilePathUtils {

	/** Where a cached copy of the user's avatar lives (in the app's private files). */
	public static File getUserPicFile(Context context) {
		return new File(context.getFilesDir(), "user_pic.jpg");
	}
}
