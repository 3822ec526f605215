/*
 * Adapts the user's saved books to item_collect_book rows, reusing each inflated row through a
 * ViewHolder stored as its tag. Each row shows the book's name, summary and cover, loaded through
 * FinalBitmap from a files-server URL. The avatar and nickname come from the current user's stored
 * preferences, not from the book.
 */
package com.brilevia.read.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.model.StoreBookModel;
import com.ztt.afinal.FinalBitmap;

import java.util.List;

public class CollectBookAdapter extends BaseAdapter {
	private Context context;
	private List<StoreBookModel> mList;
	private FinalBitmap finalBitmap;
	private int type;
	public CollectBookAdapter(Context context, List<StoreBookModel> mList,
			FinalBitmap finalBitmap) {
		this.context = context;
		this.mList = mList;
		this.finalBitmap = finalBitmap;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup arg2) {
		// Only a new row is inflated and searched with findViewById; the holder is stored as the
		// row's tag so recycled rows skip the lookups.
		if (converView == null) {
			ViewHolder holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_collect_book, null);
			holder.iv_book = (ImageView) converView.findViewById(R.id.iv_book);
			holder.iv_head = (ImageView) converView.findViewById(R.id.iv_header);
			holder.tv_description = (TextView) converView.findViewById(R.id.tv_description);
			holder.tv_name = (TextView) converView.findViewById(R.id.tv_name);
			holder.tv_source = (TextView) converView.findViewById(R.id.tv_source);
			holder.tv_time = (TextView) converView.findViewById(R.id.tv_time);
			holder.iv_image = (ImageView) converView.findViewById(R.id.iv_image);
			holder.rl_book = (RelativeLayout) converView.findViewById(R.id.rl_book);
			holder.rl_image = (RelativeLayout) converView.findViewById(R.id.rl_image);
			holder.tv_title = (TextView) converView.findViewById(R.id.tv_title);
			converView.setTag(holder);
		}
		// Read back from the tag for both new and recycled rows, so the binding below is shared by
		// both paths.
		ViewHolder holder = (ViewHolder) converView.getTag();
		// iv_book first gets a local drawable, and the next display call then loads the cover URL
		// into the same view.
		holder.iv_book.setImageResource(R.drawable.bike);
		// Every row shows the same avatar from the stored "userIcon", or an empty URL if none is
		// saved.
		finalBitmap.display(holder.iv_head, SharedPreManager.getInstance().getString("userIcon",""));
		// getCoverUrl is a path that is appended to the files server prefix.
		finalBitmap.display(holder.iv_book, System.getProperty("files.server", "http://203.0.113.10") + "/library"+mList.get(position).getCoverUrl());
		// The side image always shows the same local drawable, whatever the book.
		holder.iv_image.setImageResource(R.drawable.bike);
		holder.tv_source.setText("读书会");
		// The name is the current user's stored nickname, empty if unset.
		holder.tv_name.setText(SharedPreManager.getInstance().getString("nickName", ""));
		// Summary and title come from the book at this position.
		holder.tv_description.setText(mList.get(position).getBookSummary());
		holder.tv_title.setText(mList.get(position).getBookName());
		return converView;
	}
	/**
	 * Caches the child views of one row so getView can rebind a recycled row without searching it
	 * again.
	 */
	class ViewHolder{
		private ImageView iv_book;
		private ImageView iv_head;
		private TextView tv_description;
		private TextView tv_name;
		private TextView tv_source;
		private TextView tv_time;
		private ImageView iv_image;
		private RelativeLayout rl_book;
		private RelativeLayout rl_image;
		private TextView tv_title;
	}

}
