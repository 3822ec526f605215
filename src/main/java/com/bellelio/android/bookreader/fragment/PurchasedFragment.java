/*
 * Lists the books bought by the user whose ID comes from the host activity's intent, page by page,
 * and opens a book's detail screen when one is tapped. The inherited paging code asks getUrlString
 * for each page URL and getData to parse the response into purchased-book models. setContent then
 * builds a PurchasedAdapter over the resulting list.
 */
package com.bellelio.android.bookreader.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.BookDetailActivity;
import com.bellelio.android.bookreader.adapter.PurchasedAdapter;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;
import com.bellelio.android.bookreader.data.ModelListInfo;
import com.bellelio.android.bookreader.data.PurchasedBookModel;

public class PurchasedFragment extends ItemListPagerAndPTRFragment {
	public static final String EXTRA_USERID = "userID";

	@Override
	String getUrlString(int page) {
		// The ID is read from the activity's intent on each call, so every page targets the same
		// user.
		String userID = getActivity().getIntent().getStringExtra(EXTRA_USERID);
		return String.format(Constants.PURCHASED_BOOKS_URL,
				userID, page, Constants.page_size);
	}

	protected void setContent(Object info) {
		super.setContent(info);
		ModelListInfo listinfo = (ModelListInfo) info;
		adapter = new PurchasedAdapter(context, listinfo.getList());
		absLv.setAdapter(adapter);
		absLv.setOnItemClickListener(new OnPurchasedBookItemClickListener());
	}

	@Override
	Object getData(String... params) {
		return DataManager.getBookListInfo(ModelXMLHandler.MODEL_PURCHASED,
				params);
	}

	@Override
	protected void setEmptyTip(TextView tv) {
		String text = getResources().getString(R.string.purchased_empty);
		tv.setText(text);
	}

	/**
	 * setContent must have run first, because adapter is only assigned there.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The adapter exists only after the first content load. Refreshing it here redraws the
		// list each time the fragment becomes visible again.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	class OnPurchasedBookItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PurchasedBookModel book = (PurchasedBookModel) parent
					.getItemAtPosition(position);
			Intent intent = new Intent(context, BookDetailActivity.class);
			intent.putExtra("bookID", book.mBookID);
			PurchasedFragment.this.startActivity(intent);
		}

	}
}
