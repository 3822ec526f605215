/*
 * Fills the search screen with two separately fetched sections: a list of hot search words and a
 * paged set of hot book covers with one dot per page. load starts a pool-thread task for each
 * result not yet held. Each task renders and stores its result, then calls myOnPostExecute. That
 * method hides the progress bar only when both tasks have finished, and offers a reload button if
 * either one failed. The results stay in fields, so load and onStart can rebuild the views from
 * them without fetching again. lastDotPosition carries the current cover page through saved state.
 */
package com.bellelio.android.bookreader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.BookDetailActivity;
import com.bellelio.android.bookreader.adapter.ImagePagerAdapter;
import com.bellelio.android.bookreader.data.CityBookModel;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;
import com.bellelio.android.bookreader.data.ModelListInfo;
import com.bellelio.android.bookreader.util.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热搜词、热搜书籍
 * */
public class HotSearchFragment extends Fragment {
	/**
	 * getCount divides by this, while instantiateItem places as many books on a page as the page
	 * layout has children.
	 */
	private static final int HOT_SEARCH_PAGE_CAPACITY = 4;// 热搜界面容量
	private static final String DOT_POSITION = "dotPosition";/*当前显示的圆点索引*/
	private static final String HOT_KEY_WORD = "hotKeyWord";

	protected AbsListView absLv;
	private ProgressBar pb;
	private Button btnReload;
	private View tv_empty_hot_search, tv_empty_hot_word;

	private ViewPager vp;// 显示书籍封面
	private ViewGroup containerDots;// 加载热搜圆点
	private View contentView;
	/**
	 * Written by instantiateItem from a measured page and applied to the pager's height in
	 * setViewPager.
	 */
	private int pageHeight;
	private Context context;
	private List<String> resultHotWord;// 加载热搜词
	private ModelListInfo resultHotSearch;// 加载热搜书籍

	/**
	 * Each flag is reset when its task starts and set when it ends; myOnPostExecute needs both
	 * set.
	 */
	private boolean finishedHotWord = false;
	private boolean finishedHotSearch = false;

