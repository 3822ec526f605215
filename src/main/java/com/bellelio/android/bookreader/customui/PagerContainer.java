package com.bellelio.android.bookreader.customui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellelio.android.bookreader.R;

/**
 * Frame around a ViewPager narrower than itself, so the neighbour pages show beside the current
 * one. Touches beside the pager are passed to it, and a row of dots follows the current page.
 * The pager is the ViewPager child given in the layout.
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private ViewGroup dotsContainer;

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ViewPager) {
				pager = (ViewPager) child;
			}
		}
		pager.setClipChildren(false);
		pager.addOnPageChangeListener(this);
	}

	public ViewPager getViewPager() {
		return pager;
	}

	/**
	 * The container holds one ImageView per page; the current one shows the red dot.
	 */
	public void setDotsContainer(ViewGroup dots) {
		dotsContainer = dots;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reached only for touches outside the pager: move them into its coordinates.
		ev.offsetLocation(-pager.getLeft(), -pager.getTop());
		return pager.dispatchTouchEvent(ev);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The neighbour pages are drawn outside the pager's bounds, so redraw the whole frame.
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		if (dotsContainer == null) {
			return;
		}
		for (int i = 0; i < dotsContainer.getChildCount(); i++) {
			View dot = dotsContainer.getChildAt(i);
			if (dot instanceof ImageView) {
				((ImageView) dot).setImageResource(i == position ? R.drawable.dot_red : R.drawable.dot_white);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
