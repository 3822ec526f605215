/*
 * Shows search results for the query passed in the fragment arguments under ARGUMENT_QUERY.
 * Instead of building page URLs, load and refresh pass the search URL, query, page index and page
 * size to the inherited tasks. setContent shows each list through a SubjectAdapter.
 */
package com.bellelio.android.bookreader.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellelio.android.bookreader.adapter.SubjectAdapter;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.ModelListInfo;

/**
 * 搜索结果
 * 
 */
public class SearchResultFragment extends BookListFragment {
	public static final String ARGUMENT_QUERY = "query";
	private String query;

	@Override
	protected void setContent(Object info) {
		super.setContent(info);
		ModelListInfo listInfo = (ModelListInfo) info;
		adapter = new SubjectAdapter(context, listInfo.getList());
		absLv.setAdapter(adapter);
		absLv.setOnItemClickListener(new OnBookItemClickListener());
	}

	@Override
	protected void load(int index) {
		// The query field is set only here, so refresh has nothing to search until load has run
		// with a non-empty argument.
		Bundle bundle = getArguments();
		if (bundle != null) {
			query = bundle.getString(ARGUMENT_QUERY);
		}
		if (!TextUtils.isEmpty(query)) {
			// Page 0 starts a fresh LoadItemListTask, and any higher index goes to
			// LoadMoreItemsTask.
			if (index == 0) {
				LoadItemListTask listTask = new LoadItemListTask();
				listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						Constants.SEARCH_URL, query, String.valueOf(index),
						String.valueOf(Constants.page_size));
			} else {
				LoadMoreItemsTask task = new LoadMoreItemsTask();
				// 执行搜索更多
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						Constants.SEARCH_URL, query, String.valueOf(index),
						String.valueOf(Constants.page_size));
			}
		}
	}

	@Override
	protected void refresh() {
		if (!TextUtils.isEmpty(query)) {
			RefreshTask rTask = new RefreshTask();
			// 执行搜索刷新
			rTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					Constants.SEARCH_URL, query, String.valueOf(0),
					String.valueOf(Constants.page_size));
		}
	}

	@Override
	String getUrlString(int index) {
		return null;
	}
}