	// 上次显示的页面的圆点索引
	private int lastDotPosition = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			lastDotPosition = savedInstanceState.getInt(DOT_POSITION);
		}
		View view = inflater.inflate(R.layout.hot_key_word, container, false);
		initUI(view);
		load();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// With held results that contain books, a new adapter is set and the pager goes back to
		// the saved page, without a new fetch.
		if (resultHotSearch != null && resultHotSearch.getSum() > 0) {
			HotSearchAdapter adapter = new HotSearchAdapter(
					resultHotSearch.getList());
			setViewPager(adapter);
			vp.setCurrentItem(lastDotPosition);// 设置上次显示界面
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(DOT_POSITION, lastDotPosition);
	}

	private void initUI(View view) {
		absLv = (AbsListView) view.findViewById(R.id.lv_item_list);
		pb = (ProgressBar) view.findViewById(R.id.pb_item_list);
		btnReload = (Button) view.findViewById(R.id.btn_item_list);
		tv_empty_hot_search = view.findViewById(R.id.tv_empty_hot_search);
		tv_empty_hot_word = view.findViewById(R.id.tv_empty_hot_word);
		vp = (ViewPager) view.findViewById(R.id.vp_hot_search);
		containerDots = (ViewGroup) view.findViewById(R.id.ll_container_dots);
		contentView = view.findViewById(R.id.content);
	}

	private void load() {
		// When both results are held they are shown directly; otherwise the content is hidden
		// behind the progress bar while the tasks run.
		if (resultHotWord != null && resultHotSearch != null) {
			setContent(resultHotWord);
			setContent(resultHotSearch);
		} else {
			contentView.setVisibility(View.INVISIBLE);
			pb.setVisibility(View.VISIBLE);
			btnReload.setVisibility(View.GONE);
			// Drops any earlier reload listener; myOnPostExecute attaches a new one only if a
			// fetch fails again.
			btnReload.setOnClickListener(null);
		}

		// Only a missing result is fetched again, so a reload after one failure does not repeat
		// the request that succeeded; that one is shown if this view doesn't have it yet.
		if (resultHotWord == null) {
			finishedHotWord = false;
			new LoadHotWordTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else if (absLv.getAdapter() == null) {
			setContent(resultHotWord);
		}
		if (resultHotSearch == null) {
			finishedHotSearch = false;
			new LoadHotSearchTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else if (vp.getAdapter() == null) {
			setContent(resultHotSearch);
		}
	}

	private void setContent(List<String> hotKeyWords) {
		contentView.setVisibility(View.VISIBLE);
		// An empty word list shows the empty tip and sets no adapter.
		if (hotKeyWords.size() > 0) {
			List<Map<String, String>> data = new ArrayList<Map<String, String>>(
					hotKeyWords.size());
			for (String word : hotKeyWords) {
				Map<String, String> item = new HashMap<String, String>(1);
				item.put(HOT_KEY_WORD, word);
				data.add(item);
			}
			// Each one-entry map's HOT_KEY_WORD value is bound to the row's text view.
			absLv.setAdapter(new SimpleAdapter(context, data,
					R.layout.hot_key_word_item, new String[] { HOT_KEY_WORD },
					new int[] { R.id.tv_hot_key_word_item }));
			absLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row view itself is cast to TextView, so the item layout's root must be
					// that TextView.
					TextView textView = (TextView) view;
					String hotKeyWord = textView.getText().toString();
					// The cast means this fragment expects to be nested inside SearchFragment.
					SearchFragment parentFragment = (SearchFragment) getParentFragment();
					parentFragment.showHotKeyWordSearchResult(hotKeyWord);/*显示搜索结果*/
				}
			});
		} else {
			tv_empty_hot_word.setVisibility(View.VISIBLE);
		}
	}

	private void setContent(ModelListInfo hotSearchInfo) {
		contentView.setVisibility(View.VISIBLE);
		// A total of zero or less shows the empty tip and sets no pager adapter.
		if (hotSearchInfo.getSum() <= 0) {
			tv_empty_hot_search.setVisibility(View.VISIBLE);
			return;
		}

		HotSearchAdapter adapter = new HotSearchAdapter(
				hotSearchInfo.getList());
		setViewPager(adapter);

		// Dots and the page listener are added only when there are two or more pages.
		if (adapter.getCount() > 1) {
			// A saved page past the new list falls back to its last page, as the pager's does.
			lastDotPosition = Math.min(lastDotPosition, adapter.getCount() - 1);
			ImageView iv = null;
			// One dot is added per page, so dot and page indexes match. Only the current page's
			// dot is set red; the others keep the layout's image.
			for (int i = 0; i < adapter.getCount(); i++) {
				iv = (ImageView) View.inflate(context, R.layout.dot_imageview,
						null);
				if (i == lastDotPosition) {
					iv.setImageResource(R.drawable.dot_red);
				}
				containerDots.addView(iv);
			}
			vp.setOnPageChangeListener(new MyOnPageChangeListener());
		}
	}

	private class HotSearchAdapter extends ImagePagerAdapter {
		private ImageFetcher imageFetcher;

		public HotSearchAdapter(List<Object> resultHotSearch) {
			super(resultHotSearch);
			imageFetcher = ImageFetcher.Instance(context);/*获取图片加载器*/
			imageFetcher.setLoadingImage(R.drawable.cover_default_list);
		}

		@Override
		public int getCount() {
			// Rounds up: 9 books give 9 / 4 + 1 = 3 pages, and 8 books give 2.
			return list.size() % HOT_SEARCH_PAGE_CAPACITY == 0 ? list.size()
					/ HOT_SEARCH_PAGE_CAPACITY : list.size()
					/ HOT_SEARCH_PAGE_CAPACITY + 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup pageView = (ViewGroup) View.inflate(context,
					R.layout.page_hot_search, null);

			// Measured with no size limits so the page's natural height is known before it is
			// attached; setViewPager applies that height to the pager.
			pageView.measure(MeasureSpec.UNSPECIFIED,
					MeasureSpec.UNSPECIFIED);// 测量容器的大小
			pageHeight = pageView.getMeasuredHeight();

			int childCount = pageView.getChildCount();
			// Page p starts at book childCount * p, so with four slots page 2 starts at index 8.
			int startPosition = childCount * position;
			CityBookModel model;
			for (int i = 0; i < childCount; i++) {
				View itemView = pageView.getChildAt(i);

				if (startPosition + i < list.size()) {
					model = (CityBookModel) list.get(startPosition + i);
					setItem(model, itemView);
				} else {
					// Empty slots on the last page are made INVISIBLE, not GONE, so the page keeps
					// its layout and height.
					itemView.setVisibility(View.INVISIBLE);
				}
			}
			container.addView(pageView);
			return pageView;
		}

		private void setItem(CityBookModel model, View view) {
			ImageView iv = (ImageView) view.findViewById(R.id.iv_book_cover);
			TextView tv = (TextView) view.findViewById(R.id.tv_book_title);
			// The fetcher's target size is set from the cover dimensions before each load.
			imageFetcher
					.setImageSize(
							context.getResources().getDimensionPixelSize(
									R.dimen.detail_cover_width),
							getResources().getDimensionPixelSize(
									R.dimen.detail_cover_height));
			imageFetcher.loadImage(model.mCoverUrl, iv);
			tv.setText(model.mBookName);
			// The tag holds the book ID that the click listener puts into the intent.
			view.setTag(model.mBookID);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					String bookID = (String) clickedView.getTag();
					Intent intent = new Intent(context,
							BookDetailActivity.class);
					intent.putExtra("bookID", bookID);
					context.startActivity(intent);
				}
			});
		}
	}

	class LoadHotWordTask extends AsyncTask<Void, Void, List<String>> {
		@Override
		protected List<String> doInBackground(Void... params) {
			return DataManager.getHotwordList();
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// The flag is set even when the fetch fails, so myOnPostExecute can finish. A null
			// result leaves resultHotWord null, which brings up the reload button.
			finishedHotWord = true;
			if (result != null) {
				setContent(result);
				resultHotWord = result;
			}
			myOnPostExecute();
		}
	}

	class LoadHotSearchTask extends AsyncTask<Void, Void, ModelListInfo> {
		@Override
		protected ModelListInfo doInBackground(Void... params) {
			return DataManager.getBookListInfo(ModelXMLHandler.MODEL_CITYBOOK,
					Constants.HOT_SEARCH_URL);
		}

		@Override
		protected void onPostExecute(ModelListInfo result) {
			super.onPostExecute(result);
			// Same as the word task: finished either way, and the result is stored only when it is
			// not null.
			finishedHotSearch = true;
			if (result != null) {
				setContent(result);
				resultHotSearch = result;
			}
			myOnPostExecute();
		}
	}

	private void myOnPostExecute() {
		// Whichever task finishes first returns here without changing anything; the second one
		// ends the loading state.
		if (finishedHotWord && finishedHotSearch) {
			pb.setVisibility(View.GONE);
			// A failure of either fetch shows reload, and load then fetches only the missing
			// result.
			if (resultHotWord == null || resultHotSearch == null) {
				btnReload.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						load();
					}
				});
				btnReload.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setViewPager(PagerAdapter adapter) {
		vp.setAdapter(adapter);
		LayoutParams layoutParams = vp.getLayoutParams();
		// The pager height is set to pageHeight, the last measured page height, so the pager fits
		// one page of covers.
		layoutParams.height = pageHeight;
		vp.setLayoutParams(layoutParams);
		vp.invalidate();
	}

	private class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Turns the previous page's dot white and the new page's dot red, then records the new
			// index for the next change and for saved state.
			ImageView imageView = (ImageView) containerDots
					.getChildAt(lastDotPosition);
			imageView.setImageResource(R.drawable.dot_white);
			imageView = (ImageView) containerDots.getChildAt(position);
			imageView.setImageResource(R.drawable.dot_red);
			lastDotPosition = position;
		}
	}
}
