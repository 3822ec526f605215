/*
 * Keeps its own copy of the rows in data, so later changes to a list that was passed in do not
 * show until setData or addAll is called again. Every change ends with notifyDataSetChanged so
 * that the attached list view redraws.
 */
package com.bellelio.android.bookreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of entities. Subclasses build each row in makeView; setData replaces
 * the rows and addAll appends a page.
 */
public abstract class AbstractEntityAdapter<T> extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<T> data = new ArrayList<T>();

	public AbstractEntityAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	protected abstract View makeView(int position, View convertView, ViewGroup parent);

	public void setData(List<T> list) {
		// A fresh list, so setData(null) leaves the adapter empty with a count of 0.
		data = new ArrayList<T>();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addAll(List<T> list) {
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id is not stable across setData or across rows inserted
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reusing convertView is left to makeView.
		return makeView(position, convertView, parent);
	}
}
