/*
 * Builds one grid cell per comment from the list given to the constructor and shows that
 * commenter's nickname, or a fixed placeholder text when the nickname is empty.
 */
package com.brilevia.read.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.model.CommentModel;
import com.brilevia.read.utils.StringUtils;

import java.util.List;

public class HeadCommentGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<CommentModel> mList;
	private LayoutInflater inflater;

	public HeadCommentGridViewAdapter(Context context,
			List<CommentModel> mList) {
		this.context = context;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes straight from the constructor's list, so that list must not be null.
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null (and item id 0), so callers must read rows from the list held by
		// this adapter rather than through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is never reused, so scrolling cost
		// grows with the number of rows drawn.
		View view = inflater.inflate(R.layout.praise_gridview_item, null);
		ImageView ivHeadImg = (ImageView) view.findViewById(R.id.iv_head_img);
		TextView mTextView = (TextView) view.findViewById(R.id.tv_zan);

		String name =mList.get(position).getNickName();
		if (StringUtils.isEmpty(name)) {
			name = "未设置昵称";
		}

		mTextView.setText(name);
		return view;
	}

}
