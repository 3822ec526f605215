/*
 * Shows the ranking list. Each page URL is RANK_URL filled with the page index and the page size,
 * and each loaded list is shown through a RankAdapter whose items use the shared book click
 * handler.
 */
package com.bellelio.android.bookreader.fragment;

import com.bellelio.android.bookreader.adapter.RankAdapter;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.ModelListInfo;

public class RankFragment extends BookListFragment {
	private static final String tag = RankFragment.class.getSimpleName();

	@Override
	String getUrlString(int index) {
		return String.format(Constants.RANK_URL, index,
				Constants.page_size);
	}

	protected void setContent(Object info) {
		super.setContent(info);
		ModelListInfo listInfo = (ModelListInfo) info;
		adapter = new RankAdapter(context, listInfo.getList());
		absLv.setAdapter(adapter);
		absLv.setOnItemClickListener(new OnBookItemClickListener());
	}
}
