/*
 * Stand-in for jfeinstein10's SlidingMenu: a plain container that takes over an activity's
 * content and shows or hides a menu view over its left side (no swipe gestures). While the menu
 * shows, the uncovered strip of content is dimmed by the fade degree and a tap on it hides the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final View mScrim;
	private final LinearLayout mBehind;
	private final View mShadow;
	private View mMenu;
	private int mShadowWidth;
	private int mBehindOffset;

	public SlidingMenu(Context context) {
		super(context);
		mScrim = new View(context);
		mScrim.setBackgroundColor(Color.BLACK);
		mScrim.setVisibility(GONE);
		mScrim.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showContent();
			}
		});
		addView(mScrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind = new LinearLayout(context);
		mBehind.setOrientation(LinearLayout.HORIZONTAL);
		mBehind.setVisibility(GONE);
		mBehind.setClickable(true);
		mShadow = new View(context);
		mBehind.addView(mShadow, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setFadeDegree(0.33f);
	}

	/** Ignored: this stand-in opens and closes the menu by calls, not by swiping. */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		mShadow.getLayoutParams().width = mShadowWidth;
		updateBehindWidth();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundDrawable(getResources().getDrawable(resId));
	}

	/** The width of content left uncovered at the right while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		updateBehindWidth();
	}

	public void setFadeDegree(float degree) {
		mScrim.setAlpha(Math.max(0f, Math.min(1f, degree)));
	}

	/** Moves the activity's current content into this container and puts the container in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		int index = 0;
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child, index++, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		if (mMenu != null) {
			mBehind.removeView(mMenu);
		}
		mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, false);
		mBehind.addView(mMenu, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
	}

	public void showMenu() {
		mScrim.setVisibility(VISIBLE);
		mBehind.setVisibility(VISIBLE);
	}

	public void showContent() {
		mScrim.setVisibility(GONE);
		mBehind.setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return mBehind.getVisibility() == VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void updateBehindWidth() {
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.rightMargin = Math.max(0, mBehindOffset - mShadowWidth);
		mBehind.setLayoutParams(lp);
	}
}
