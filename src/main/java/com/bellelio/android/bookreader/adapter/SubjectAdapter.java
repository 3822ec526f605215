/*
 * Shows city books in the subject-row layout, relying on BookListAdapter for price, publisher,
 * description and striping.
 */
package com.bellelio.android.bookreader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.CityBookModel;

import java.util.ArrayList;

/**
 * 在书城主界面中出现的ListItem对应的Adapter
 */
public class SubjectAdapter extends BookListAdapter {

	public SubjectAdapter(Context context, ArrayList<Object> bookList) {
		super(context, bookList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A row view is inflated only when none is offered for reuse; the holder travels in the
		// tag so reused rows skip the view lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.book_item_subject, null);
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
