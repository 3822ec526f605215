package com.brilevia.read.uibase;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one list row, looked up once by id and then kept. Each row has its own holder.
 */
public class ViewHolder {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	public ViewHolder(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View v = views.get(id);
		if (v == null) {
			v = convertView.findViewById(id);
			views.put(id, v);
		}
		return (V) v;
	}

	public TextView getTextView(int id) {
		return getView(id);
	}

	public ImageView getImageView(int id) {
		return getView(id);
	}
}
