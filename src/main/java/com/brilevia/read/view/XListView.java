/*
 * A list that resizes a header on drag and triggers refresh or load-more. Drags at the top grow
 * the header's content height by dy / DRAG_RATE. Releasing it past refreshHeight sets refreshing,
 * holds the header at refreshHeight and calls onRefresh, until stopRefresh shrinks it to 0.
 * Tapping the footer, or stopping a scroll at the last row, calls onLoadMore through
 * startLoadMore, and the loading flag blocks repeats until stopLoadMore.
 */
package com.brilevia.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and a "load more" footer. It adds one header of its own (the
 * pull area) before any header the caller adds, so the caller's rows start one position later.
 * Pull refresh is on and load-more off until set otherwise; the listener is told, and the caller
 * ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * A 90 px finger move changes the header by 50 px.
	 */
	private static final float DRAG_RATE = 1.8f;

	private IXListViewListener listener;
	private LinearLayout headerContent;
	private TextView headerHint;
	private ProgressBar headerProgress;
	private TextView footerText;
	private boolean pullRefreshEnable = true, pullLoadEnable = false;
	private boolean refreshing, loading;
	private float lastY = -1;
	private int refreshHeight;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// The pull distance that triggers a refresh, 60 dp; at density 2 that is 120 px.
		refreshHeight = (int) (60 * density);

		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerHint = new TextView(context);
		headerHint.setPadding((int) (8 * density), 0, 0, 0);
		headerContent.addView(headerProgress);
		headerContent.addView(headerHint);
		// The content starts at height 0, so the header takes no space until pulled.
		header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setMinHeight((int) (48 * density));
		footerText.setText("查看更多");
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		// The list listens to its own scrolling to notice when the last row is reached.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// A running refresh keeps its header until stopRefresh.
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			// Clearing loading here means a later re-enable does not stay blocked by an old
			// request.
			loading = false;
		}
		footerText.setText("查看更多");
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	private int headerHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int h) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// The clamp keeps upward drags from going below 0, and the hint switches once past
		// refreshHeight.
		lp.height = Math.max(0, h);
		headerContent.setLayoutParams(lp);
		// During a refresh the hint stays 正在刷新....
		if (!refreshing) {
			headerHint.setText(lp.height > refreshHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerText.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means no DOWN was seen for this gesture, so the first MOVE only sets the start
			// point.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Resizes only at the top of the list, and only when already pulled (so upward moves
			// shrink it) or when moving down; returning true keeps the list from scrolling.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || dy > 0)) {
				setHeaderHeight(headerHeight() + (int) (dy / DRAG_RATE));
				setSelection(0);
				return true;
			}
			break;
		// Any other action lands here as well.
		default: // up, cancel
			lastY = -1;
			if (!refreshing && headerHeight() > 0) {
				// For example, at density 2 a header of 130 px refreshes and settles at 120 px.
				// Below the threshold, or with no listener, it snaps back to 0.
				if (pullRefreshEnable && headerHeight() > refreshHeight && listener != null) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					headerProgress.setVisibility(View.VISIBLE);
					setHeaderHeight(refreshHeight);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the built-in header and footer, so this fires when the footer row is
		// showing as the scroll comes to rest.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
