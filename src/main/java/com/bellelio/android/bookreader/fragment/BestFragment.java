/*
 * Builds the editor-recommendation screen: a grid of books plus a banner pager above it.
 * onCreateView sets up the grid, starts the first book page and the banner load, which both run as
 * AsyncTasks on the thread-pool executor. When banners arrive, one dot per page is added, and a
 * page listener moves the red dot as pages change. The selected dot index is kept in
 * lastDotPosition and survives recreation through onSaveInstanceState.
 */
package com.bellelio.android.bookreader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.StoreActivity;
import com.bellelio.android.bookreader.activity.SubjectActivity;
import com.bellelio.android.bookreader.adapter.BestAdapter;
import com.bellelio.android.bookreader.adapter.ImagePagerAdapter;
import com.bellelio.android.bookreader.customui.BannerViewPager;
import com.bellelio.android.bookreader.data.BannerModel;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;
import com.bellelio.android.bookreader.util.DisplayUtil;
import com.bellelio.android.bookreader.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class BestFragment extends BookGridFragment {

	/**
	 * The banner is 128 units wide for every 50 high.
	 */
	private static final double RATIO_IMAGE_BANNER = 128.0 / 50.0;

	/**
	 * The grid asks for nine books per request.
	 */
	private static final int EDITOR_RECOMMENDATION_DEFAULT_PAGE_SIZE = 9;

	private final static String tag = BestFragment.class.getSimpleName();

	private ViewPager vp;

	private ProgressBar pbBanner;
	private Button btnReloadBanner;
	private TextView emptyViewBanner;

	private static final String DOT_POSITION = "dotPosition";
	private int lastDotPosition = 0;

	private ViewGroup containerDots;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the highlighted banner dot after recreation; without saved state it stays at 0.
		if (savedInstanceState != null) {
			lastDotPosition = savedInstanceState.getInt(DOT_POSITION);
		}

		View view = inflater.inflate(R.layout.best, container, false);
		View containerRecommend = view.findViewById(R.id.fl_container_editor_recommend);
		// The grid views are set up before load(0) starts the first page, since the task's pre-
		// and post-execute steps update that UI.
		initUI(containerRecommend);
		load(0);
		setMoreButton(view);
		
		View containerBanner = view.findViewById(R.id.fl_container_banner);
		initBannerUI(containerBanner);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(DOT_POSITION, lastDotPosition);
	}

	private void setMoreButton(View view) {
		View moreButton = view.findViewById(R.id.ibtn_more_best);
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	// The "more" button opens the full list under the editor-recommend title, passing
		    	// the same BEST_URL template the grid uses.
		    	Intent intent = new Intent(context, SubjectActivity.class);
		    	intent.putExtra("subjectTitle", getResources().getString(R.string.editor_recommend));
		    	intent.putExtra("subjectUrl", Constants.BEST_URL);
		    	startActivity(intent);
			}
		});
	}

	@Override
	protected void setContent(ArrayList<Object> result) {
		adapter = new BestAdapter(context, result);
		absLv.setAdapter(adapter);
		absLv.setOnItemClickListener(new OnBookItemClickListener());
	}

	@Override
	protected void load(int startIndex) {
		String urlString = String.format(Constants.BEST_URL, startIndex,
				EDITOR_RECOMMENDATION_DEFAULT_PAGE_SIZE);
		// Runs on the thread pool, so this load and the banner load can proceed in parallel.
		new LoadBookListTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, urlString);
	}

	private void initBannerUI(View view) {
		vp = (ViewPager) view.findViewById(R.id.vp_best);

		setBannerHeight();

		pbBanner = (ProgressBar) view.findViewById(R.id.pb_item_list);
		btnReloadBanner = (Button) view.findViewById(R.id.btn_item_list);
		emptyViewBanner = (TextView) view
				.findViewById(R.id.tv_empty_item_list);
		emptyViewBanner.setText(R.string.banner_empty);

		containerDots = (ViewGroup) view.findViewById(R.id.ll_container_dots);

		loadBanner();
	}

	/**
	 * The height is the screen width divided by 128/50; for example, a 1080-pixel-wide screen
	 * gives 1080 / 2.56 = 421.875, truncated to 421. The context must be an Activity for the cast.
	 */
	private void setBannerHeight() {
		Activity activity = (Activity) context;
		int screenWidth = DisplayUtil.getScreenWidth(activity);
		int height = (int) (screenWidth / RATIO_IMAGE_BANNER);

		ViewGroup.LayoutParams layoutParams = vp.getLayoutParams();
		layoutParams.height = height;
		vp.setLayoutParams(layoutParams);
		vp.invalidate();
	}

	private void loadBanner() {
		new LoadBannerTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, Constants.BANNER_URL);
	}

	private class LoadBannerTask extends AsyncTask<String, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows only the spinner while loading and detaches the reload handler, so a tap
			// during a load does nothing.
			pbBanner.setVisibility(View.VISIBLE);
			emptyViewBanner.setVisibility(View.INVISIBLE);
			btnReloadBanner.setVisibility(View.GONE);
			btnReloadBanner.setOnClickListener(null);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			return DataManager.getModelList(params[0], ModelXMLHandler.MODEL_BANNER);
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
			pbBanner.setVisibility(View.GONE);
			// A null result is treated as a failed load and offers the reload button, which runs
			// loadBanner again; an empty list instead shows the empty-banner text.
			if (result == null) {
				btnReloadBanner.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadBanner();
					}
				});
				btnReloadBanner.setVisibility(View.VISIBLE);
				emptyViewBanner.setVisibility(View.INVISIBLE);
			} else if (result.size() == 0) {
				emptyViewBanner.setVisibility(View.VISIBLE);
			} else {
				vp.setAdapter(new BannerAdapter(result));

				// With a single banner there are no dots and no page listener.
				if (result.size() > 1) {
					// A saved position past the new list falls back to its last page, as the pager's does.
					lastDotPosition = Math.min(lastDotPosition, result.size() - 1);
					for (int i = 0; i < result.size(); i++) {
						ImageView ivDot = (ImageView) View.inflate(context,
								R.layout.dot_imageview, null);
						// Only the dot at lastDotPosition is set to red here; the others keep the
						// layout's default image.
						if (i == lastDotPosition) {
							ivDot.setImageResource(R.drawable.dot_red);
						}
						containerDots.addView(ivDot);
					}
					vp.setOnPageChangeListener(new MyOnPageChangeListener());
				}
			}
		}
	}

	private class BannerAdapter extends ImagePagerAdapter {
		private ImageFetcher imageFetcher;

		public BannerAdapter(List<Object> list) {
			super(list);

			// Uses the pager's measured size as the fetch size for the images. The context must be
			// a StoreActivity.
			int height = vp.getMeasuredHeight();
			int width = vp.getMeasuredWidth();
			StoreActivity activity = (StoreActivity) context;
			imageFetcher = activity.getImageFetcherForBanner();
			imageFetcher.setLoadingImage(R.drawable.banner_default);
			imageFetcher.setImageSize(width, height);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh and added to the container here.
			ImageView bannerView = (ImageView) View.inflate(context,
					R.layout.banner_imageview, null);
			BannerModel model = (BannerModel) list.get(position);
			imageFetcher.loadImage(model.mImgUrl, bannerView);

			// The banner type and book ID travel on the view as keyed tags, and the plain tag is
			// ITEM_VIEW_TAG_PREFIX followed by the position (e.g. prefix + 2 for the third page).
			bannerView.setTag(R.id.banner_type, model.mType);
			bannerView.setTag(R.id.banner_link, model.mBookID);
			bannerView.setTag(BannerViewPager.ITEM_VIEW_TAG_PREFIX + position);

			container.addView(bannerView);
			return bannerView;
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * lastDotPosition must still index an existing dot, because it is read before being
		 * updated to the new page.
		 */
		@Override
		public void onPageSelected(int position) {
			// 取消上一位
			((ImageView) containerDots.getChildAt(lastDotPosition))
					.setImageResource(R.drawable.dot_white);
			// 设置当前位
			((ImageView) containerDots.getChildAt(position))
					.setImageResource(R.drawable.dot_red);
			lastDotPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
