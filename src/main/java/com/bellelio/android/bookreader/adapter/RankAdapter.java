/*
 * Shows ranked city books: rows get the detailed list binding, and the first three positions also
 * get a first, second or third place badge.
 */
package com.bellelio.android.bookreader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.CityBookModel;

import java.util.ArrayList;

/**
 * 排序对应的Adapter
 */
public class RankAdapter extends BookListAdapter {

	public RankAdapter(Context context, ArrayList<Object> bookList) {
		super(context, bookList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.book_item_rank, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CityBookModel model = getItem(position);

		setBookItem(position, model, viewHolder, convertView);

		return convertView;
	}

	/**
	 * Overrides the four-argument bind of BookListAdapter; the cast below works because getView
	 * here builds or reuses this class's holder.
	 */
	@Override
	protected void setBookItem(int position, CityBookModel model, BookListAdapter.ViewHolder viewHolder,
			View convertView) {

		super.setBookItem(position, model, viewHolder, convertView);

		ViewHolder rankViewHolder = (ViewHolder) viewHolder;

		// Position 0 maps to the first badge, 1 to the second and 2 to the third, while position
		// 5, for example, takes the default branch.
		switch (position) {
		case 0:
			setRankImage(rankViewHolder, R.drawable.rank_first);
			break;
		case 1:
			setRankImage(rankViewHolder, R.drawable.rank_second);
			break;
		case 2:
			setRankImage(rankViewHolder, R.drawable.rank_third);
			break;
		default:
			// A recycled row may carry a badge from a top-three position, so it must be hidden;
			// INVISIBLE keeps the image's layout space.
			rankViewHolder.rankImageView.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void setRankImage(ViewHolder viewHolder, int id) {

		viewHolder.rankImageView.setImageDrawable(context.getResources().getDrawable(id));
		viewHolder.rankImageView.setVisibility(View.VISIBLE);
	}

	static class ViewHolder extends BookListAdapter.ViewHolder {

		private ImageView rankImageView;

		public ViewHolder(View baseView) {
			super(baseView);

			this.rankImageView = (ImageView) baseView.findViewById(R.id.iv_rank);
		}
	}

}
