/*
 * Builds a screen with a banner carousel above a column of category sections, each section holding
 * a grid of books. onCreate reads shelfid and username from the "config" preferences and the
 * telephony device id, then starts the category task and sets up the banner. Both tasks run on the
 * thread-pool executor and build their UI in onPostExecute: LoadCategoryAndBooksTask inflates one
 * section per kept category, and LoadBannerTask sets the pager adapter and its indicator dots.
 * Three ImageFetchers are used: the one from ImageFetcher.Instance for book covers, a per-activity
 * banner fetcher and a static preview fetcher. All three are flushed in onPause and closed in
 * onDestroy, and back must be pressed twice within two seconds to finish.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.adapter.ImagePagerAdapter;
import com.bellelio.android.bookreader.customui.MyGridView;
import com.bellelio.android.bookreader.data.BannerModel;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;
import com.bellelio.android.bookreader.util.DisplayUtil;
import com.bellelio.android.bookreader.util.ImageCache.ImageCacheParams;
import com.bellelio.android.bookreader.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Activity_bookShuji extends ImageCacheActivity
{
	/**
	 * Always this activity; setBannerHeight and BannerAdapter cast it back to Activity and
	 * Activity_bookShuji.
	 */
	private Context context;
	private SharedPreferences sp;
	private String userName;
	private String deviceid;
	private LinearLayout ll_books_catagory_grid;
	private String shelfid;
	// 横向广告条部分
	private ViewPager vp;
	private ProgressBar pbBanner;
	private TextView emptyViewBanner;
	private ImageFetcher imageFetcherForBanner;
	/**
	 * Static, so getImageFetcherForPreview works without an instance; each initBanner run replaces
	 * it with a new fetcher.
	 */
	private static ImageFetcher imageFetcherForPreview;
	private Button btnReloadBanner;
	private ViewGroup containerDots;
	/**
	 * Index of the dot currently drawn red. It starts at 0 to match the pager's first page and is
	 * updated by MyOnPageChangeListener.
	 */
	private int lastDotPosition = 0;
	private static final String IMAGE_CACHE_DIR = "imageCache";
	public static final int MSG_WHAT_MENU_ITEM_SELECTED = 0;

	/**
	 * Banner height is screen width divided by this, e.g. 1080 px / 2.56 = 421.875, cast to 421
	 * px.
	 */
	private static final double RATIO_IMAGE_BANNER = 2.56; // 2.56:1的比例

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshuji);
		context = this;
		// Missing keys come back as empty strings, and those are sent with
		// the category request as they are.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		shelfid = sp.getString("shelfid", "");
		userName = sp.getString("username", "");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();
		// initGridView sends shelfid, userName and deviceid with its request, so it must run after
		// they are assigned above.
		initGridView();
		initBanner();

	}

	/**
	 * 初始化横向广告条
	 */
	private void initBanner()
	{
		// 获取ImageFetcher实例并启用缓存
		ImageCacheParams cacheParams = new ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.2f); // Set memory cache to 20% of
													// mem class

		ImageFetcher imageFetcher = ImageFetcher.Instance(this);
		// The fetcher from ImageFetcher.Instance, which MyGridViewAdapter, onPause and onDestroy
		// also request, gets the 20% cache used for book covers.
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

		ImageCacheParams cacheParamsForBanner = new ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParamsForBanner.setMemCacheSizePercent(0.05f); // Set memory
															// cache to 5% of
															// mem class
		imageFetcherForBanner = new ImageFetcher(this, 0, 0);
		// Created with size 0x0; BannerAdapter later sets the image size to the pager's measured
		// size.
		imageFetcherForBanner.addImageCache(getSupportFragmentManager(), cacheParamsForBanner);

		ImageCacheParams cacheParamsForPreview = new ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParamsForPreview.setMemCacheSizePercent(0.1f); // Set memory
															// cache to 10% of
															// mem class
		imageFetcherForPreview = new ImageFetcher(this, 0, 0);
		imageFetcherForPreview.addImageCache(getSupportFragmentManager(), cacheParamsForPreview);

		// This container holds the progress bar, reload button, empty text and dots, while vp
		// itself is looked up on the activity.
		View containerBanner = findViewById(R.id.fl_container_banner);
		initBannerUI(containerBanner);
	}

	/**
	 * 初始化横向广告条UI部分
	 * 
	 * @param view
	 */
	private void initBannerUI(View view)
	{
		vp = (ViewPager) findViewById(R.id.vp_best);
		// Needs vp assigned on the line above, since it rewrites vp's layout params.
		setBannerHeight();
		pbBanner = (ProgressBar) view.findViewById(R.id.pb_item_list);
		btnReloadBanner = (Button) view.findViewById(R.id.btn_item_list);
		emptyViewBanner = (TextView) view.findViewById(R.id.tv_empty_item_list);
		emptyViewBanner.setText(R.string.banner_empty);
		containerDots = (ViewGroup) view.findViewById(R.id.ll_container_dots);
		// Runs last because LoadBannerTask.onPreExecute touches pbBanner, emptyViewBanner and
		// btnReloadBanner, which must already be found.
		loadBanner();
	}

	/**
	 * 按屏幕宽度设置横向广告条高度
	 */
	private void setBannerHeight()
	{
		Activity activity = (Activity) context;
		int screenWidth = DisplayUtil.getScreenWidth(activity);
		int height = (int) (screenWidth / RATIO_IMAGE_BANNER);
		ViewGroup.LayoutParams layoutParams = vp.getLayoutParams();
		layoutParams.height = height;
		vp.setLayoutParams(layoutParams);
		vp.invalidate();
	}

	private void loadBanner()
	{
		// The thread-pool executor lets this task run alongside the category task instead of
		// queueing behind it.
		new LoadBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.BANNER_URL);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// 应用进入后台时刷新缓存
		ImageFetcher.Instance(this).flushCache();
		imageFetcherForBanner.flushCache();
		imageFetcherForPreview.flushCache();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 关闭ImageFetcher缓存
		ImageFetcher.Instance(this).closeCache();
		imageFetcherForBanner.closeCache();
		imageFetcherForPreview.closeCache();
	}

	/**
	 * 获取用于加载横向广告条ImageFetcher实例
	 * 
	 * @return ImageFetcher实例
	 */
	public ImageFetcher getImageFetcherForBanner()
	{
		return imageFetcherForBanner;
	}

	/**
	 * 获取用于加载预览图片的ImageFetcher实例
	 * 
	 * @return ImageFetcher实例
	 */
	public static ImageFetcher getImageFetcherForPreview()
	{
		// Returns null until some instance has run initBanner, because the static field starts
		// unset.
		return imageFetcherForPreview;
	}

	/**
	 * 横向广告条Adapter
	 */
	private class BannerAdapter extends ImagePagerAdapter
	{
		private ImageFetcher imageFetcher;

		public BannerAdapter(List<Object> list)
		{
			super(list);
			// Measured sizes are read when the adapter is built in onPostExecute; before the pager
			// has been measured both are 0.
			int height = vp.getMeasuredHeight();
			int width = vp.getMeasuredWidth();
			Activity_bookShuji activity = (Activity_bookShuji) context;
			imageFetcher = activity.getImageFetcherForBanner();
			// These calls change the shared banner fetcher, so every new BannerAdapter
			// reconfigures it for all banner pages.
			imageFetcher.setLoadingImage(R.drawable.banner_default);
			imageFetcher.setImageSize(width, height);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Each page gets a newly inflated ImageView added to the container; list entries must
			// be BannerModel or the cast fails.
			ImageView bannerView = (ImageView) View.inflate(context, R.layout.banner_imageview, null);
			BannerModel model = (BannerModel) list.get(position);
			imageFetcher.loadImage(model.mImgUrl, bannerView);
			// Stores the fixed value 2 under banner_type and the model's book id under
			// banner_link. The plain tag is "banner_index_" plus the position, e.g.
			// banner_index_0.
			bannerView.setTag(R.id.banner_type, Integer.valueOf(2));
			bannerView.setTag(R.id.banner_link, model.mBookID);
			bannerView.setTag("banner_index_" + position);
			container.addView(bannerView);
			return bannerView;
		}
	}

	/**
	 * 根据指定URL加载横向广告条广告数据
	 */
	private class LoadBannerTask extends AsyncTask<String, Void, List<Object>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Shows the spinner and hides the empty text and reload button. Clearing the reload
			// listener stops a second load from being started while this one runs.
			pbBanner.setVisibility(View.VISIBLE);
			emptyViewBanner.setVisibility(View.INVISIBLE);
			btnReloadBanner.setVisibility(View.GONE);
			btnReloadBanner.setOnClickListener(null);
		}

		@Override
		protected List<Object> doInBackground(String... params)
		{
			// onPostExecute treats a null result as a failed load and an empty list as no banners.
			return DataManager.getModelList(params[0], ModelXMLHandler.MODEL_BANNER);
		}

		@Override
		protected void onPostExecute(List<Object> result)
		{
			super.onPostExecute(result);
			pbBanner.setVisibility(View.GONE);
			// Three outcomes: null shows the reload button, an empty list shows the empty text,
			// and anything else fills the pager.
			if (result == null)
			{
				btnReloadBanner.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Retrying reruns the whole task, including the UI reset in onPreExecute.
						loadBanner();
					}
				});
				btnReloadBanner.setVisibility(View.VISIBLE);
				emptyViewBanner.setVisibility(View.INVISIBLE);
			}
			else if (result.size() == 0)
			{
				emptyViewBanner.setVisibility(View.VISIBLE);
			}
			else
			{
				vp.setAdapter(new BannerAdapter(result));
				// Dots and the page listener are only added for two or more banners. With 3
				// banners, three dots are added and the one at lastDotPosition, initially 0, is
				// red.
				if (result.size() > 1)
				{
					for (int i = 0; i < result.size(); i++)
					{
						ImageView dotImageView = (ImageView) View.inflate(context, R.layout.dot_imageview, null);
						if (i == lastDotPosition)
						{
							dotImageView.setImageResource(R.drawable.dot_red);
						}
						containerDots.addView(dotImageView);
					}
					vp.setOnPageChangeListener(new MyOnPageChangeListener());
				}
			}
		}
	}

	/**
	 * Banner Dots OnPageChangeListener
	 */
	private class MyOnPageChangeListener implements OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			((ImageView) containerDots.getChildAt(lastDotPosition)).setImageResource(R.drawable.dot_white);
			((ImageView) containerDots.getChildAt(position)).setImageResource(R.drawable.dot_red);
			lastDotPosition = position;
		}

	}

	/**
	 * Same double-press rule as in the other tab activities: the first press shows the tip, and a
	 * second within 2000 ms finishes.
	 */
	private long lastTime = 0;
	private static final long WAIT_TIME = 2000;

	@Override
	public void onBackPressed()
	{
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastTime >= WAIT_TIME)
		{
			Toast toast = Toast.makeText(Activity_bookShuji.this, getResources().getString(R.string.quit_tip), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			lastTime = currentTime;
		}
		else
		{
			finish();
		}
	}

	/**
	 * 动态初始化GridView
	 */
	public void initGridView()
	{
		ll_books_catagory_grid = (LinearLayout) findViewById(R.id.ll_books_catagory_grid);
		// Arguments arrive in doInBackground as params[0] URL, [1] shelfid, [2] userName and [3]
		// deviceid, in this order.
		new LoadCategoryAndBooksTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.CATEGORIES_AND_BOOKS_URL, shelfid,
				userName, deviceid);
	}

	// 加载Category和books信息
	class LoadCategoryAndBooksTask extends AsyncTask<String, Void, ArrayList<Object>>
	{

		@Override
		protected void onPostExecute(ArrayList<Object> result)
		{
			super.onPostExecute(result);
			// A null result shows a long toast; an empty list simply adds no sections.
			if (result == null)
			{
				Toast.makeText(Activity_bookShuji.this, "暂无分类信息", Toast.LENGTH_LONG).show();
			}
			else
			{
				for (Object object : result)
				{
					// Each element is a map with COLID, COLNAME and bookList; toString on a
					// missing COLID or COLNAME would throw NullPointerException.
					Map<String, Object> columnMap = (Map<String, Object>) object;

					final String COLID = columnMap.get("COLID").toString();
					Log.i("weaddddddd", "分类ID===" + COLID);
					if (!COLID.equals("140") && !COLID.equals("1") && !COLID.equals("2") && !COLID.equals("3") && !COLID.equals("4"))
					{
						// 只显示 分类ID 为 140、1、2、3、4 的分类
						continue;
					}
					final String COLNAME = columnMap.get("COLNAME").toString();

					View viewColumn = LayoutInflater.from(context).inflate(R.layout.activity_bookshuji_gridivew_list_item, null);
					final TextView tv_shuji_fenlei_name = (TextView) viewColumn.findViewById(R.id.tv_shuji_fenlei_name);
					// Ids 1, 2 and 3 get a fixed suffix after the name; the other kept ids, 140
					// and 4, show the name alone.
					if (COLID.equals("1"))
					{
						tv_shuji_fenlei_name.setText(COLNAME + "  （10元包月区）");
					}
					else if (COLID.equals("2"))
					{
						tv_shuji_fenlei_name.setText(COLNAME + "  （15元包月区）");
					}
					else if (COLID.equals("3"))
					{
						tv_shuji_fenlei_name.setText(COLNAME + "  （20元包月区）");
					}
					else
					{
						tv_shuji_fenlei_name.setText(COLNAME);
					}

					TextView tv_shuji_fenlei_look_more = (TextView) viewColumn.findViewById(R.id.tv_shuji_fenlei_look_more);
					// COLNAME and COLID are final locals of this loop pass, so each section's
					// listener keeps its own title and id for Activity_ColumnBookList.
					tv_shuji_fenlei_look_more.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							Intent intent = new Intent(context, Activity_ColumnBookList.class);
							intent.putExtra("subjectTitle", COLNAME);
							intent.putExtra("subjectUrl", Constants.CATEGORY_BOOKS_URL);
							intent.putExtra("subjectID", COLID);

							startActivity(intent);
						}
					});

					// Becomes this section's grid data; MyGridViewAdapter.getCount calls size() on
					// it, so a null bookList would throw there.
					List<Map<String, String>> bookList = (List<Map<String, String>>) columnMap.get("bookList");
					MyGridView myGridView = (MyGridView) viewColumn.findViewById(R.id.mgv_shuji_fenlei_item);
					myGridView.setAdapter(new MyGridViewAdapter(context, bookList));

					// Sections are appended in the order the server returned them.
					ll_books_catagory_grid.addView(viewColumn);
				}

			}
		}

		@Override
		protected ArrayList<Object> doInBackground(String... params)
		{
			return DataManager.getModelList1(params[0], params[1], params[2], params[3], ModelXMLHandler.MODEL_CATEGORY_AND_BOOKS);
		}
	}

	class MyGridViewAdapter extends BaseAdapter
	{
		private List<Map<String, String>> list;
		private Context _context;

		public MyGridViewAdapter(Context context, List<Map<String, String>> list)
		{
			this._context = context;
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not the row's map.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final Map<String, String> map = list.get(position);
			ViewHolder2 holder2;
			// View-holder pattern: the three child views are looked up only when a row is first
			// inflated, then reused through the tag.
			if (convertView == null)
			{
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(_context).inflate(R.layout.gridviewitem, parent, false);
				holder2.imgbook = (ImageView) convertView.findViewById(R.id.imgbook);
				holder2.txtauthor = (TextView) convertView.findViewById(R.id.txtauthor);
				holder2.txtbookname = (TextView) convertView.findViewById(R.id.txtbookname);
				convertView.setTag(holder2);
			}
			else
			{
				holder2 = (ViewHolder2) convertView.getTag();
			}
			// Covers load through the fetcher from ImageFetcher.Instance; its loading image is set
			// again on every row.
			ImageFetcher imgFetcher = ImageFetcher.Instance(context);
			imgFetcher.setLoadingImage(R.drawable.banner_default);
			imgFetcher.loadImage(map.get("COVERURL"), holder2.imgbook);
			holder2.txtauthor.setText(map.get("BOOKAUTHORS"));
			holder2.txtbookname.setText(map.get("BOOKNAME"));
			final String BOOKID = map.get("BOOKID");
			final String isBuy = map.get("isBuy");
			// The listener is set on every call, including for reused views, so a recycled row
			// opens the book now bound to it, passing BOOKID as bookID and isBuy as ISBUY.
			convertView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent it = new Intent(_context, BookDetailActivity.class);
					it.putExtra("bookID", BOOKID);
					it.putExtra("ISBUY", isBuy);
					startActivity(it);
				}
			});
			return convertView;
		}

		class ViewHolder2
		{
			ImageView imgbook;
			TextView txtauthor, txtbookname;
		}
	}

}
