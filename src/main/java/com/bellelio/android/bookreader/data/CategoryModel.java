/*
 * Serializable catalogue category holding ids, name, code, paging state for loading its books and
 * a list of child categories; a new one starts at offset 0, page size 10, hidden.
 */
package com.bellelio.android.bookreader.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryModel implements Serializable  {

	private static final long serialVersionUID = 1L;
	public String mCatID;
	public String mParentCatID;
	public String mName;
	public String mCatCode;
	public int mStart;
	public int mSize;
	public int mSum;
	public boolean isShow;
	public ArrayList<CategoryModel> childList= new ArrayList<CategoryModel>();
	
	public CategoryModel(){
		mStart = 0;
		mSize = 10;
		mSum = 0;
		isShow = false;
	}
}
