/*
 * Holds the caller's list by reference and serves its size as the row count, so the list must not
 * be null; addItems appends without duplicates.
 */
package com.bellelio.android.bookreader.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件所使用的Item的Adapter的基类
 */
public abstract class ItemAdapter extends BaseAdapter {

	protected ArrayList<Object> itemList;

	protected Context context;

	/**
	 * 创建对应于ItemAdapter的实例
	 * 
	 * @param context
	 *            Context
	 * @param itemList
	 */
	public ItemAdapter(Context context, ArrayList<Object> itemList) {
		this.context = context;
		this.itemList = itemList;
	}

	/**
	 * 在Item中新增元素
	 * 
	 * @param items
	 *            追加也元素
	 * @return 是否有追加元素
	 */
	public boolean addItems(List<Object> items) {
		// An item is added only if no equal element is present, so a repeat inside items is added
		// once; true means at least one was added, and observers are not notified here.
		boolean isUpdated = false;
		// 原有的Items与新增的Items不相同
		for (Object item : items) {
			if (!itemList.contains(item)) {
				itemList.add(item);
				isUpdated = true;
			}
		}
		return isUpdated;

	}

	@Override
	public int getCount() {
		return itemList.size();
	}

}
