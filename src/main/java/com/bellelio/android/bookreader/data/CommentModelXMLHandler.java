/*
 * Fills the caller's list as the elements stream by. onStart opens a CommentModel at each COMMENT,
 * onEnd fills its fields from the child tags, and the model is appended when COMMENT closes. SUM
 * and AVGGRADE are kept in fields for the caller to read after parsing.
 */
package com.bellelio.android.bookreader.data;

import java.util.ArrayList;

/**
 * Parses a comment page:
 * <COMMENTLIST><SUM>33</SUM><AVGGRADE>7.5</AVGGRADE><COMMENT><ID/><BOOKID/><USERID/><USERNAME/>
 * <TITLE/><DATE/><CONTENT/><STARLEVEL>8</STARLEVEL></COMMENT>…</COMMENTLIST>
 * Grades come on a 0-10 scale. AVGGRADE is kept as sent (callers halve it); each comment's
 * mGrade is halved here into stars (0-5) for its RatingBar.
 */
public class CommentModelXMLHandler extends SimpleXMLHandler {

	private ArrayList<Object> list;
	private CommentModel current;
	private int sum;
	private float avgGrade;

	public CommentModelXMLHandler(ArrayList<Object> list) {
		this.list = list;
	}

	public int getSum() {
		return sum;
	}

	public float getAvgGrade() {
		return avgGrade;
	}

	@Override
	void onStart(String tag) {
		if (tag.equals("COMMENT")) {
			current = new CommentModel();
		}
	}

	@Override
	void onEnd(String tag, String text) {
		if (tag.equals("SUM")) {
			sum = toInt(text, 0);
		} else if (tag.equals("AVGGRADE")) {
			avgGrade = toFloat(text, 0);
		} else if (current == null) {
			return;
		} else if (tag.equals("COMMENT")) {
			// Added only once it is complete, so the list never holds a half-filled comment.
			list.add(current);
			current = null;
		} else if (tag.equals("ID")) {
			current.mID = text;
		} else if (tag.equals("BOOKID")) {
			current.mBookID = text;
		} else if (tag.equals("USERID")) {
			current.mUserID = text;
		} else if (tag.equals("USERNAME")) {
			current.mUserName = text;
		} else if (tag.equals("TITLE")) {
			current.mTitle = text;
		} else if (tag.equals("DATE")) {
			current.mDate = text;
		} else if (tag.equals("CONTENT")) {
			current.mContent = text;
		} else if (tag.equals("STARLEVEL")) {
			// For example, STARLEVEL 8 becomes 4.0 stars, and text that cannot be read gives 0.
			current.mGrade = toFloat(text, 0) / 2;
		}
	}
}
