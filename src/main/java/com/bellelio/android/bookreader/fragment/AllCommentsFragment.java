/*
 * Shows the comments of one book as a paged list of rows with the user name, rating, date and
 * text. The inherited pager calls getUrlString and getData to fetch pages, and setContent to bind
 * a result. The book ID comes from the fragment arguments in onCreate, so it is set before any URL
 * is built. Tapping a row places that comment in Global and opens the comment detail screen.
 */
package com.bellelio.android.bookreader.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.CommentDetailActivity;
import com.bellelio.android.bookreader.adapter.ItemAdapter;
import com.bellelio.android.bookreader.data.CommentModel;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.data.ModelListInfo;

import java.util.ArrayList;

public class AllCommentsFragment extends ItemListPagerAndPTRFragment {

	private String bookID;

	/**
	 * Only the first parameter is used; it is handed to DataManager.getCommentListInfo.
	 */
	@Override
	Object getData(String... params) {
		return DataManager.getCommentListInfo(params[0]);
	}

	/**
	 * Left empty, so the empty view keeps whatever text it already has.
	 */
	@Override
	protected void setEmptyTip(TextView emptyView) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments containing "bookID"; otherwise
		// getArguments() returns null and this line throws.
		bookID = getArguments().getString("bookID");
	}

	@Override
	protected void setContent(Object result) {
		// The base-class setContent runs first; the result must then be a ModelListInfo, since it
		// is cast without a check.
		super.setContent(result);
		ModelListInfo listInfo = (ModelListInfo) result;
		adapter = new CommentAdapter(context, listInfo.getList());
		absLv.setAdapter(adapter);
		absLv.setOnItemClickListener(new OnCommentItemClickListener());
	}

	@Override
	String getUrlString(int startIndex) {
		return String.format(Constants.GET_COMMENTS_URL, bookID, startIndex,
				Constants.page_size);
	}

	class CommentAdapter extends ItemAdapter {

		public CommentAdapter(Context context, ArrayList<Object> itemList) {
			super(context, itemList);
		}

		@Override
		public CommentModel getItem(int position) {
			return (CommentModel) itemList.get(position);
		}

		/**
		 * Every row reports ID 0, so item IDs cannot tell rows apart.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// once per inflated row.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_comment, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			setCommentItem(position, viewHolder, convertView);
			return convertView;
		}

		private void setCommentItem(int position, ViewHolder viewHolder,
				View convertView) {
			CommentModel model = getItem(position);
			// A null or empty user name is shown as the anonymous-user string.
			viewHolder.userNameTextView
					.setText(TextUtils.isEmpty(model.mUserName) ? getResources()
							.getString(R.string.anonymous_user)
							: model.mUserName);
			viewHolder.ratingBar.setRating(model.mGrade);
			viewHolder.dateTextView.setText(model.mDate);
			viewHolder.contentTextView.setText(model.mContent);
			// Backgrounds alternate by position: rows 0, 2, 4 are white and rows 1, 3, 5 are gray.
			// Both branches set a background because a recycled view keeps the one it last had.
			if (position % 2 == 0){
				convertView.setBackgroundResource(R.drawable.white_bg_item_list);
			}else{
				convertView.setBackgroundResource(R.drawable.gray_bg_item_list);
			}
		}
	}

	static class ViewHolder {
		private TextView userNameTextView;
		private RatingBar ratingBar;
		private TextView dateTextView;
		private TextView contentTextView;

		public ViewHolder(View baseView) {
			userNameTextView = (TextView) baseView
					.findViewById(R.id.tv_user_name);
			ratingBar = (RatingBar) baseView.findViewById(R.id.rating_bar);
			dateTextView = (TextView) baseView.findViewById(R.id.tv_date);
			contentTextView = (TextView) baseView.findViewById(R.id.tv_content);
		}
	}

	/**
	 * The comment is passed through Global, not as an Intent extra, before the detail activity
	 * starts.
	 */
	private class OnCommentItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CommentModel model = (CommentModel) parent
					.getItemAtPosition(position);
			Global.setCommentModel(model);
			startActivity(new Intent(context, CommentDetailActivity.class));
		}
	}

}
