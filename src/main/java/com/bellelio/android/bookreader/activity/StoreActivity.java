/*
 * Runs the store screen: a sliding left menu picks one of seven sections, and each section is
 * shown as a fragment in the central container. The three parallel arrays (tags, fragment classes,
 * title images) are indexed by the same menu position. onCreate restores or creates the first
 * section, builds three image fetchers and the menu, and onPause saves the chosen position to
 * preferences. A menu click arrives as a message on the handler, which calls setFragment to detach
 * the old section, attach or add the new one, and close the menu. onNewIntent turns search intents
 * into results in the search section or opens a book's detail screen.
 */
package com.bellelio.android.bookreader.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.fragment.AccountFragment;
import com.bellelio.android.bookreader.fragment.BestFragment;
import com.bellelio.android.bookreader.fragment.CategoryFragment;
import com.bellelio.android.bookreader.fragment.LatestFragment;
import com.bellelio.android.bookreader.fragment.PressFragment;
import com.bellelio.android.bookreader.fragment.RankFragment;
import com.bellelio.android.bookreader.fragment.SearchFragment;
import com.bellelio.android.bookreader.fragment.StoreMenuFragment;
import com.bellelio.android.bookreader.provider.MySuggestionProvider;
import com.bellelio.android.bookreader.update.UpdateManager;
import com.bellelio.android.bookreader.util.ImageCache;
import com.bellelio.android.bookreader.util.ImageFetcher;
import com.bellelio.android.bookreader.util.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.ref.WeakReference;

/**
 * 书城.
 * 
 **/
public class StoreActivity extends ImageCacheActivity {
	// 标识存储选中的Menu项.
	private static final String SELECTED_MENU_ITEM_KEY = "selectedMenuItem";

	private static final String TAG = StoreActivity.class.getSimpleName();

	// 当前选中的Menu项index.
	private int selectedMenuItem = 0;

	// 各Tab的tag id.
	private int[] tabTagIDs = { R.string.best_tag, R.string.latest_tag,
			R.string.rank_tag, R.string.category_tag, R.string.press_tag,
			R.string.account_tag, R.string.search_tag };

	// 各Tab的Fragment类.
	private Class[] fragmentClasses = new Class[] { BestFragment.class,
			LatestFragment.class, RankFragment.class, CategoryFragment.class,
			PressFragment.class, AccountFragment.class, SearchFragment.class };

	// 标题单元的drawable resource IDs.
	private int[] titleDrawableIDs = { R.drawable.best_title,
			R.drawable.latest_title, R.drawable.rank_title,
			R.drawable.category_title, R.drawable.press_title,
			R.drawable.account_title, R.drawable.search_title };

	// Menu, 左侧界面.
	private SlidingMenu menu;

	// 标题单元.
	private ImageView titleUnitImageView;

	// 切换Menu按钮.
	private View ibtnSwitchMenu;

	// 上一次显示的Fragment的tag.
	private String lastFragmentTag;

	// 用于获取图片.
	private ImageFetcher imageFetcherForBanner;
	// 用于获取图片.通用
	private static ImageFetcher imageFetcherForPreview;
	// 图片缓存dir名称
	private static final String IMAGE_CACHE_DIR = "imageCache";

