/*
 * Latest-releases list: every full load or refresh builds a new LatestAdapter over the returned
 * items. Pages are requested by formatting the start index and page size into the latest-books URL
 * template.
 */
package com.bellelio.android.bookreader.fragment;

import com.bellelio.android.bookreader.adapter.LatestAdapter;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.ModelListInfo;

/**
 * 最新上市书籍列表
 */
public class LatestFragment extends BookListFragment{

	private static final String tag=LatestFragment.class.getSimpleName();
	

	@Override
	protected void setContent(Object result){
		super.setContent(result);
		ModelListInfo info = (ModelListInfo)result;
		adapter = new LatestAdapter(context, info.getList());
		absLv.setAdapter(adapter);
		absLv.setOnItemClickListener(new OnBookItemClickListener());
	}

	@Override
	String getUrlString(int startIndex) {
		return String.format(Constants.LATEST_URL, startIndex, Constants.page_size);
	}

}
