/*
 * Searches books by keyword and shows the results as a ranked, pull-to-refresh list that pages in
 * ten at a time. The user ID and shelf ID read from preferences, the last submitted query in str
 * and the offset in start are shared by the click, refresh and last-item handlers. Each of these
 * handlers sets start and then calls loadData. LoadSearchDataTask posts the query, parses the XML
 * reply into models and either replaces the adapter data (offset "0") or appends to it. Tapping a
 * row opens BookDetailActivity for that book.
 */
package com.bellelio.android.bookreader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.bellelio.app.common.HttpManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySearch extends ImageCacheActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	/**
	 * Banner and preview fetchers each get their own memory-cache share in initImageCache; the
	 * preview fetcher is static, so it is held at class level.
	 */
	private ImageFetcher imageFetcherForBanner;

	private static ImageFetcher imageFetcherForPreview;

	private PullToRefreshListView lv_search_books;

	MyLvAdapter ma;

	private ImageView qk, search;
	private static final String IMAGE_CACHE_DIR = "imageCache";
	private EditText searchView;

	public static final int MSG_WHAT_MENU_ITEM_SELECTED = 0;

	SharedPreferences sp;
	String userid, shelfid;
	/**
	 * Paging offset kept as a string because it is sent straight to the server; "0" means a fresh
	 * first page.
	 */
	String start = "0";
	/**
	 * The last submitted query, reused by pull-to-refresh and by later page loads; null until the
	 * search button is first pressed with text.
	 */
	String str;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		userid = sp.getString("userID", "");
		shelfid = sp.getString("shelfid", "");
		initView();
		setLis();
		ma = new MyLvAdapter(this);
		lv_search_books.setAdapter(ma);
		lv_search_books.setOnRefreshListener(this);
		lv_search_books.setOnLastItemVisibleListener(this);
		// No search runs at creation; the adapter starts empty, and the first request waits for
		// the search button or a pull.
		lv_search_books.setDataAll();
		lv_search_books.onRefreshComplete();
	}

	private void initImageCache() {
		// All three caches share IMAGE_CACHE_DIR but take 20%, 5% and 10% of memory respectively.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.2f);
		ImageFetcher.Instance(this).addImageCache(this.getSupportFragmentManager(), cacheParams);

		// 广告条图片缓存
		ImageCache.ImageCacheParams cacheParams2 = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams2.setMemCacheSizePercent(0.05f);
		imageFetcherForBanner = new ImageFetcher(this, 0, 0);
		imageFetcherForBanner.addImageCache(this.getSupportFragmentManager(), cacheParams2);
		// 预览图缓存
		ImageCache.ImageCacheParams cacheParams3 = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams3.setMemCacheSizePercent(0.1f);
		imageFetcherForPreview = new ImageFetcher(this, 0, 0);
		imageFetcherForPreview.addImageCache(this.getSupportFragmentManager(), cacheParams3);
	}

	public void initView() {
		lv_search_books = (PullToRefreshListView) findViewById(R.id.lv_search_books);
		searchView = (EditText) findViewById(R.id.searchView);
		qk = (ImageView) findViewById(R.id.qkimg);
		search = (ImageView) findViewById(R.id.search);
		qk.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	public void goBack(View v) {
		super.onBackPressed();
	}

	public void onClick(View v) {
		if (qk == v) {
			searchView.setText("");
		} else if (v == search) {
			str = searchView.getText().toString();
			// A blank field shows a toast and sends no request; otherwise the offset resets so the
			// results replace the current list.
			if ("".equals(str)) {
				Toast.makeText(ActivitySearch.this, "所填信息为空", Toast.LENGTH_SHORT).show();
			} else {
				start = "0";
				loadData();
			}
		}
	}

	public void loadData() {
		LoadSearchDataTask sdt = new LoadSearchDataTask();
		// Run on the thread pool executor so that search tasks can run in parallel rather than
		// queue behind other AsyncTasks.
		sdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userid, str, shelfid, start);
	}

	public void setLis() {
		searchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon stays INVISIBLE rather than GONE, so the layout keeps its space
				// while the field is empty.
				if (searchView.length() < 1) {
					qk.setVisibility(View.INVISIBLE);
				} else {
					qk.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	class MyLvAdapter extends AbstractEntityAdapter<Map<String, String>> {
		public MyLvAdapter(Context context) {
			super(context);

		}

		@Override
		protected View makeView(int position, View v, ViewGroup parent) {
			View view = inflater.inflate(R.layout.ranklistitem, null, false);
			TextView t1 = (TextView) view.findViewById(R.id.txt1);
			TextView t2 = (TextView) view.findViewById(R.id.txt2);
			TextView t3 = (TextView) view.findViewById(R.id.txt3);
			ImageView img = (ImageView) view.findViewById(R.id.imgicon);
			System.out.println("map.get()" + data.get(position).get("COVERURL"));
			// The cover URL is the resource base plus the row's relative COVERURL, loaded through
			// the shared ImageFetcher with a banner placeholder.
			String imgurl = Constants.RESOURCE_BASE_URL1 + data.get(position).get("COVERURL");
			System.out.println("imgurl       " + imgurl);
			ImageFetcher imageFetcher = ImageFetcher.Instance(ActivitySearch.this);
			imageFetcher.setLoadingImage(R.drawable.banner_default);
			imageFetcher.loadImage(imgurl, img);
			LinearLayout lly = (LinearLayout) view.findViewById(R.id.lly);
			// Rank shown is one-based: position 0 displays "1".
			t1.setText(String.valueOf(position + 1));
			t2.setText(data.get(position).get("BOOKNAME").toString());
			// Captured as final so that the click listener opens this row's book even after the
			// row has scrolled away.
			final String bookId = data.get(position).get("BOOKID");
			System.out.println("bookid````````````" + data.get(position).get("BOOKID"));

			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(ActivitySearch.this, BookDetailActivity.class);
					intent.putExtra("bookID", bookId);
					startActivity(intent);
				}

			});
			return view;

		}

	}

	@Override
	public void onLastItemVisible() {
				// Advances by the page size sent in the request: for example, after the first
				// page, start goes "0" to "10" and the next ten results are appended.
				int s = Integer.parseInt(start) + 10;
				start = String.valueOf(s);
				loadData();
				System.out.println("start" + start);
				lv_search_books.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling always restarts from the first page; with no query yet, it only ends the
				// refresh animation and prompts for text.
				start = "0";
				if ("".equals(str) || str == null) {
					lv_search_books.onRefreshComplete();
					lv_search_books.setDataAll();
					Toast.makeText(ActivitySearch.this, "请填写要搜索的内容", Toast.LENGTH_SHORT).show();
					return;
				}
				loadData();
				lv_search_books.setDataLoading();
	}

	class LoadSearchDataTask extends AsyncTask<String, Object, Object> {
		/** The offset this request asks for; its page replaces or is appended by it. */
		String start = ActivitySearch.this.start;

		@Override
		protected Object doInBackground(String... params) {
			// Params arrive in loadData's order: userid, query, shelfid, start; pageSize is fixed
			// at 10 to match the step in onLastItemVisible.
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("bookShelfId", params[2]);
			data.put("start", params[3]);
			data.put("pageSize", "10");
			data.put("userId", params[0]);
			data.put("key", params[1]);
			String result = HttpManager.postDataToUrl(Constants.SEARCHBOOK, data);
			System.out.println("result      " + result);
			// An empty reply or a failed UTF-8 encoding returns null, which onPostExecute reports
			// as no search results.
			if (TextUtils.isEmpty(result)) {
				return null;
			}
			InputStream in = null;
			try {
				in = new ByteArrayInputStream(result.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e1) {
				return null;
			}
			ArrayList<Object> models = new ArrayList<Object>();
			try {
				in = new ByteArrayInputStream(result.getBytes("utf-8"));
				// The reply is parsed with the rank model handler; each resulting model is a map
				// whose "books" entry holds the row maps the adapter shows.
				ModelXMLHandler handler = new ModelXMLHandler(models, ModelXMLHandler.MODEL_RANK);
				DataManager.decodeModel(in, handler);
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			return models;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			ArrayList<Object> models = (ArrayList<Object>) result;

			if (models == null) {
				Toast toast = Toast.makeText(ActivitySearch.this, "没有搜索信息", Toast.LENGTH_LONG);
				toast.show();
				return;
			}
			System.out.println("阅读排行" + result);
			for (Object bs : models) {
				Map<String, Object> map1 = (Map<String, Object>) bs;
				List<Map<String, String>> List1 = (List<Map<String, String>>) map1.get("books");
				if (List1 != null && List1.size() > 0 && !"".equals(List1)) {
					// Offset "0" replaces the list; any other offset appends, building up the
					// paged results.
					if (start.equals("0")) {
						ma.setData(List1);
					} else {
						ma.addAll(List1);
					}
				} else {
					// An empty first page clears the list and shows a no-results toast; an empty
					// later page only ends loading and keeps the rows already shown.
					if (start.equals("0")) {
						ma.setData(List1);
						Toast.makeText(ActivitySearch.this, "没有搜索信息", Toast.LENGTH_LONG).show();
					}
					lv_search_books.setDataAll();
					lv_search_books.onRefreshComplete();
				}

				lv_search_books.setDataAll();
				lv_search_books.onRefreshComplete();
			}

		}

	}
}
