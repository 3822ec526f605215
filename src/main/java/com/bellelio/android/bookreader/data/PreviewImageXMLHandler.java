package com.bellelio.android.bookreader.data;

import java.util.List;

/**
 * Collects the preview images of a book-detail answer: every FILEPATH, in document order, as an
 * absolute URL (relative paths are prefixed with RESOURCE_BASE_URL).
 */
public class PreviewImageXMLHandler extends SimpleXMLHandler {

	private List<String> urls;

	public PreviewImageXMLHandler(List<String> urls) {
		this.urls = urls;
	}

	@Override
	void onEnd(String tag, String text) {
		if (tag.equals("FILEPATH") && text.length() > 0) {
			urls.add(text.startsWith("http") ? text : Constants.RESOURCE_BASE_URL + text);
		}
	}
}
