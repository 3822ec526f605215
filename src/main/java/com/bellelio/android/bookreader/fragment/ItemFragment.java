/*
 * Base list fragment that owns the list view, progress bar, retry button and empty tip, and leaves
 * loading and the tip text to subclasses. Subclasses call initUI after inflating, call
 * myOnPreExecute before each load and call myOnPostExecute on failure, which arms a retry of
 * load(0). The scroll listener pauses image loading during flings. For ItemListPagerAndPTRFragment
 * it also tracks the last visible row and requests the next page when scrolling stops at the end.
 */
package com.bellelio.android.bookreader.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.adapter.ItemAdapter;
import com.bellelio.android.bookreader.util.ImageFetcher;

public abstract class ItemFragment extends Fragment{
	protected Context context;
	protected AbsListView absLv;
	protected ItemAdapter adapter;
	/**
	 * The scroll listener writes these. They are read after new items are appended, to restore the
	 * scroll position.
	 */
	protected int visibleLastIndex = 0;
	private int loadMoreItemIndex = -1;
	protected int visibleItemCount;
	/**
	 * Total item count taken from a loaded result. It is compared with the adapter count to decide
	 * when every page has arrived.
	 */
	protected int sum = 0;
	private ProgressBar pb;
	private Button btnReload;
	private TextView emptyView;
	
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		context = activity;
	}
	
	protected void initUI(View view) {
		absLv = (AbsListView) view.findViewById(R.id.lv_item_list);
		pb = (ProgressBar) view.findViewById(R.id.pb_item_list);
		btnReload = (Button)view.findViewById(R.id.btn_item_list);
		emptyView=(TextView) view.findViewById(R.id.tv_empty_item_list);
		// The tip text is set before the view becomes the list's empty view.
		setEmptyTip(emptyView);
		absLv.setEmptyView(emptyView);
		
		setListSelector();
		
		absLv.setOnScrollListener(new MyOnScrollListener(context));
	}
	
	protected void setListSelector(){
		
	}
	
	protected abstract void load(int startIndex);
	
	/**
	 * 在initUI中调用
	 * @param emptyView
	 */
	protected abstract void setEmptyTip(TextView emptyView);
	
	protected void hideProgressBar(){
		pb.setVisibility(View.GONE);
	}
	
	protected void myOnPreExecute(){//需要super()
		pb.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
		btnReload.setVisibility(View.GONE);
		btnReload.setOnClickListener(null);//SetContent的时候重新再设置重试时的监听器
	}
	
	protected void myOnPostExecute(){//需要super()
		// The load tasks call this on a null result. The button always retries from index 0,
		// whichever page failed.
		btnReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				load(0);
			}
		});
		btnReload.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.INVISIBLE);
	}
	
	private class MyOnScrollListener implements AbsListView.OnScrollListener{

		private boolean isScrolling = false;
		private Context mContext;
		
		public MyOnScrollListener(Context context) {
			mContext = context;
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(ItemFragment.this instanceof ItemListPagerAndPTRFragment){
				ItemFragment.this.visibleItemCount = visibleItemCount;
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// pause image loading only while flinging
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// Image decoding is paused during a fling, since those rows scroll past quickly.
				// Every other scroll state resumes loading.
				ImageFetcher.Instance(mContext).setPauseWork(true);
				break;

			default:
				ImageFetcher.Instance(mContext).setPauseWork(false);
				break;
			}
			
			if(ItemFragment.this instanceof ItemListPagerAndPTRFragment){
				// For example, with 20 items in the adapter this is 21. Only when the last visible
				// position equals 21 does the listener call load(20) for the next items.
				loadMoreItemIndex = adapter.getCount() + 1;
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isScrolling = false;
					if(loadMoreItemIndex == visibleLastIndex){
						load(loadMoreItemIndex - 1);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScrolling = true;
					break;
				}
			}
			
		}
		
	}
	
}
