/*
 * Lists purchased book models with cover, title, publisher and purchase date, plus one action view
 * per row chosen from shelf state: download when the book is not on the shelf, read when its
 * download succeeded, and a downloading label otherwise. Rows alternate white and gray backgrounds
 * by position.
 */
package com.bellelio.android.bookreader.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.Book;
import com.bellelio.android.bookreader.data.PurchasedBookModel;
import com.bellelio.android.bookreader.data.ShelvesDataManager;

import java.util.ArrayList;

/**
 * 在线购买列表Adapter
 */
public class PurchasedAdapter extends SimpleBookAdapter {

	public PurchasedAdapter(Context context, ArrayList<Object> bookList) {
		super(context, bookList);
	}

	@Override
	public PurchasedBookModel getItem(int position) {
		// Items must be PurchasedBookModel, or this cast throws.
		return (PurchasedBookModel) itemList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.book_item_purchased, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PurchasedBookModel model = getItem(position);

		setBookItem(position, model, viewHolder, convertView);

		return convertView;
	}

	/**
	 * An overload that adds the row view; the holder argument must be a
	 * PurchasedAdapter.ViewHolder for the cast below to work.
	 */
	protected void setBookItem(int position, PurchasedBookModel model, SimpleBookAdapter.ViewHolder viewHolder,
			View convertView) {

		super.setBookItem(position, model, viewHolder);

		viewHolder.pressTextView.setText(context.getResources().getString(R.string.press) + model.mPublisherName);

		ViewHolder mViewHolder = (ViewHolder) viewHolder;

		mViewHolder.tvPurchaseDate.setText(context.getResources().getString(R.string.purchase_date)
				+ model.mPurchaseDate);

		// A recycled row may still show the action view of its previous book, so all four are
		// hidden before one is shown again.
		mViewHolder.reset();
		// Requires the context to be an Activity; null means the book is not on the shelf.
		Book book = ShelvesDataManager.getBookByID((Activity) context, model.mBookID);

		View view;

		// state 1: 已下载
		if (book == null) {
			view = mViewHolder.ibtnDownload;
		} else if (book.state == Book.DOWNLOAD_SUCCESS) {
			view = mViewHolder.ibtnRead;
		} else {
			view = mViewHolder.tvDownloading;
		}

		view.setVisibility(View.VISIBLE);
		// Whatever reads this view's tag later gets the model of the row it belongs to.
		view.setTag(model);

		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.white_bg_item_list);
		} else {
			convertView.setBackgroundResource(R.drawable.gray_bg_item_list);
		}
	}

	static class ViewHolder extends SimpleBookAdapter.ViewHolder {

		private View ibtnRead;
		private View ibtnDownload;
		private View ibtnUpdate;
		private View tvDownloading;

		private TextView tvPurchaseDate;

		public ViewHolder(View baseView) {
			super(baseView);

			this.ibtnRead = baseView.findViewById(R.id.ibtn_read);
			this.ibtnDownload = baseView.findViewById(R.id.ibtn_download);
			this.ibtnUpdate = baseView.findViewById(R.id.ibtn_update);
			this.tvDownloading = baseView.findViewById(R.id.tv_downloading);

			this.tvPurchaseDate = (TextView) baseView.findViewById(R.id.tv_purchase_date);
		}

		/**
		 * Uses GONE so hidden actions take no space in the row.
		 */
		public void reset() {
			ibtnRead.setVisibility(View.GONE);
			ibtnDownload.setVisibility(View.GONE);
			ibtnUpdate.setVisibility(View.GONE);
			tvDownloading.setVisibility(View.GONE);
		}
	}

}
