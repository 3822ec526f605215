/*
 * Pairs a list of models with a total count, where -1 means the count is unknown.
 */
package com.bellelio.android.bookreader.data;

import java.util.ArrayList;

/**
 * 封装从网络获得的 BookModel 或者是 CityBookModel 列表，及列表的总数。
 * 
 */
public class ModelListInfo {
	private ArrayList<Object> modeList;
	private int sum = -1;
	
	public ModelListInfo(ArrayList<Object> list, int s) {
		modeList = list;
		sum = s;
	}
	
	public ArrayList<Object> getList() {
		return modeList;
	}
	
	public int getSum() {
		return sum;
	}
	
	public void setSum(int sum) {
		this.sum = sum;
	}
	
	
	public void init() {
		modeList = new ArrayList<Object>();
		sum = -1;
	}
	
	/**
	 * Empties the list in place before dropping it, so any list already handed out by getList is
	 * emptied too.
	 */
	public void clear() {
		if (modeList != null) {
			modeList.clear();
			modeList = null;
		}
		sum = -1;
	}
}
