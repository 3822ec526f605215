/*
 * Holds one purchased book's fields; the string fields start empty and the type starts at -1.
 */
package com.bellelio.android.bookreader.data;

public class PurchasedBookModel {
	public String mBookID = "";
	public String mBookName = "";
	
	/**
	 * 封面图片的URL
	 */
	public String mCoverUrl = "";
	
	/**
	 * 书的URL
	 */
	public String mBookUrl = "";
	
	public String mPublisherName = "";
	
	/**
	 * 图书类型
	 */
	public int mBookType = -1;
	
	/**
	 * 购买日期
	 */
	public String mPurchaseDate = "";
	
	/**
	 * 版本号
	 */
	public String mVerID;
	
	public String mCategory;

	/**
	 * Equality and hash use only mBookID, so two records with the same ID count as one in sets and
	 * in a list's contains check, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof PurchasedBookModel) {
			PurchasedBookModel model = (PurchasedBookModel)o;
			if (this.mBookID.equals(model.mBookID)) {
				return true;
			} 
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return mBookID.hashCode();
	}
}
