/*
 * Paged, pull-to-refresh book lists. Subclasses choose the URLs and views, while this class
 * supplies the empty-list text and the data fetch. The click listener stores the tapped book in
 * Global and opens its detail screen.
 */
package com.bellelio.android.bookreader.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.BookDetailActivity;
import com.bellelio.android.bookreader.data.CityBookModel;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.data.PurchasedBooksManager;

public abstract class BookListFragment extends ItemListPagerAndPTRFragment {

	@Override
	protected void setEmptyTip(TextView emptyView) {
		emptyView.setText(getResources().getString(R.string.book_list_empty));
	}

	@Override
	protected Object getData(String... params) {
		// Calls PurchasedBooksManager.getBookList with the context before fetching, then passes
		// every parameter on to getBookListInfo, not only the first.
		PurchasedBooksManager.getBookList(context);
		return DataManager.getBookListInfo(ModelXMLHandler.MODEL_CITYBOOK,
				params);
	}

	public class OnBookItemClickListener implements AdapterView.OnItemClickListener {
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CityBookModel model = (CityBookModel) parent
					.getItemAtPosition(position);
			Global.setModel(model);
			Intent intent = new Intent(context, BookDetailActivity.class);
			startActivity(intent);
		}
	}
}
