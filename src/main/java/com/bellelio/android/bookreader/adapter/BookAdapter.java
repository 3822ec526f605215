/*
 * Base for book-city adapters whose items are CityBookModel; it adds a price label to the shared
 * cover and title binding. The label is chosen from local shelf state first, then the purchased
 * list, then the model's price, so a book on the shelf or already purchased never shows a price.
 */
package com.bellelio.android.bookreader.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.Book;
import com.bellelio.android.bookreader.data.CityBookModel;
import com.bellelio.android.bookreader.data.PurchasedBookModel;
import com.bellelio.android.bookreader.data.PurchasedBooksManager;
import com.bellelio.android.bookreader.data.ShelvesDataManager;

import java.util.ArrayList;

/**
 * 书城显示用Adapter的基类
 */
public abstract class BookAdapter extends SimpleBookAdapter {

	public BookAdapter(Context context, ArrayList<Object> bookList) {
		super(context, bookList);
	}

	@Override
	public CityBookModel getItem(int position) {
		// Items are assumed to be CityBookModel; any other object in the list makes this cast
		// throw.
		return (CityBookModel) itemList.get(position);
	}

	@Override
	protected void setBookItem(int position, PurchasedBookModel model, SimpleBookAdapter.ViewHolder viewHolder) {

		super.setBookItem(position, model, viewHolder);

		CityBookModel mModel = (CityBookModel) model;

		// The context must be an Activity here, or the cast fails; a null result means the book is
		// not on the shelf.
		Book book = ShelvesDataManager.getBookByID((Activity) context, model.mBookID);

		String priceString;
		int colorID;

		if (book != null) {
			// state 1: 已下载
			if (book.state == Book.DOWNLOAD_SUCCESS) {
				priceString = context.getResources().getString(R.string.downloaded);
				colorID = R.color.green;
			} else {
				priceString = context.getResources().getString(R.string.downloading);
				colorID = R.color.red;
			}
		} else {
			ArrayList<Object> bookList = PurchasedBooksManager.getBookList(context);

			// Membership relies on the model's equals, and a null list is treated as nothing
			// purchased.
			if (bookList != null && bookList.contains(model)) {
				priceString = context.getResources().getString(R.string.purchased);
				colorID = R.color.green;
			} else if (mModel.mPrice <= 0) {
				priceString = context.getResources().getString(R.string.free);
				colorID = R.color.green;
			} else {
				// For example, a price of 3.5 becomes "3.50金币", shown in red.
				priceString = String.format("%1$.2f金币", mModel.mPrice);
				colorID = R.color.red;
			}
		}

		// The cast holds because every subclass's getView builds or reuses this holder type or a
		// subtype of it.
		ViewHolder mViewHolder = (ViewHolder) viewHolder;

		mViewHolder.priceTextView.setText(priceString);
		mViewHolder.priceTextView.setTextColor(context.getResources().getColor(colorID));
	}

	static class ViewHolder extends SimpleBookAdapter.ViewHolder {
		private TextView priceTextView;

		public ViewHolder(View baseView) {
			super(baseView);

			this.priceTextView = (TextView) baseView.findViewById(R.id.tv_price_book_item);
		}

	}
}
