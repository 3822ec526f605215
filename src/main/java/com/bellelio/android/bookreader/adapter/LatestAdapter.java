/*
 * Shows city books in the latest-list layout, leaving all binding to BookListAdapter.
 */
package com.bellelio.android.bookreader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.CityBookModel;

import java.util.ArrayList;

/**
 * 最新对应的Adapter
 */
public class LatestAdapter extends BookListAdapter {

	public LatestAdapter(Context context, ArrayList<Object> bookList) {
		super(context, bookList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Without a view to recycle, a row is inflated and its holder kept in the tag; a recycled
		// view hands back that holder, so the views are not looked up again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.book_item_latest, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CityBookModel model = getItem(position);

		setBookItem(position, model, viewHolder, convertView);

		return convertView;
	}

}
