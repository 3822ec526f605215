/*
 * Caches the purchased book list in a static field and fetches it lazily on the first getBookList
 * call. If the user ID is null or the fetch fails, the field stays null, getBookList returns null
 * and the next call tries again.
 */
package com.bellelio.android.bookreader.data;

import android.content.Context;
import android.util.Log;

import com.bellelio.android.bookreader.util.Utils;

import java.util.ArrayList;

/**
 * 缓存下载的已购图书数据
 * 
 */
public class PurchasedBooksManager {
	private static ArrayList<Object> bookList;
	
	public static ArrayList<Object> getBookList(Context context) {
		if (bookList == null) {
			initBookList(context);
		}
		return bookList;
	}
	
	private static void initBookList(Context context) {
		String id = Utils.getUserID(context);
		if (id != null) {
			String uri = String.format(Constants.PURCHASED_BOOKS_URL, id, 0, 1000);
			ModelListInfo info = DataManager.getBookListInfo(ModelXMLHandler.MODEL_PURCHASED, uri);
			if (info != null) {
				bookList = info.getList();
			}
		}
	}
	
	public static void resetBookList() {
		if (bookList != null) {
			// Clears the list in place, which also empties any list previously returned by
			// getBookList; the next getBookList call fetches again.
			bookList.clear();
			bookList = null;
		}
	}
	
	public static void addBook(CityBookModel book) {
		Log.d(PurchasedBooksManager.class.getSimpleName(), "addBook runs");
		
		// A book added before the list is loaded, or after a reset, is dropped.
		if (bookList != null) {
			bookList.add(book);
		}
	}
}
