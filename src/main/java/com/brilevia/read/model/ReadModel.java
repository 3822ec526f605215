package com.brilevia.read.model;

/**
 * A book I have read (bookCenter/getReadBook bookList[]); coverUrl is a path on the book host.
 */
public class ReadModel {

	private String coverUrl;
	private String bookName;

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getBookName() {
		return bookName;
	}
}
