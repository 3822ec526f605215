/*
 * Carries a store response: resCode and resMessag as strings, plus a StoreAlbunModel list and a
 * StoreBookModel list. It does not extend ResponseResultModel, so its status is a string, not the
 * int RC. Setters keep the given list reference, and unset lists stay null.
 */
package com.brilevia.read.model;

import java.util.List;

public class StoreModel {

	private String resCode;
	private String resMessag;
	
	private List<StoreAlbunModel> storeList;
	
	private List<StoreBookModel> tableUserFavoriteBookList;
	
	public String getResCode() {
		return resCode;
	}
	public void setResCode(String resCode) {
		this.resCode = resCode;
	}
	public String getResMessag() {
		return resMessag;
	}
	public void setResMessag(String resMessag) {
		this.resMessag = resMessag;
	}
	public List<StoreAlbunModel> getStoreList() {
		return storeList;
	}
	public void setStoreList(List<StoreAlbunModel> storeList) {
		this.storeList = storeList;
	}
	public List<StoreBookModel> getTableUserFavoriteBookList() {
		return tableUserFavoriteBookList;
	}
	public void setTableUserFavoriteBookList(
			List<StoreBookModel> tableUserFavoriteBookList) {
		this.tableUserFavoriteBookList = tableUserFavoriteBookList;
	}
}
