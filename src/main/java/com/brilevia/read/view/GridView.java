package com.brilevia.read.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that takes the full height of its cells instead of scrolling, for use inside list rows
 * and scroll views.
 */
public class GridView extends android.widget.GridView {

	public GridView(Context context) {
		super(context);
	}

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
