package com.bellelio.android.bookreader.data;

import java.util.List;

/**
 * Collects the hot words of <HOTWORDLIST><HOTWORD>…</HOTWORD>…</HOTWORDLIST> in document order
 * (a NAME inside HOTWORD is read too).
 */
public class HotWordXMLHandler extends SimpleXMLHandler {

	private List<String> words;

	public HotWordXMLHandler(List<String> words) {
		this.words = words;
	}

	@Override
	void onEnd(String tag, String text) {
		if ((tag.equals("HOTWORD") || tag.equals("NAME")) && text.length() > 0) {
			words.add(text);
		}
	}
}
