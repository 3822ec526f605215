/*
 * Holds one shelf book: its IDs, display order, local cover and data paths, remote URLs and
 * version. It also holds the download state and progress that BookDownLoadTask updates while it
 * runs.
 */
package com.bellelio.android.bookreader.data;

public class Book {

	public Book() {

	}

	/**
	 * 下载中
	 */
	public static final int DOWNLOADING = 0;
	/**
	 * 删除
	 */
	public static final int DELETED = -1;
	/**
	 * 连接异常
	 */
	public static final int CONNECT_ERROR = -2;
	/**
	 * 内容异常
	 */
	public static final int CONTENT_ERROR = -3;
	/**
	 * 下载完成
	 */
	public static final int DOWNLOAD_SUCCESS = 1;

	/**
	 * Format codes stored in bookType, from 10 to 13.
	 */
	public static int BOOK_TYPE_MEB = 10;
	public static int BOOK_TYPE_PDF = 11;
	public static int BOOK_TYPE_EPUB = 12;
	public static int BOOK_TYPE_TXT = 13;

	public String bookID;

	public String categoryID;

	public String downUrl;

	public String mName;

	/**
	 * 显示的顺序
	 */
	public int mOrder = -1;

	/**
	 * 封面图路径
	 */
	public String mCoverPath;

	/**
	 * 书数据路径
	 */
	public String mData;

	/**
	 * 封面下载的url地址
	 */
	public String mCoverUrl;

	/**
	 * 版本号 用于书籍更新
	 */
	public String mVerID;

	/**
	 * One of the state constants above. A download continues only while the state stays
	 * DOWNLOADING, and setting it to DELETED makes the download task delete the book.
	 */
	public int state = DOWNLOADING;

	public int mProbationRate;

	/**
	 * Download progress as a fraction; BookDownLoadTask sets it to 1.0 when the zip is complete.
	 */
	public Double mCurrentRate = 0.0;

	public int bookType;

	/**
	 * Two books are equal when their bookID strings match; the argument is cast to Book, and this
	 * book's bookID must not be null.
	 */
	@Override
	public boolean equals(Object o) {
		if(null == o) return false;
		else return bookID.equals(((Book) o).bookID);
	}
}
