/*
 * Base for detailed city list rows: on top of the price binding it shows the publisher with a
 * label prefix and a description, and stripes rows by position.
 */
package com.bellelio.android.bookreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.CityBookModel;
import com.bellelio.android.bookreader.util.ImageFetcher;

import java.util.ArrayList;

/**
 * 掌上书院的书城部分中需要显示详情的ListItem对应的Adapter的基类
 */
public abstract class BookListAdapter extends BookAdapter {

	public BookListAdapter(Context context, ArrayList<Object> bookList) {
		super(context, bookList);
		ImageFetcher.Instance(context).setLoadingImage(R.drawable.cover_default_list);
	}

	/**
	 * An overload, not an override, that takes the row view so it can set the background; position
	 * 0 gets white, 1 gray, 2 white, and so on.
	 */
	protected void setBookItem(int position, CityBookModel model, ViewHolder viewHolder, View convertView) {

		super.setBookItem(position, model, viewHolder);

		viewHolder.pressTextView.setText(context.getResources().getString(R.string.press) + model.mPublisherName);
		viewHolder.descriptionTextView.setText(model.mDescription);

		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.white_bg_item_list);
		} else {
			convertView.setBackgroundResource(R.drawable.gray_bg_item_list);
		}
	}

	/**
	 * Adds the description view to the price, cover, title and press views found by the parent
	 * holders.
	 */
	static class ViewHolder extends BookAdapter.ViewHolder {
		private TextView descriptionTextView;

		public ViewHolder(View baseView) {
			super(baseView);

			this.descriptionTextView = (TextView) baseView.findViewById(R.id.tv_description_book_item);
		}

	}

}
