package com.brilevia.read.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtils {

	/**
	 * Puts a picked image on an intent for another app (e.g. the crop screen): a picker document
	 * of the media provider becomes its MediaStore content uri, and the receiver may read it.
	 */
	public static void resolve(Activity activity, Uri uri, Intent intent) {
		if (uri != null && DocumentsContract.isDocumentUri(activity, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			String[] parts = DocumentsContract.getDocumentId(uri).split(":");
			if (parts.length == 2 && "image".equals(parts[0])) {
				try {
					uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							Long.parseLong(parts[1]));
				} catch (NumberFormatException e) {
					// keep the document uri
				}
			}
		}
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}
}
