/*
 * Tracks nesting depth across onStart and onEnd, so only second-level elements open a VersionModel
 * and only their direct children fill it. Each entry goes into the caller's map when its element
 * closes.
 */
package com.bellelio.android.bookreader.data;

import java.util.HashMap;
import java.util.Locale;

/**
 * Parses version.xml:
 * <versions><androidversion><version>1.0</version><versionurl>http://…/app.apk</versionurl></androidversion></versions>
 * Each child of the root becomes one VersionModel, keyed by its lower-case element name.
 */
public class VersionModelXMLHandler extends SimpleXMLHandler {

	private HashMap<String, VersionModel> map;
	private int depth = 0;
	private VersionModel current;

	public VersionModelXMLHandler(HashMap<String, VersionModel> map) {
		this.map = map;
	}

	@Override
	void onStart(String tag) {
		depth++;
		if (depth == 2) {
			current = new VersionModel();
		}
	}

	@Override
	void onEnd(String tag, String text) {
		// Depth still names the closing element's level here, so </androidversion> closes at 2 and
		// stores key "androidversion".
		if (depth == 2 && current != null) {
			map.put(tag.toLowerCase(Locale.ENGLISH), current);
			current = null;
		} else if (depth == 3 && current != null) {
			if (tag.equals("VERSION")) {
				current.setVersion(text);
			} else if (tag.equals("VERSIONURL")) {
				current.setVersionUrl(text);
			}
		}
		depth--;
	}
}
