/*
 * Adapts a list to one row layout. getView reuses a recycled row only when its tag is a
 * ViewHolder, which the ViewHolder constructor sets; otherwise it inflates a new row. conVertView
 * then fills the row. mList is the caller's list itself, so the caller changes it and calls
 * notifyDataSetChanged.
 */
package com.brilevia.read.uibase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mList with one row layout; subclasses fill a row through its ViewHolder in
 * conVertView.
 */
public abstract class TaxiBaseAdapter<T> extends BaseAdapter {

	protected List<T> mList;
	protected Context mContext;
	protected int mLayoutId;

	protected TaxiBaseAdapter(List<T> mList, Context mContext, int mLayoutId) {
		this.mList = mList;
		this.mContext = mContext;
		this.mLayoutId = mLayoutId;
	}

	protected abstract void conVertView(ViewHolder holder, int position);

	@Override
	public int getCount() {
		// A null list shows as no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row without a ViewHolder tag, such as one from another adapter, is replaced rather
		// than cast.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		conVertView(holder, position);
		return convertView;
	}
}
