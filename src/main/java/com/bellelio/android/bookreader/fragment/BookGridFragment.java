/*
 * Base class for book grids. It loads a page of books in the background, then either binds them
 * through the subclass's setContent or hands off to the inherited failure handling.
 * LoadBookListTask brackets the fetch with the inherited myOnPreExecute and hideProgressBar, and
 * also stores the total count in the inherited sum field. OnBookItemClickListener puts the tapped
 * book in Global and opens the book detail screen.
 */
package com.bellelio.android.bookreader.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.BookDetailActivity;
import com.bellelio.android.bookreader.data.CityBookModel;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.data.ModelListInfo;
import com.bellelio.android.bookreader.data.PurchasedBooksManager;
import com.bellelio.android.bookreader.util.MyLog;

import java.util.ArrayList;

public abstract class BookGridFragment extends ItemFragment {

	private final static String tag = BookGridFragment.class.getSimpleName();

	@Override
	protected void setEmptyTip(TextView emptyView) {
		emptyView
				.setText(getResources().getString(R.string.book_list_empty));
	}

	/**
	 * Receives a non-null list, which may be empty, on the UI thread after a successful load.
	 */
	protected abstract void setContent(ArrayList<Object> result);

	class OnBookItemClickListener implements AdapterView.OnItemClickListener {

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

	class LoadBookListTask extends AsyncTask<String, Void, ArrayList<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myOnPreExecute();
		}

		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			// PurchasedBooksManager.getBookList is called with the context before the page itself
			// is fetched.
			PurchasedBooksManager.getBookList(context);
			ModelListInfo bookListInfo = DataManager.getBookListInfo(
					ModelXMLHandler.MODEL_CITYBOOK, params[0]);
			ArrayList<Object> list = null;
			if (bookListInfo != null) {
				// sum is written from the background thread, and only when the response parsed.
				sum = bookListInfo.getSum();
				MyLog.d(tag, "book list sum=" + sum);
				list = bookListInfo.getList();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			super.onPostExecute(result);
			hideProgressBar();
			// Only a null list, meaning the fetch failed, goes to myOnPostExecute; an empty list
			// still goes to setContent.
			if (result == null) {
				myOnPostExecute();
			} else {
				setContent(result);
			}
		}
	}
}