	private UpdateManager mUpdateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store);

		// 设置标题单元.
		titleUnitImageView = (ImageView) findViewById(R.id.iv_title_unit);

		// On recreation the FragmentManager has already restored the old fragments, so adding one
		// here would put a second copy in the container; only the tag and title are recovered.
		if (savedInstanceState != null) {
			// 重建时, FragmentManager中仍保留之前的Fragment对象, 只需恢复上次显示的Fragment的tag.
			selectedMenuItem = savedInstanceState
					.getInt(SELECTED_MENU_ITEM_KEY);
			titleUnitImageView.setImageResource(titleDrawableIDs[selectedMenuItem]);
			lastFragmentTag = getResources().getString(
					tabTagIDs[selectedMenuItem]);
		} else {
			// On a fresh start the position saved by onPause is read back, defaulting to 0 (the
			// first section) on first launch.
			SharedPreferences spConfig = getSharedPreferences("choice", Context.MODE_PRIVATE);
			selectedMenuItem = spConfig.getInt(SELECTED_MENU_ITEM_KEY, 0);
			titleUnitImageView.setImageResource(titleDrawableIDs[selectedMenuItem]);
			// 显示上次选中的Menu项对应的Fragment.
			addFragment(
					Fragment.instantiate(this,
							fragmentClasses[selectedMenuItem].getName()),
					getResources().getString(tabTagIDs[selectedMenuItem]));

		}

		// 设置切分Menu按钮.
		View flSwitchMenu = findViewById(R.id.fl_switch_menu);
		// The real button sits inside a larger frame, and expandTouchArea widens its touch region
		// by 100 within that frame.
		ibtnSwitchMenu = flSwitchMenu.findViewById(R.id.ibtn_switch_menu);
		// 扩大View的点击面积.
		Utils.expandTouchArea(flSwitchMenu, ibtnSwitchMenu, 100);
		ibtnSwitchMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// menu is assigned later in onCreate, but clicks can only come after onCreate
				// returns, so it is set by then.
				menu.showMenu();
			}
		});

		// 设置前往书架的图标.
		View flGoToShelf = findViewById(R.id.fl_go_to_shelf);
		View ibtnGoToShelf = flGoToShelf.findViewById(R.id.ibtn_go_to_shelf);
		// 扩大View的点击面积.
		Utils.expandTouchArea(flGoToShelf, ibtnGoToShelf, 100);

		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		// ImageCache的参数.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		// Three fetchers share the same disk cache directory but get separate memory caches: 20%
		// of app memory here, 5% for banners and 10% for previews.
		cacheParams.setMemCacheSizePercent(0.20f); // Set memory cache to 20% of
													// app memory
		// Instance.
		ImageFetcher.Instance(this).addImageCache(
				getSupportFragmentManager(), cacheParams);

		// 用于Banner Images.
		// ImageCache的参数.
		ImageCache.ImageCacheParams cacheParams4Banner = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		cacheParams4Banner.setMemCacheSizePercent(0.05f); // Set memory cache to
														// 5% of app memory

		imageFetcherForBanner = new ImageFetcher(this, 0, 0);
		// Instance.
		imageFetcherForBanner.addImageCache(
				getSupportFragmentManager(), cacheParams4Banner);
		
		//预览图
		// ImageCache的参数.
				ImageCache.ImageCacheParams cacheParams4Preview = new ImageCache.ImageCacheParams(
						this, IMAGE_CACHE_DIR);
				cacheParams4Preview.setMemCacheSizePercent(0.1f); // Set memory cache to
																// 10% of app memory
				imageFetcherForPreview = new ImageFetcher(this, 0, 0);
				// Instance.
				imageFetcherForPreview.addImageCache(
						getSupportFragmentManager(), cacheParams4Preview);

		// 设置Menu.
		menu = new SlidingMenu(this);
		// 从左侧滑出, 触发区域为全屏.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// The shadow, offset and fade settings only style the menu; attachToActivity with
		// SLIDING_CONTENT makes the menu slide the content area while the window title stays
		// fixed.
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.store_menu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);
		// The menu list fragment is put into the menu layout with replace, so recreating the
		// activity leaves one menu fragment in menu_frame.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new StoreMenuFragment()).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the position is saved; the fragments themselves are kept by the FragmentManager.
		outState.putInt(SELECTED_MENU_ITEM_KEY, selectedMenuItem);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Flushing all three caches on pause writes pending entries to disk before the process may
		// be killed.
		ImageFetcher.Instance(this).flushCache();
		imageFetcherForBanner.flushCache();
		imageFetcherForPreview.flushCache();
		//保存当前选中的menu项.
		SharedPreferences.Editor editor = getSharedPreferences("choice", Context.MODE_PRIVATE)
				.edit();
		// Saving the position here is what lets the next fresh launch reopen the same section;
		// commit writes synchronously.
		editor.putInt(SELECTED_MENU_ITEM_KEY, selectedMenuItem);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The caches are closed only after they were flushed in onPause, which always runs before
		// onDestroy.
		ImageFetcher.Instance(this).closeCache();
		imageFetcherForBanner.closeCache();
		imageFetcherForPreview.closeCache();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that first
		// started the activity.
		setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// compileExChar returning true means the query holds forbidden characters: a centred
			// toast is shown and the query is neither saved nor searched.
			String query = intent.getStringExtra(SearchManager.QUERY);
			// 判断是否输入非法.
			if (Utils.compileExChar(query)) {
				Toast toast = Toast.makeText(this, R.string.no_special_char,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
			} else {

				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
						this, MySuggestionProvider.AUTHORITY,
						MySuggestionProvider.MODE);
				// The query is stored in the recent-search provider so it appears as a suggestion
				// the next time.
				suggestions.saveRecentQuery(query, null);

				// 显示搜索结果.

				Fragment fragment = getSupportFragmentManager()
						.findFragmentByTag(
								getResources().getString(R.string.search_tag));
				// Results are shown only if the search section fragment exists in the
				// FragmentManager; if it was never opened, findFragmentByTag returns null and the
				// instanceof check fails.
				if (fragment instanceof SearchFragment) {
					SearchFragment searchFragment = (SearchFragment) fragment;
					searchFragment.showSearchResult(query);
				}
			}
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// 从搜索建议项进入.
			String bookID = intent.getDataString();
			// A picked suggestion carries the book ID as the intent's data string, which is passed
			// on as the "bookID" extra.
			Intent intent1 = new Intent(StoreActivity.this,
					BookDetailActivity.class);
			intent1.putExtra("bookID", bookID);
			startActivity(intent1);

		}
	}
	
	/** 
	 * 进入书架. 
	 * 
	 * @param view 
	 */ 
	public void gotoShelf(View view) {
		Intent intent = new Intent(StoreActivity.this, ShelfActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 添加一个Fragment.
	 * 
	 * @param fragment
	 *            要添加的Fragment.
	 * @param tag
	 *            该Fragment的tag.
	 */
	private void addFragment(Fragment fragment, String tag) {
		// Used only by onCreate for the first section; it also sets lastFragmentTag so the first
		// switch knows what to detach.
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(R.id.fl_container, fragment, tag);
		ft.commit();

		lastFragmentTag = tag;
	}

	/**
	 * 设置Fragment.
	 * 
	 * @param itemIndex
	 *            要显示Fragment对应的Menu项index.
	 */
	public void setFragment(int itemIndex) {

		FragmentManager manager = getSupportFragmentManager();
		// 根据tag获取当前显示的Fragment对象.
		Fragment lastFragment = manager.findFragmentByTag(lastFragmentTag);
		FragmentTransaction ft = manager.beginTransaction();
		// 将当前显示的Fragment对象detach, 而非remove.
		ft.detach(lastFragment);

		// 在FragmentManager中添加Fragment.
		Fragment fragment = null;
		// 先根据tag查询FragmentManager中是否存在此fragment,
		// 若存在, 则此fragment当前处于detach状态, 应该使用attach.
		String tag = getResources().getString(tabTagIDs[itemIndex]);
		Fragment fragmentInFM = getSupportFragmentManager().findFragmentByTag(
				tag);
		// Example: going from position 0 to 2 detaches the best-books fragment and, with no rank
		// fragment yet, adds a new one; going back to 0 detaches rank, finds best and only
		// attaches it.
		if (fragmentInFM == null) {
			fragment = Fragment.instantiate(this,
					fragmentClasses[itemIndex].getName());
			ft.add(R.id.fl_container, fragment, tag);
		} else {
			fragment = fragmentInFM;
			ft.attach(fragment);
		}
		ft.commit();

		// 记录显示的Fragment的tag.
		lastFragmentTag = tag;

		// 设置标题单元.
		titleUnitImageView.setImageResource(titleDrawableIDs[itemIndex]);
	}

	/**
	 * 获取用于加载Banner Images的ImageFetcher.
	 * 
	 * @return 加载Banner Images的ImageFetcher.
	 */
	public ImageFetcher getImageFetcherForBanner() {
		return imageFetcherForBanner;
	}
	
	//用于获取预览图片
	public static ImageFetcher getImageFetcherForPreview() {
		return imageFetcherForPreview;
	}

	/**
	 * 获取选中的Menu项.
	 * 
	 * @return Menu项的index.
	 */
	public int getSelectedMenuItem() {
		return selectedMenuItem;
	}

	/**
	 * 设置选中的Menu项.
	 * 
	 * @param index
	 *            Menu项的index.
	 */
	public void setSelectedMenuItem(int index) {
		selectedMenuItem = index;
	}

	@Override
	public void onBackPressed() {
		// While the menu is open, Back closes it instead of leaving the activity.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Returning true consumes the hardware menu key so the system does not handle it as
			// well.
			menu.toggle();// 动态判断自动关闭或开启SlidingMenu
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 
	 * MSG_WHAT_MENU_ITEM_SELECTED : menu项被选中, 对应的消息. 
	 */ 
	public static final int MSG_WHAT_MENU_ITEM_SELECTED = 0; 
	/** 
	 * Handler. 
	 */ 
	public MyHandler handler = new MyHandler(this); 
	
	/**
	 * The activity is held only through a WeakReference, so a queued message does not keep a
	 * finished activity reachable.
	 */
	public static class MyHandler extends Handler { 
		private WeakReference<StoreActivity> mActivity; 
		
		public MyHandler(StoreActivity activity) { 
			mActivity = new WeakReference<StoreActivity>(activity); 
		} 
		
		@Override
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
			case MSG_WHAT_MENU_ITEM_SELECTED: 
				// 切换Fragment.
				int itemPosition = (Integer) msg.obj; 
				mActivity.get().setFragment(itemPosition); 
				mActivity.get().menu.showContent();// 显示主界面
				break; 
			default: 
				break; 
			} 
			super.handleMessage(msg); 
		} 
	} 
	
	
}
