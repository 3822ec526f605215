/*
 * Copies STATUS into the caller's ResultModel, passing -1 (the unparsed value) as toInt's
 * fallback; every other tag is ignored.
 */
package com.bellelio.android.bookreader.data;

/**
 * Parses <RESULT><STATUS>2</STATUS></RESULT> into a ResultModel.
 */
public class AddCommentResultXMLHandler extends SimpleXMLHandler {

	private ResultModel model;

	public AddCommentResultXMLHandler(ResultModel model) {
		this.model = model;
	}

	@Override
	void onEnd(String tag, String text) {
		if (tag.equals("STATUS")) {
			model.setStatus(toInt(text, -1));
		}
	}
}
