/*
 * Shows a pull-to-refresh list of reading entries loaded as XML from a fixed URL. onCreate sets up
 * the image caches, starts a LoadNewsTask, and attaches MyListViewAdapter2 to the list. Each
 * pull-down refresh or arrival at the last item starts another load. onPostExecute hands the
 * parsed list to the adapter and ends the refresh indicator. Each row shows up to three entries
 * from its "news" list, and a tap opens YueDuWebview with that entry's "newJspPath". The fetchers
 * are flushed on pause and closed on destroy.
 */
package com.bellelio.android.bookreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.adapter.AbstractEntityAdapter;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;
import com.bellelio.android.bookreader.util.ImageCache;
import com.bellelio.android.bookreader.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Activity_bookYuedu extends ImageCacheActivity implements
                                                             View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	/**
	 * All three cache parameter sets use this same directory name and differ only in their memory
	 * share.
	 */
	private static final String IMAGE_CACHE_DIR = "imageCache";

	private Context context;
	public static final int MSG_WHAT_MENU_ITEM_SELECTED = 0;

	/**
	 * Two back presses within this many milliseconds finish the activity; see onBackPressed.
	 */
	private static final long WAIT_TIME = 2000L;
	/**
	 * Starts at 0, so the first press is always far more than 2000 ms after it and only shows the
	 * toast.
	 */
	private long lastTime = 0L;	// 第一次按返回键的时间

	private ImageFetcher imageFetcherForBanner; // banner image fetcher

	/**
	 * Static so that getImageFetcherForPreview can return it without an instance; every new
	 * instance replaces it in initImageCache.
	 */
	private static ImageFetcher imageFetcherForPreview; // preview image fetcher

	PullToRefreshListView lvns_yuedu_list_item;

	MyListViewAdapter2 ada;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookyuedu);

		context = this;
		initImageCache();
		// The task's onPostExecute runs on the main thread only after onCreate returns, so
		// lvns_yuedu_list_item and ada are assigned by the time it uses them.
		loadData();

		lvns_yuedu_list_item = (PullToRefreshListView) findViewById(R.id.lvns_yuedu_list_item);
		ada = new MyListViewAdapter2(context);
		lvns_yuedu_list_item.setAdapter(ada);

		lvns_yuedu_list_item.setOnRefreshListener(this);
		lvns_yuedu_list_item.setOnLastItemVisibleListener(this);


		lvns_yuedu_list_item.setDataAll();
		// Ends the refresh state at once; the first real data arrives later from the task started
		// by loadData.
		lvns_yuedu_list_item.onRefreshComplete();
	}


	public void loadData() {
		// The pool executor lets loads overlap: every refresh or last-item event starts a new
		// task, and the one that finishes last sets the adapter data.
		new LoadNewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.NEWS_XML_URL);
	}
	private void initImageCache() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache to 20% of mem class

		// This shared fetcher gets the largest memory share (20%) and is the one both list
		// adapters load their icons through.
		ImageFetcher.Instance(this).addImageCache(getSupportFragmentManager(),
				cacheParams);

		// banner模块
		ImageCache.ImageCacheParams cacheParamsForBanner = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		cacheParamsForBanner.setMemCacheSizePercent(0.05f);
		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		imageFetcherForBanner = new ImageFetcher(this, 0, 0);
		imageFetcherForBanner.addImageCache(getSupportFragmentManager(),
				cacheParamsForBanner);

		// 预览模块
		// Set memory cache to 10%
		ImageCache.ImageCacheParams cacheParamsForPreview = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		cacheParamsForPreview.setMemCacheSizePercent(0.1f);
		imageFetcherForPreview = new ImageFetcher(this, 0, 0);
		imageFetcherForPreview.addImageCache(getSupportFragmentManager(),
				cacheParamsForPreview);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// initImageCache must have run first, or the banner and preview fields are null here and
		// in onDestroy.
		ImageFetcher.Instance(this).flushCache();
		imageFetcherForBanner.flushCache();
		imageFetcherForPreview.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageFetcher.Instance(this).closeCache();
		imageFetcherForBanner.closeCache();
		imageFetcherForPreview.closeCache();
	}

	/**
	 * 获取Banner的imageFetcher
	 */
	public ImageFetcher getImageFetcherForBanner() {
		return imageFetcherForBanner;
	}

	/**
	 * 返回预览用的ImageFetcher
	 */
	public static ImageFetcher getImageFetcherForPreview() {
		return imageFetcherForPreview;
	}
	/**
	 * 捕获返回键
	 */
	@Override
	public void onBackPressed() {
		// Example: with lastTime 10000, a press at 11500 gives 1500 < 2000 and finishes; a press
		// at 12500 gives 2500, shows the toast again and restarts the window.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastTime >= WAIT_TIME) {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.quit_tip), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			lastTime = currentTime;
		} else {
			finish();
		}
	}


	@Override
	public void onClick(View v) {

	}



	/**
	 * Plain adapter over string maps: position 0 gets its own layout, the other positions share
	 * one.
	 */
	class MyListViewAdapter extends BaseAdapter {
		private Context _context;
		private List<Map<String, String>> list;

		public MyListViewAdapter(Context _context, List<Map<String, String>> list) {
			super();
			this._context = _context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			final Map<String, String> map = list.get(position);
			ItemViewHolder h = null;
			// The layout is chosen only when a new view is inflated; a recycled view keeps
			// whichever layout it was first made with.
			if (v == null) {
				h = new ItemViewHolder();
				if(position==0){
					v = LayoutInflater.from(_context).inflate(
							R.layout.activity_bookyuedu_listview_item1,
							parent, false);
					h.icon = (ImageView) v.findViewById(R.id.icon);
					h.subname = (TextView) v.findViewById(R.id.subname);
				}else{
					v = LayoutInflater.from(_context).inflate(
							R.layout.activity_bookyuedu_listview_item,
							parent, false);
					h.icon = (ImageView) v.findViewById(R.id.icon);
					h.subname = (TextView) v.findViewById(R.id.subname);
				}
				v.setTag(h);

			} else {
				h = (ItemViewHolder) v.getTag();
			}
			System.out.println("kkkkkkkkkk::::"+map.get("icon"));
			ImageFetcher imageFetcher = ImageFetcher.Instance(context);

			// The placeholder is set on the shared fetcher before each load, so it applies to this
			// icon.
			imageFetcher.setLoadingImage(R.drawable.dd_cover);

			imageFetcher.loadImage(map.get("icon"), h.icon);
			h.subname.setText(map.get("name"));


			// Captured per call, so each row's listener opens its own entry's page.
			final String newsURL = map.get("newJspPath");

			System.out.println("new url 1222222222222"+newsURL);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					System.out.println(newsURL+"           11111111111111111111111111111");
					Intent intent = new Intent(_context, YueDuWebview.class);
					intent.putExtra("url", newsURL);
					startActivity(intent);
				}
			});

			return v;
		}

		class ItemViewHolder {
			ImageView icon;
			TextView name;
			TextView subname;
		}

	}

	/**
	 * 上拉下拉加载事件
	 */
	@Override
	public void onLastItemVisible() {
		System.out.println("上拉加载");
		// Reaching the bottom reloads the same URL as a pull-down refresh.
		loadData();
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		System.out.println("下拉刷新");
		loadData();
	}


	/**
	 * 异步读取网络数据
	 */
	class LoadNewsTask extends AsyncTask<String, Void, List<Map<String, Object>>>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			// params[0] is the URL passed by loadData; the result may be null, which onPostExecute
			// handles.
			return DataManager.getNewList(params[0],ModelXMLHandler.MODEL_NEWS);
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			System.out.println("悦读:"+result);
			// On null the adapter keeps its current list, a toast is shown and the refresh ends.
			if(result == null)
			{
				Toast.makeText(Activity_bookYuedu.this, "暂无悦读信息数据~", Toast.LENGTH_LONG).show();
				lvns_yuedu_list_item.onRefreshComplete();
			}else {
				ada.setData(result);
				lvns_yuedu_list_item.setDataAll();
				lvns_yuedu_list_item.onRefreshComplete();
			}
		}
	}

	/**
	 * 悦读首页的adapter
	 */
	class MyListViewAdapter2 extends AbstractEntityAdapter<Map<String, Object>>
	{
		public MyListViewAdapter2(Context context) {
			super(context);
		}
		/**
		 * Inflates a new row on every call without using the passed view. Entry 0 of the row's
		 * "news" list fills icon/subname (tapped via rel), entry 1 fills icon1 (lly1), and entry 2
		 * fills icon2 (lly2); any later entries are skipped.
		 */
		@Override
		protected View makeView(int position, View v, ViewGroup parent) {
			NewsViewHolder h = null;

			v = LayoutInflater.from(context).inflate(R.layout.yuedulistviewitem, parent, false);
			h = new NewsViewHolder();
			h.icon = (ImageView) v.findViewById(R.id.icon);
			h.subname = (TextView) v.findViewById(R.id.subname);
			h.icon1 = (ImageView) v.findViewById(R.id.icon1);
			h.subname1 = (TextView) v.findViewById(R.id.subname1);
			h.icon2 = (ImageView) v.findViewById(R.id.icon2);
			h.subname2 = (TextView) v.findViewById(R.id.subname2);
			h.rel=(RelativeLayout) v.findViewById(R.id.rela);
			h.lly1=(LinearLayout) v.findViewById(R.id.lly1);
			h.lly2=(LinearLayout) v.findViewById(R.id.lly2);

			//悦读 换图片
			Map<String, Object> first = data.get(position);
			// The value under "news" has to be an ArrayList of string maps; any other type fails
			// this unchecked cast.
			ArrayList<Map<String,String>> elist =(ArrayList<Map<String, String>>) first.get("news");
			// Each URL stays null when its entry is missing. For example, a row with two entries
			// leaves url3 null, so tapping lly2 does nothing.
			String url1=null,url2=null,url3=null;
			for (int i = 0; i < elist.size(); i++) {
				Map<String,String> emap=elist.get(i);
				ImageFetcher imageFetcher = ImageFetcher.Instance(context);
				// The ImageFetcher takes care of loading images into our ImageView
				// children asynchronously
				imageFetcher.setLoadingImage(R.drawable.banner_default);
				if(i==0){
					imageFetcher.loadImage(emap.get("icon"), h.icon);
					h.subname.setText(emap.get("name"));
					url1=emap.get("newJspPath");
				}else if(i==1){
					imageFetcher.loadImage(emap.get("icon"), h.icon1);
					h.subname1.setText(emap.get("name"));
					url2=emap.get("newJspPath");
				}else if(i==2){
					imageFetcher.loadImage(emap.get("icon"), h.icon2);
					h.subname2.setText(emap.get("name"));
					url3=emap.get("newJspPath");
				}
			}
			// Each URL is stored as the view's tag so the click handler can read it from the view
			// that was clicked; a tap on an empty slot (null tag) does nothing.
			h.rel.setTag(url1);
			h.lly1.setTag(url2);
			h.lly2.setTag(url3);

			// All three listeners are the same; each reads its URL from the tag of the view that
			// was tapped.
			h.rel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() == null) {
						return;
					}
					Intent intent = new Intent(context,YueDuWebview.class);
					intent.putExtra("url", v.getTag().toString());
					startActivity(intent);
				}
			});
			h.lly1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() == null) {
						return;
					}
					Intent intent = new Intent(context,YueDuWebview.class);
					intent.putExtra("url", v.getTag().toString());
					startActivity(intent);
				}
			});
			h.lly2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() == null) {
						return;
					}
					Intent intent = new Intent(context,YueDuWebview.class);
					intent.putExtra("url", v.getTag().toString());
					startActivity(intent);
				}
			});
			return v;
		}
		class NewsViewHolder {

			ImageView icon,icon1,icon2;
			TextView name,name1,name2;
			TextView subname,subname1,subname2;
			RelativeLayout rel;
			LinearLayout lly1,lly2;
		}
	}

}
