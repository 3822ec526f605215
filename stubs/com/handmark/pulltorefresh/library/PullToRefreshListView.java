/*
 * Stand-in for Chris Banes' PullToRefresh PullToRefreshListView (as modified by the app's authors,
 * with setDataLoading/setDataAll): a ListView inside PullToRefreshBase. Scrolling to the last item
 * calls the OnLastItemVisibleListener; a footer line shows "loading" between setDataLoading() and
 * setDataAll().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mFooterText;
	private OnLastItemVisibleListener mLastItemListener;
	private boolean mLastItemShown;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A GONE text inside a frame makes the footer row take no height.
		FrameLayout footer = new FrameLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mFooterText.setPadding(pad, pad, pad, pad);
		mFooterText.setText("正在加载…");
		mFooterText.setVisibility(View.GONE);
		footer.addView(mFooterText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		mRefreshableView.addFooterView(footer, null, false);
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// The footer row is counted in total, so the last data item is at total - 2.
				mLastItemShown = total > 1 && first + visible >= total - 1;
			}

			public void onScrollStateChanged(AbsListView view, int state) {
				if (state == SCROLL_STATE_IDLE && mLastItemShown && mLastItemListener != null) {
					mLastItemListener.onLastItemVisible();
				}
			}
		});
	}

	@Override
	@SuppressWarnings("deprecation")
	ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The XML attributes (divider, selector, padding, ...) are meant for the list; the id and
		// the background stay on this wrapper, so the list drops them and the wrapper its padding.
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		list.setBackgroundDrawable(null);
		setPadding(0, 0, 0, 0);
		return list;
	}

	@Override
	boolean isReadyForPull() {
		ListView list = mRefreshableView;
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mLastItemListener = listener;
	}

	/** More data is being fetched: show the loading footer. */
	public void setDataLoading() {
		mFooterText.setVisibility(View.VISIBLE);
	}

	/** The fetch is over and all data received is shown: hide the loading footer. */
	public void setDataAll() {
		mFooterText.setVisibility(View.GONE);
	}
}
