/*
 * Binds city book models into best-list rows, reusing BookAdapter for cover, title and price, and
 * then showing the bare publisher name.
 */
package com.bellelio.android.bookreader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.CityBookModel;
import com.bellelio.android.bookreader.data.PurchasedBookModel;
import com.bellelio.android.bookreader.util.ImageFetcher;

import java.util.ArrayList;

/**
 * Best列表对应的Adapter
 */
public class BestAdapter extends BookAdapter {

	public BestAdapter(Context context, ArrayList<Object> bookList) {
		super(context, bookList);
		// Sets the fetcher's placeholder to the shelf cover, though each bind in
		// SimpleBookAdapter.setBookItem sets it to the list cover again.
		ImageFetcher.Instance(context).setLoadingImage(R.drawable.cover_default_shelf);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.book_item_best, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CityBookModel model = getItem(position);

		setBookItem(position, model, viewHolder);

		return convertView;
	}

	@Override
	protected void setBookItem(int position, PurchasedBookModel model, SimpleBookAdapter.ViewHolder viewHolder) {
		super.setBookItem(position, model, viewHolder);

		// Runs after super so that the price and title are already bound; unlike the detailed
		// lists, no press label is put before the publisher name.
		viewHolder.pressTextView.setText(model.mPublisherName);
	}

}
