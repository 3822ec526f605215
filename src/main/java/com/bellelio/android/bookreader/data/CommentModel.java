/*
 * Serializable single comment on a book: author, target book, title, date, text and the grade
 * given.
 */
package com.bellelio.android.bookreader.data;

import java.io.Serializable;

public class CommentModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public String mTitle;
	public String mDate;
	public String mContent;
	public String mID;
	public String mBookID;
	public String mUserID;
	public String mUserName;
	public float mGrade; // 用户评分
}
