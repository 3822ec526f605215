/*
 * Shows the user's downloaded and downloading books as a three-column grid, lets them pause,
 * resume or delete downloads, and opens finished books in the reader. Download and cover
 * broadcasts reach DownloadProgressReceiver, which turns each into a message carrying its Book for
 * the handler. The handler finds that book's row by the view id that getView set to the book's
 * mOrder, and updates only that row. Covers are decoded off the main thread by LoadCoverTask and
 * kept in an LRU memory cache that onStop empties. The grid and the edit flag are static, which
 * lets the static edit method reach them; refreshShelf rebuilds the adapter on each resume and
 * after each delete.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.book.BookReadActivity;
import com.bellelio.android.bookreader.data.Book;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.CoverDownloadTask;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.data.ModelXMLHandler;
import com.bellelio.android.bookreader.data.PurchasedBooksManager;
import com.bellelio.android.bookreader.data.ShelvesDataManager;
import com.bellelio.android.bookreader.util.ImageCache;
import com.bellelio.android.bookreader.util.ImageResizer;
import com.bellelio.android.bookreader.util.MyLog;
import com.bellelio.android.bookreader.util.MyToast;
import com.bellelio.android.bookreader.util.RecyclingBitmapDrawable;
import com.bellelio.android.bookreader.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ly.count.android.api.Countly;

public class ShelfActivity extends Activity implements View.OnClickListener {

	private static final String TAG = ShelfActivity.class.getSimpleName();

	/**
	 * Grid column count; getCount rounds the number of books up to a multiple of it so the last
	 * row is padded.
	 */
	private static final int ROW_COUNT = 3;

	/**
	 * Window in milliseconds within which a second back press closes the activity.
	 */
	private static final long WAIT_TIME = 2000L;

	
	private List<Book> bookList;

	private ImageView iv_message_close;

	private LinearLayout ll_message_title;

	private TextView tushuname;
	private TextView tushucon;

	private LinearLayout tjbdly;

	public boolean isRunning = false;

	/**
	 * Static, so the static edit method and the handler share one grid; each onCreate overwrites
	 * it with the current layout's grid.
	 */
	private static GridView gv;

	/**
	 * Edit mode flag: when true, item clicks ask to delete instead of opening the book, and rows
	 * show the delete icon.
	 */
	private static boolean isEditable = false;
	/**
	 * Set true while refreshShelf swaps in a new adapter and false once it has done so.
	 */
	public boolean isDrawing = false;

	private IntentFilter filter;
	private DownloadProgressReceiver receiver;

	/**
	 * Time of the last back press that showed the quit toast; starting at zero means the first
	 * press always shows it.
	 */
	private long lastTime = 0l;

	/**
	 * Handler message codes; every message's obj must be the Book it concerns, since handleMessage
	 * casts it.
	 */
	public static final int MSG_START_DOWNLOAD = 100004;
	public static final int MSG_PROGRESS = 100005;

	public static final int MSG_DOWN_OVER = 100006;

	public static final int MSG_DOWN_HIDEBTN = 100007;
	public static final int MSG_BOOK_PAUSE = 100008;
	public static final int MSG_TRY_TO_DELETE = 100009;
	public static final int MSG_DOWNLOAD_FREE_BOOK = 100010;

	public static final int MSG_COVER_DOWNLOAD_OVER = 100011;

	/**
	 * Zero means not yet read from resources; the getters fill these on first use and reuse them
	 * afterwards.
	 */
	private static int COVER_WIDTH = 0;
	private static int COVER_HEIGHT = 0;

	/**
	 * The dimension is read only once; because the field is static, later calls from any instance
	 * return the stored value.
	 */
	private int getCoverWidth() {
		if (COVER_WIDTH == 0) {
			COVER_WIDTH = getResources().getDimensionPixelSize(
					R.dimen.shelf_cover_width);
		}
		return COVER_WIDTH;
	}

	private int getCoverHeight() {
		if (COVER_HEIGHT == 0) {
			COVER_HEIGHT = getResources().getDimensionPixelSize(
					R.dimen.shelf_cover_height);
		}
		return COVER_HEIGHT;
	}

	/**
	 * Share of the VM's maximum heap given to the cover cache.
	 */
	private static final float MEM_CACHE_SIZE_PERCENT = 0.05f;
	/**
	 * Keyed by cover file path, with sizes counted in kilobytes by the overridden sizeOf.
	 */
	private LruCache<String, BitmapDrawable> mMemoryCache;

	/**
	 * Runs on the main thread and applies one Book event to that book's grid row.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			Book b = (Book) msg.obj;
			/**
			 * 为了防止在创建控件的交叉期，调用notifyDataChangedSet时出现空指针
			 */
			View bookItemView = gv.findViewById(b.mOrder);
			// Any message, whatever its type, is dropped when the book's row is not currently laid
			// out, because there is no holder to update.
			if (bookItemView == null) {
				MyLog.d("continue", "find bookItemView null,book title="
						+ b.mName);
				return;
			}

			ViewHolder viewHolder = (ViewHolder) bookItemView.getTag();
			switch (msg.what) {
			case MSG_START_DOWNLOAD:
				Utils.startDownloadTask(b, ShelfActivity.this);
				break;
			case MSG_PROGRESS:
				// 更新进度条
				ProgressBar mPb = viewHolder.pb;
				// The bar's max is 1000, set in setBookItemView, so a rate of 0.25 gives a
				// progress of 250.
				int progressValue = (int) (mPb.getMax() * b.mCurrentRate);
				mPb.setProgress(progressValue);
				break;
			case MSG_DOWN_OVER:
				if (b.state == Book.DOWNLOAD_SUCCESS) {
					MyToast.show(ShelfActivity.this, "下载成功", Toast.LENGTH_SHORT);
				}
				// Rebinds the whole row so its bar and action icon match the book's final state.
				setBookItemView(b, viewHolder, isEditable);
				break;
			case MSG_DOWN_HIDEBTN:
				viewHolder.pb.setVisibility(View.INVISIBLE);
				viewHolder.ivAction.setImageResource(R.drawable.unzip);
				// 避免重复点击
				viewHolder.ivAction.setOnClickListener(null);
				break;
			case MSG_COVER_DOWNLOAD_OVER:
				// The cover file is now on disk; it is decoded and set only if the view's tag
				// still names this path.
				LoadCoverTask mLoadCoverTask = new LoadCoverTask(
						viewHolder.ivCover);
				mLoadCoverTask.execute(b.mCoverPath);
				break;
			case MSG_TRY_TO_DELETE:
				AlertDialog dialog;
				// Building or showing the dialog can throw; the error is logged and nothing is
				// deleted.
				try {
					dialog = new AlertDialog.Builder(ShelfActivity.this)
							.setIcon(
									ShelfActivity.this.getResources()
											.getDrawable(
													android.R.drawable.ic_dialog_info))
							.setTitle(
									ShelfActivity.this.getResources()
											.getString(R.string.tip))
							.setMessage(
									String.format(
											ShelfActivity.this.getResources()
													.getString(
															R.string.confirm_to_delete),
											b.mName))
							.setNegativeButton(
									ShelfActivity.this.getResources()
											.getString(R.string.cancel), null)
							.setPositiveButton(
									ShelfActivity.this.getResources()
											.getString(R.string.delete),
									new MyDialogListener(b)).create();
					dialog.show();
				} catch (Exception e) {
					Log.e("mouee", "弹出错误提示异常", e);
				}
				break;
			case MSG_BOOK_PAUSE:
				// Rebinding refreshes the action icon from the book's new state.
				setBookItemView(b, viewHolder, isEditable);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRunning = true;
		setContentView(R.layout.activity_shelf);

		
		iv_message_close = (ImageView) findViewById(R.id.iv_message_close);
		iv_message_close.setOnClickListener(this);
		ll_message_title = (LinearLayout) findViewById(R.id.ll_message_title);
		tushuname = (TextView) findViewById(R.id.tushutjname); // 书名
		tushucon = (TextView) findViewById(R.id.tushutjcontent); // 书描述
		tjbdly = (LinearLayout) findViewById(R.id.tjbdlly);

		// 加载图书推荐
		loadBooktuijian();
		gv = (GridView) findViewById(R.id.gv_shelf);
		View emptyView = findViewById(R.id.tv_empty_shelf);
		// Shown in place of the grid when the adapter count is zero, that is, when there are no
		// books.
		gv.setEmptyView(emptyView);
		// Both actions are routed to DownloadProgressReceiver; the filter is kept so onStart can
		// register a fresh receiver each time.
		filter = new IntentFilter("action_progress");
		filter.addAction("android.intent.action.cover_download_over");

		View flGoToStore = findViewById(R.id.fl_go_to_store);
		View ibtnGoToStore = flGoToStore.findViewById(R.id.ibtn_go_to_store);
		Utils.expandTouchArea(flGoToStore, ibtnGoToStore, 100);
		
		View flEdit = findViewById(R.id.fl_edit_shelf);
		View ibtnEdit = flEdit.findViewById(R.id.ibtn_edit_shelf);
		Utils.expandTouchArea(flEdit, ibtnEdit, 100);

		Countly.sharedInstance().init(this, Constants.APP_SERVER,
				"YOUR_COUNTLY_APP_KEY");

		// Cache size in kilobytes, a fraction of the max VM memory
		int memCacheSize = Math.round(MEM_CACHE_SIZE_PERCENT
				* Runtime.getRuntime().maxMemory() / 1024);
		// Example: with a 64 MB maximum heap, 0.05 × 67,108,864 / 1024 = 3276.8, rounded to 3277
		// KB of covers.
		mMemoryCache = new LruCache<String, BitmapDrawable>(memCacheSize) {

			/**
			 * Measure item size in kilobytes rather than units which is more
			 * practical for a bitmap cache
			 */
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				int bitmapSize = ImageCache.getBitmapSize(value) / 1024;
				// A drawable under 1 KB would otherwise count as zero and never push anything out
				// of the cache.
				if (bitmapSize == 0) {
					bitmapSize = 1;
				}
				return bitmapSize;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					BitmapDrawable oldValue, BitmapDrawable newValue) {
				// Only covers built on older platforms are RecyclingBitmapDrawable (see
				// LoadCoverTask), so only they must be told they have left the cache.
				if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
					// The removed entry is a recycling drawable, so notify it
					// that it has been removed from the memory cache
					((RecyclingBitmapDrawable) oldValue).setIsCached(false);
				}
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver on each start pairs with the unregister in onStop; broadcasts sent while
		// stopped are not received, and onResume's refreshShelf rereads the shelf state instead.
		receiver = new DownloadProgressReceiver();
		registerReceiver(receiver, filter);
		Countly.sharedInstance().onStart();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	
		// Rebuilds the grid on every return to the activity, picking up books and states that
		// changed while the receiver was off.
		refreshShelf();
	}

	@Override
	protected void onStop() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		Countly.sharedInstance().onStop();

		if (mMemoryCache != null) {
			// Frees the decoded covers while the activity is hidden; they are decoded again from
			// file when rows rebind.
			mMemoryCache.evictAll();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;

		ShareSDK.stopSDK(this);
		Global.clear();
		// Empties the "choice" preferences file on every destroy.
		SharedPreferences sp = getSharedPreferences("choice", MODE_PRIVATE);
		sp.edit().clear().commit();
		PurchasedBooksManager.resetBookList();

		// Must run before resetBookList, because it reads the book list that the reset discards.
		saveBookState();
		ShelvesDataManager.resetBookList();
		MyLog.d(TAG, "onDestroy runs");
	}

	/**
	 * 退出应用程序时保存正在下载的图书状态到数据库
	 */
	private void saveBookState() {
		List<Book> list = ShelvesDataManager.getBookList(this);
		for (Book b : list) {
			// Downloading and failed books are both stored as CONNECT_ERROR, which setBookItemView
			// shows with the continue icon on the next launch.
			if (b.state == Book.DOWNLOADING || b.state == Book.CONNECT_ERROR) {
				b.state = Book.CONNECT_ERROR;
				// 持久化到数据库
				ShelvesDataManager.saveBookState(this, b);
			}
		}
	}

	private void refreshShelf() {
		isDrawing = true;
		// The adapter reads this field directly, so it must be set before the adapter is attached.
		bookList = ShelvesDataManager.getBookList(this);
		// A new adapter each time, so every visible row is rebound with current states and ids.
		gv.setAdapter(new BookItemAdapter());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// getItem returns the bookID, or null for a padding cell, so taps on padding do
				// nothing.
				String bookID = (String) parent.getItemAtPosition(position);
				if (bookID != null) {
					Book book = ShelvesDataManager.getBookByID(
							ShelfActivity.this, bookID);
					/*
					 * 如果处于编辑状态，则提示用户是否删除，不是则打开阅读器
					 */
					if (isEditable) {
						if (book != null) {
							handler.obtainMessage(MSG_TRY_TO_DELETE, book)
									.sendToTarget();

						}

					} else {
						if (book != null) {
							// Outside edit mode, books not yet downloaded ignore taps; their
							// action icon handles pause and resume instead.
							if (book.state == Book.DOWNLOAD_SUCCESS) {
								System.out.println("JJJJJJJJJ:  Book.DOWNLOAD_SUCCESS" );
								BookReadActivity.show(ShelfActivity.this, book);
							}

						}

					}
				}
			}
		});
		isDrawing = false;
	}

	/**
	 * Here view is the edit button; flipping the flag and notifying the adapter rebinds every row
	 * with or without its delete icon.
	 */
	public static void edit(View view) {
		isEditable = !isEditable;

		TextView ibtn = (TextView) view;
		if (isEditable) {
			ibtn.setText("取消");
		} else {
			ibtn.setText("编辑");
		}

		// 刷新列表
		BaseAdapter adapter = (BaseAdapter) gv.getAdapter();
		adapter.notifyDataSetChanged();
	}

	public void gotoStore(View view) {
		Intent intent = new Intent(this, StoreActivity.class);
		startActivity(intent);
	}

	class BookItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 行尾若不足三个，则需补充空间
			return (bookList.size()) % ROW_COUNT == 0 ? bookList.size()
					: ((bookList.size()) / ROW_COUNT + 1) * ROW_COUNT;
		}

		@Override
		public Object getItem(int position) {
			return position >= bookList.size() ? null : bookList.get(position).bookID;
		}

		@Override
		public long getItemId(int position) {
			return position >= bookList.size() ? 0 : bookList.get(position).mOrder;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row gets a holder stored as its tag; a recycled row reuses its holder, so the
			// child lookups run once per row view.
			if (convertView == null) {
				convertView = View.inflate(ShelfActivity.this,
						R.layout.book_item_shelf, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (position >= bookList.size()) {
				setEmptyItemView(viewHolder);
				// A padding cell takes no book's id, so the handler can't find it for a book.
				convertView.setId(View.NO_ID);
			}
			else {
				Book book = bookList.get(position);
				setBookItemView(book, viewHolder, isEditable);
				// The id must be mOrder so the handler's findViewById can find this row later.
				convertView.setId(book.mOrder);
			}

			return convertView;
		}

	}

	private class LoadCoverTask extends
			AsyncTask<String, Void, BitmapDrawable> {
		/**
		 * Held weakly so that a pending decode does not keep a discarded row alive.
		 */
		private final WeakReference<ImageView> imageViewReference;
		/**
		 * The cover path, reused in onPostExecute as the cache key and for the tag check.
		 */
		private String data;

		public LoadCoverTask(ImageView imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Decode image in background.
		@Override
		protected BitmapDrawable doInBackground(String... params) {
			data = params[0];
			Bitmap bitmap = null;
			BitmapDrawable drawable = null;

			// String.valueOf turns a null path into the text "null", so decoding always receives a
			// string.
			final String dataString = String.valueOf(data);

			// Decoded near the cover's display size rather than at full resolution.
			bitmap = decodeSampledBitmapFromFile(dataString, getCoverWidth(),
					getCoverHeight());

			if (bitmap != null) {
				if (Utils.hasHoneycomb()) {
					// Running on Honeycomb or newer, so wrap in a standard
					// BitmapDrawable
					drawable = new BitmapDrawable(getResources(), bitmap);
				} else {
					// Running on Gingerbread or older, so wrap in a
					// RecyclingBitmapDrawable
					// which will recycle automagically
					drawable = new RecyclingBitmapDrawable(getResources(),
							bitmap);
				}

			}
			// Null when the file could not be decoded; onPostExecute then leaves the placeholder
			// in place.
			return drawable;
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(BitmapDrawable result) {
			ImageView imageView = imageViewReference.get();
			if (result != null) {
				// Cached even when the row has been recycled, so the next bind of this book finds
				// the cover in loadImage.
				mMemoryCache.put(data, result);
				// A recycled row shows another book by now when its tag holds another path.
				if (imageView != null && data.equals(imageView.getTag())) {
					imageView.setImageDrawable(result);
				}
			}
			
			super.onPostExecute(result);
		}

		/**
		 * Decode and sample down a bitmap from a file to the requested width
		 * and height.
		 * 
		 * @param filename
		 *            The full path of the file to decode
		 * @param reqWidth
		 *            The requested width of the resulting bitmap
		 * @param reqHeight
		 *            The requested height of the resulting bitmap
		 * @return A bitmap sampled down from the original with the same aspect
		 *         ratio and dimensions that are equal to or greater than the
		 *         requested width and height
		 */
		private Bitmap decodeSampledBitmapFromFile(String filename,
				int reqWidth, int reqHeight) {

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// With this flag set, decodeFile returns no bitmap and only fills in the image's width
			// and height in options.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, options);

			// Calculate inSampleSize
			options.inSampleSize = ImageResizer.calculateInSampleSize(options,
					reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			// The second pass does the real decode, scaled down by inSampleSize.
			return BitmapFactory.decodeFile(filename, options);
		}
	}

	/**
	 * Holds one grid row's child views and is stored as that row's tag; the handler reaches it
	 * through the row it finds by the book's mOrder.
	 */
	private static class ViewHolder {
		ImageView ivCover;
		ProgressBar pb;
		TextView tvTitle;
		ImageView ivFileType;
		ImageView ivAction;
		ImageView ivDelete;
		FrameLayout flContent;
		View ivProbation;

		public ViewHolder(View baseView) {
			ivCover = (ImageView) baseView
					.findViewById(R.id.iv_cover_book_item_shelf);
			pb = (ProgressBar) baseView.findViewById(R.id.pb_book_item);
			tvTitle = (TextView) baseView
					.findViewById(R.id.tv_title_book_item_shelf);
			ivFileType = (ImageView) baseView
					.findViewById(R.id.iv_file_type_book_item_shelf);
			ivAction = (ImageView) baseView.findViewById(R.id.iv_action_book_item);
			ivDelete = (ImageView) baseView.findViewById(R.id.iv_delete_book_item);
			flContent = (FrameLayout) baseView.findViewById(R.id.fl_content);
			ivProbation = baseView.findViewById(R.id.iv_probation);
		}
	}

	private class DownloadProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			int type = 0;
			String action = intent.getAction();
			if ("action_progress".equals(action)) {
				// For progress broadcasts the message code comes from the "type" extra; a missing
				// extra gives 0, which matches no handler case.
				type = intent.getIntExtra("type", 0);
			} else if ("android.intent.action.cover_download_over".equals(action)) {
				type = MSG_COVER_DOWNLOAD_OVER;
			}

			String bookID = intent.getStringExtra("bookID");
			Book book = ShelvesDataManager.getBookByID(ShelfActivity.this,
					bookID);
			// Broadcasts for a book no longer on the shelf are dropped.
			if (book != null) {
				handler.obtainMessage(type, book).sendToTarget();
			}

		}
	}

	private void setEmptyItemView(ViewHolder viewHolder) {
		// INVISIBLE rather than GONE keeps the cell's space, so padding cells hold the grid's row
		// shape.
		viewHolder.flContent.setVisibility(View.INVISIBLE);
	}

	/**
	 * Uses the memory cache when it holds the path; otherwise it decodes on the thread pool, so
	 * several covers can load in parallel.
	 */
	private void loadImage(String data, ImageView imageView) {
		if (data != null) {
			BitmapDrawable value = null;

			if (mMemoryCache != null) {
				value = mMemoryCache.get(data);
			}

			if (value != null) {
				imageView.setImageDrawable(value);
				MyLog.d("shelf_cover", "get " + data);
			} else {
				LoadCoverTask mLoadCoverTask = new LoadCoverTask(imageView);
				mLoadCoverTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, data);
				MyLog.d("shelf_cover", "load " + data);

			}
		}
	}

	/**
	 * Binds one book's row; called from getView and from the handler after download events, so it
	 * resets every child the previous book may have changed.
	 */
	private void setBookItemView(final Book book, ViewHolder viewHolder, boolean isEditable) {
		viewHolder.flContent.setVisibility(View.VISIBLE);
		// The placeholder is set first so a recycled row never shows the previous book's cover
		// while the new one loads; the tag names the cover a load may still set.
		viewHolder.ivCover.setImageResource(R.drawable.banner_default);
		viewHolder.ivCover.setTag(book.mCoverPath);
		// If the cover is not on disk yet, CoverDownloadTask is started; when the cover-download
		// broadcast arrives, the handler decodes the file.
		File file = new File(book.mCoverPath);
		if (file.exists()) {
			loadImage(book.mCoverPath, viewHolder.ivCover);
		} else {
			new CoverDownloadTask(this).execute(book);
		}

		// 显示title
		viewHolder.tvTitle.setText(book.mName);

		// A max of 1000 lets the handler scale the download rate into a fine-grained bar.
		viewHolder.pb.setMax(1000);

		// Books with a positive probation rate show the probation marker.
		if (book.mProbationRate>0) {
			viewHolder.ivProbation.setVisibility(View.VISIBLE);
		}else {
			viewHolder.ivProbation.setVisibility(View.GONE);
		}
		
		if (isEditable) {
			viewHolder.ivDelete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivDelete.setVisibility(View.INVISIBLE);
		}

		if (book.state != Book.DOWNLOAD_SUCCESS) {
			/**
			 * 针对还没有下载好的图书，添加上action的点击事件
			 */
			viewHolder.pb.setVisibility(View.VISIBLE);

			viewHolder.ivAction.setVisibility(View.VISIBLE);
			// The tag tells onClick which book this icon belongs to, since recycled rows change
			// it.
			viewHolder.ivAction.setTag(book);
			if (book.state == Book.DOWNLOADING) {
				viewHolder.ivAction.setImageResource(R.drawable.pause_book_download);
				MyLog.d(TAG, "setBookItemView book state==downloading");
			}
			else {
				viewHolder.ivAction.setImageResource(R.drawable.continue_book_download);
				MyLog.d(TAG, "setBookItemView book state!=downloading");
			}
			viewHolder.ivAction.setOnClickListener(this);
		} else { 
			// 隐藏进度条
			viewHolder.pb.setVisibility(View.INVISIBLE);
			// 隐藏操作按钮
			viewHolder.ivAction.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The message close icon and every row's action icon share this listener and are told
		// apart by view id.
		int id = v.getId();
		switch (id) {
		case R.id.iv_message_close:
			ll_message_title.setVisibility(View.GONE);
			break;
		case R.id.iv_action_book_item: // 暂停/继续下载
			final Book b = (Book) v.getTag();
			final ImageView iv = (ImageView) v;
			// Pausing only changes the state and the icon; resuming also posts MSG_START_DOWNLOAD
			// so the handler starts the download task.
			if (b.state == Book.DOWNLOADING) {
				// A paused book gets the same CONNECT_ERROR state as a failed one, so both show
				// the continue icon.
				b.state = Book.CONNECT_ERROR;
				iv.setImageResource(R.drawable.continue_book_download);
			}
			else {
				b.state = Book.DOWNLOADING;
				MyLog.d(TAG, "action continue download");
				iv.setImageResource(R.drawable.pause_book_download);
				handler.obtainMessage(MSG_START_DOWNLOAD, b).sendToTarget();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: with lastTime 0 the first press always shows the toast; a second press 1500 ms
		// later finishes the activity, while one 2500 ms later shows the toast again.
		if ((currentTime - lastTime) >= WAIT_TIME) {
			Toast toast = Toast.makeText(this,
					getResources().getString(R.string.quit_tip),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			lastTime = currentTime;
		} else {
			finish();
		}
	}

	/**
	 * 对话框监听器，若确定，则删除书本
	 *
	 */
	private class MyDialogListener implements DialogInterface.OnClickListener {
		/**
		 * The book chosen when the dialog was built; the listener acts on it even if the grid has
		 * changed since.
		 */
		private Book mBook;

		public MyDialogListener(Book b) {
			mBook = b;
		}

		public void onClick(DialogInterface dialog, int which) {
			// 修改其状态
			if (mBook.state == Book.DOWNLOADING) {
				mBook.state = Book.DELETED;
			}

			ShelvesDataManager.deleteBook(ShelfActivity.this, mBook);

			// Rebuilds the grid so the deleted book's cell disappears and the padding is
			// recomputed.
			refreshShelf();
		}
	}

	/**
	 * 加载图书推荐
	 */
	private void loadBooktuijian() {
		// Runs on the thread pool, so it does not queue behind other tasks started with plain
		// execute.
		LoadBooktuijianTask mLoadBooktuijianTask = new LoadBooktuijianTask();
		mLoadBooktuijianTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				Constants.BOOK_TUIJIAN);
	}

	class LoadBooktuijianTask extends
			AsyncTask<String, Void, ArrayList<Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			// 访问接口获取数据
			return DataManager.getModelList(params[0],
					ModelXMLHandler.MODEL_BOOKTUIJIAN);
		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			super.onPostExecute(result);
			System.out.println("图书推荐" + result);
			// A null or empty result hides the recommendation panel and shows a toast instead.
			if (result != null && result.size() != 0) {
				ArrayList<Object> mModelList = result;
				// 取第一条推荐的信息
				Map<String, String> map = (Map<String, String>) mModelList
						.get(0);
				
				tushuname.setText(map.get("COLNAME"));
				tushucon.setText(map.get("TITLE"));
				
				// Kept final for the click listener, which opens the detail page for this book id.
				final String bookId = map.get("BOOKID");
				
				tjbdly.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShelfActivity.this, BookDetailActivity.class);
						intent.putExtra("bookID", bookId);
						startActivity(intent);
					}
				});
				
			} else {
				Toast.makeText(ShelfActivity.this, "没有阅读排行信息", Toast.LENGTH_LONG)
						.show();
				ll_message_title.setVisibility(View.GONE);
			}
		}
	}
}
