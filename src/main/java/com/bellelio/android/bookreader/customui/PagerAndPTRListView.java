/*
 * Follows a pull gesture through four states. DONE hides the header with a negative top padding,
 * PULL and RELEASE show it by half the finger's travel, and REFRESHING holds it open until
 * onRefreshComplete. Touches are tracked only while a listener is set and the list is at its top;
 * otherwise they go to PagerListView unchanged.
 */
package com.bellelio.android.bookreader.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * PagerListView with pull-to-refresh: one header, hidden above the list, that shows while the
 * list is pulled down from its top. Released far enough, it stays in view and the listener is
 * told to refresh until onRefreshComplete. The pull is followed in onTouchEvent, so the list's
 * scroll listener stays free for its owner.
 */
public class PagerAndPTRListView extends PagerListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private LinearLayout headView;
	private ProgressBar headBar;
	private TextView headText;
	/**
	 * Measured once, before the header is attached; the header is hidden by a top padding of minus
	 * this height.
	 */
	private int headHeight;
	private int state = STATE_DONE;
	/**
	 * The Y position where the pull started, or -1 when the gesture is not at the list's top.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public PagerAndPTRListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView(context);
	}

	private void initHeaderView(Context context) {
		headView = new LinearLayout(context);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		headView.setGravity(Gravity.CENTER);
		headBar = new ProgressBar(context);
		headView.addView(headBar, new LinearLayout.LayoutParams(30, 30));
		headText = new TextView(context);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tlp.setMargins(20, 0, 0, 0);
		headView.addView(headText, tlp);
		headView.setPadding(0, 10, 0, 10);
		// Measured unbounded after its paddings are set, so headHeight is the full natural height
		// including those paddings.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		showState(STATE_DONE, 0);
		// Added as not selectable, so a tap on the header gives no item click.
		addHeaderView(headView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		showState(STATE_DONE, 0);
	}

	/** pull is how far the header shows, in pixels. */
	private void showState(int newState, int pull) {
		state = newState;
		switch (newState) {
		case STATE_DONE:
			headView.setPadding(0, -headHeight, 0, 10);
			break;
		case STATE_PULL:
		case STATE_RELEASE:
			headBar.setVisibility(GONE);
			headText.setText(newState == STATE_PULL ? "下拉刷新" : "松开刷新");
			// For example, with headHeight 60 and pull 20 the padding is -40, so 20px of the
			// header show.
			headView.setPadding(0, pull - headHeight, 0, 10);
			break;
		case STATE_REFRESHING:
			headBar.setVisibility(VISIBLE);
			headText.setText("正在刷新…");
			headView.setPadding(0, 10, 0, 10);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, or with no listener set, the list scrolls normally and no pull is
		// tracked.
		if (state == STATE_REFRESHING || refreshListener == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Picks up a pull when the list scrolls back to its top during the same gesture.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			// Halved so that the header moves at half the finger's speed: a 120px drag gives a
			// pull of 60, which reaches RELEASE when headHeight is 60.
			int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
			if (pull > 0 && getFirstVisiblePosition() == 0) {
				if (state == STATE_DONE) {
					// The list stops following this gesture (no tap, no long press).
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				showState(pull >= headHeight ? STATE_RELEASE : STATE_PULL, pull);
				// Keeps the list scrolled to the header while the header grows.
				setSelection(0);
				return true;
			}
			// Dragging back above the starting point hides the header again.
			if (state != STATE_DONE) {
				showState(STATE_DONE, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// A cancelled gesture never starts a refresh, even when it was pulled far enough.
			if (state == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
				showState(STATE_REFRESHING, 0);
				refreshListener.onRefresh();
				return true;
			}
			// Consuming the release keeps the list from treating it as a tap.
			if (state != STATE_DONE) {
				showState(STATE_DONE, 0);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
