package com.bellelio.android.bookreader.customui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that keeps the Context it was created with, for subclasses that start screens from
 * their pages.
 */
public class MyViewPager extends ViewPager {
	protected Context context;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
}
