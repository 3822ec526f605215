/*
 * Serializable holder for one ad image. It keeps a local image path and the linked book ID, plus a
 * type, a sequence number, names, IDs and a remote image URL, all as public fields.
 */
package com.bellelio.android.bookreader.data;

import java.io.Serializable;

// -------------------------------------------------------------------------------
// ADModel
// -------------------------------------------------------------------------------
public class ADModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mImgPath;
	
	public String mBookID;
	
	public int mImgType;
	public int mSeq;
	
	public String mBookName;
	public String mAdID;
	public String mTopBarID;
	public String mImgUrl;
	
	public ADModel(){
		
	}
	
	/**
	 * Sets only the path and book ID; the other fields keep their defaults, null for strings and
	 * zero for ints.
	 */
	public ADModel(String imgPath, String bookID) {
		mImgPath = imgPath;
		mBookID = bookID;
	} 
	
}
