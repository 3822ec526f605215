package com.brilevia.read.model;

/**
 * A favourite book (storeInfo/getStoreInfo tableUserFavoriteBookList[]); coverUrl is a path on the
 * library host.
 */
public class StoreBookModel {

	private String coverUrl;
	private String bookSummary;
	private String bookName;

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getBookSummary() {
		return bookSummary;
	}

	public String getBookName() {
		return bookName;
	}
}
