/*
 * Serializable store-book record that adds catalogue details, price, rating, comments and
 * trial-copy data to a purchased-book record; the int constants tag the content format.
 */
package com.bellelio.android.bookreader.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CityBookModel extends PurchasedBookModel implements Serializable{

	public static final int RICH_MEDIA = 10; //多媒体类型
	public static final int PDF = 11; //pdf文件类型
	public static final int EPUB = 12; //epub文件类型
	private static final long serialVersionUID = 1L;
	
	public String mCatName;
	public String mVersion;
	public String isFav; //1：已经收藏，0:没有收藏
	public double mPrice; //消费者价格
	public String mSize; //大小
	public String mKeyWords; //关键字
	public String  mDescription; //描述
	
	public String mAuthor; //作者
	public int mCommentSum; //评论总数
	public double mLevel; //用户评分
	public String mTryBookID;
	public String mTryBookLocalPath;
	public String mTryBookUrl;
	public String mPublishDT;//出版日期
	public String isMember;//是否包年 1：是,0:否
	
    public int mProbationRate;//试读比例
	public ArrayList<CommentModel> mCommentList= new ArrayList<CommentModel>();
	
	/**
	 * Sets the description, author, trial-copy and publish-date strings to empty so they can be
	 * read without null checks; other String fields such as isFav, mSize and mVersion start as
	 * null.
	 */
	public CityBookModel(){
		mDescription = "";
		mAuthor = "";
		mTryBookID = "";
		mTryBookLocalPath = "";
		mTryBookUrl = "";
		mPublishDT = "";
		
	}
	
	/**
	 * Runs the no-arg constructor first so the empty-string defaults apply, then fills the
	 * inherited id and name fields.
	 */
	public CityBookModel(String bookID, String bookName) {
		this();
		mBookID = bookID;
		mBookName = bookName;
	}
}
