/*
 * Stand-in for Chris Banes' PullToRefresh PullToRefreshBase: a vertical container holding a
 * refreshable view. Dragging down while that view is at its top and releasing calls the
 * OnRefreshListener; a header line shows while refreshing until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	final T mRefreshableView;
	private final TextView mHeader;
	private final float mPullDistance;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mRefreshing;
	private float mDownY = -1;

	PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullDistance = 60 * context.getResources().getDisplayMetrics().density;
		int pad = (int) (mPullDistance / 6);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(pad, pad, pad, pad);
		mHeader.setText("正在刷新…");
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a downward drag means "refresh". */
	abstract boolean isReadyForPull();

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isReadyForPull() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0 && ev.getY() - mDownY >= mPullDistance && isReadyForPull()) {
				startRefresh();
			}
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh() {
		if (mRefreshing || mRefreshListener == null) {
			return;
		}
		mRefreshing = true;
		mHeader.setVisibility(VISIBLE);
		mRefreshListener.onRefresh(this);
	}
}
