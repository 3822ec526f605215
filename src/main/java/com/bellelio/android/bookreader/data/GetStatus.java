package com.bellelio.android.bookreader.data;

import java.util.Map;

/**
 * Puts the text of <STATUS> (e.g. <RESULT><STATUS>1</STATUS></RESULT>) under the key "status".
 */
public class GetStatus extends SimpleXMLHandler {

	private Map<String, String> map;

	public GetStatus(Map<String, String> map) {
		this.map = map;
	}

	@Override
	void onEnd(String tag, String text) {
		if (tag.equals("STATUS")) {
			map.put("status", text);
		}
	}
}
