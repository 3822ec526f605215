package com.bellelio.android.bookreader.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter with one page per list element. Subclasses create each page in instantiateItem,
 * add it to the container and return it; the page is removed again when the pager drops it.
 */
public abstract class ImagePagerAdapter extends PagerAdapter {
	protected List<Object> list;

	public ImagePagerAdapter(List<Object> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
