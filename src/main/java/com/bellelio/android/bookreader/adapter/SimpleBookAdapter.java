/*
 * Base for book list adapters that bind a PurchasedBookModel's cover, file type icon and title
 * into a cached row holder. Subclasses provide getView and add their own fields after calling
 * setBookItem. The cover size comes from dimension resources read once in the constructor.
 */
package com.bellelio.android.bookreader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.PurchasedBookModel;
import com.bellelio.android.bookreader.util.ImageFetcher;
import com.bellelio.android.bookreader.util.Utils;

import java.util.ArrayList;

/**
 * 掌上书院的书架上的书籍列表和购买过的书籍列表中出现的Adapter的基类
 */
public abstract class SimpleBookAdapter extends ItemAdapter {

	private int coverWidth;
	private int coverHeight;

	/**
	 * 创建对应于SimpleBookAdapter的实例
	 * 
	 * @param context
	 *            Context
	 * @param itemList
	 */
	public SimpleBookAdapter(Context context, ArrayList<Object> itemList) {
		super(context, itemList);

		// Converted to pixels once per adapter, then passed to the image fetcher on every bind.
		coverWidth = context.getResources().getDimensionPixelSize(R.dimen.detail_cover_width);
		coverHeight = context.getResources().getDimensionPixelSize(R.dimen.detail_cover_height);
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	protected void setBookItem(int position, PurchasedBookModel model, ViewHolder viewHolder) {

		// The placeholder and size are set before loadImage so that the request for this cover
		// uses them.
		ImageFetcher.Instance(context).setLoadingImage(R.drawable.cover_default_list);
		ImageFetcher.Instance(context).setImageSize(coverWidth, coverHeight);

		ImageFetcher.Instance(context).loadImage(model.mCoverUrl, viewHolder.coverImageView);

		Utils.setFileTypeImage(viewHolder.fileTypeImageView, model.mBookType, context);

		viewHolder.titleTextView.setText(model.mBookName);
	}

	/**
	 * Caches the looked-up views per row; pressTextView is protected so subclasses choose its
	 * text, while the others are filled only here.
	 */
	static class ViewHolder {
		private ImageView coverImageView;
		private ImageView fileTypeImageView;
		private TextView titleTextView;
		protected TextView pressTextView;

		public ViewHolder(View baseView) {
			this.coverImageView = (ImageView) baseView.findViewById(R.id.iv_book_cover);
			this.fileTypeImageView = (ImageView) baseView.findViewById(R.id.iv_file_type);
			this.titleTextView = (TextView) baseView.findViewById(R.id.tv_title_book_item);
			this.pressTextView = (TextView) baseView.findViewById(R.id.tv_press_book_item);
		}

	}

}
