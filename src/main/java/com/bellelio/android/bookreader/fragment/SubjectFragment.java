/*
 * Shows a book list whose source is chosen by the subjectUrl argument, which must equal one of
 * five URL templates in Constants. getUrlString fills that template for the requested page.
 * setContent shows each loaded list through a SubjectAdapter with the shared book click handler.
 */
package com.bellelio.android.bookreader.fragment;

import android.os.Bundle;

import com.bellelio.android.bookreader.adapter.SubjectAdapter;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.ModelListInfo;

public class SubjectFragment extends BookListFragment {

	@Override
	protected void setContent(Object info) {
		super.setContent(info);
		System.out.println("分类更多图书`````````````````" + info);
		ModelListInfo listInfo = (ModelListInfo) info;
		System.out.println("分类更多图书listInfo`````````````````" + listInfo);
		adapter = new SubjectAdapter(context, listInfo.getList());
		absLv.setAdapter(adapter);
		absLv.setOnItemClickListener(new OnBookItemClickListener());
	}

	@Override
	String getUrlString(int index) {
		String urlString = null;
		Bundle bundle = getArguments();
		String rawUrlString = bundle.getString("subjectUrl");
		System.out.println("urlString2222222" + rawUrlString + "!!!!!!!!statr" + index);
		// BEST_URL and ALL_BOOKS_URL take only the page index and page size. The category, press
		// and purchased templates also need the subjectID argument, which is parsed to an int
		// except for purchased, where it holds the user ID. Any other subjectUrl leaves the result
		// null.
		if (rawUrlString.equals(Constants.BEST_URL)) {
			urlString = String.format(rawUrlString, index, Constants.page_size);
		} else if (rawUrlString.equals(Constants.ALL_BOOKS_URL)) {
			urlString = String.format(rawUrlString, index, Constants.page_size);
		} else if (rawUrlString.equals(Constants.CATEGORY_BOOKS_URL)) {
			String str = bundle.getString("subjectID");
			int subjectID = Integer.parseInt(str);
			urlString = String.format(rawUrlString, subjectID, index,
					Constants.page_size);
		} else if (rawUrlString.equals(Constants.PRESS_BOOKS_URL)) {
			String str = bundle.getString("subjectID");
			int subjectID = Integer.parseInt(str);
			urlString = String.format(rawUrlString, subjectID, index,
					Constants.page_size);
		} else if (rawUrlString.equals(Constants.PURCHASED_BOOKS_URL)) {
			String userID = bundle.getString("subjectID");
			urlString = String.format(rawUrlString, userID, index, Constants.page_size);
		}
		System.out.println("urlString111111111111" + urlString + "!!!!!!!!statr"
				+ index);
		return urlString;
	}
}
