package com.bellelio.android.bookreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.customui.BannerViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Servers;

/** Jobs of the book store, the book detail page, comments and search, against the book server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	@BeforeClass
	public static void servers() {
		Servers.start();
	}

	/** What a phone grants the app: the phone-state permission and a device id. */
	@Before
	public void phone() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
	}

	@Test
	public void booksTabShowsBannerAndSectionsAndOpensBooks() {
		// the first banner request fails (a server error), the reload button brings the banner
		List<standin.BookServer.Ad> ads = Servers.book.ads;
		Servers.book.ads = null;
		final Activity_bookShuji tab;
		try {
			tab = Robolectric.buildActivity(Activity_bookShuji.class).setup().get();
			waitForVisible(tab.findViewById(R.id.btn_item_list));
		} finally {
			Servers.book.ads = ads;
		}
		tab.findViewById(R.id.btn_item_list).performClick();
		final ViewGroup dots = (ViewGroup) tab.findViewById(R.id.ll_container_dots);
		final LinearLayout sections = (LinearLayout) tab.findViewById(R.id.ll_books_catagory_grid);
		Servers.waitFor(new Servers.Condition() {
			public boolean holds() {
				return dots.getChildCount() == 3 && sections.getChildCount() == 5;
			}
		});
		BannerViewPager banner = (BannerViewPager) tab.findViewById(R.id.vp_best);
		banner.setCurrentItem(1);
		assertEquals(R.drawable.dot_red, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		tap(banner);
		assertEquals("4", shadowOf(tab).getNextStartedActivity().getStringExtra("bookID"));

		View free = sections.getChildAt(0);
		assertEquals("免费专区", ((TextView) free.findViewById(R.id.tv_shuji_fenlei_name)).getText().toString());
		assertEquals("文学精选  （10元包月区）", ((TextView) sections.getChildAt(1).findViewById(R.id.tv_shuji_fenlei_name)).getText().toString());
		GridView grid = (GridView) free.findViewById(R.id.mgv_shuji_fenlei_item);
		assertEquals(3, grid.getChildCount());
		grid.getChildAt(1).performClick();
		assertEquals("3", shadowOf(tab).getNextStartedActivity().getStringExtra("bookID"));

		// "more" of the free zone, padded to 11 books for a second page
		List<String> books = column(140).books;
		column(140).books = new ArrayList<String>(books);
		column(140).books.addAll(java.util.Arrays.asList("2", "4", "5", "7", "8", "1", "3", "6"));
		try {
			free.findViewById(R.id.tv_shuji_fenlei_look_more).performClick();
			Activity_ColumnBookList list = Robolectric.buildActivity(Activity_ColumnBookList.class, shadowOf(tab).getNextStartedActivity()).setup().get();
			assertEquals("免费专区", ((TextView) list.findViewById(R.id.tv_title_top_bar)).getText().toString());
			final PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.lv_column_books);
			final ListView lv = ptr.getRefreshableView();
			waitForCount(lv, 10);
			lv.setSelection(9);
			drag(lv, 0.8f, 0.5f);
			waitForCount(lv, 11);
			lv.setSelection(0);
			drag(ptr, 0.1f, 0.9f);
			waitForCount(lv, 10);
			lv.getAdapter().getView(0, null, lv).performClick();
			assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("bookID"));
		} finally {
			column(140).books = books;
		}
	}

	@Test
	public void searchFromTheHubPagesAndStartsAfreshForANewKeyword() {
		Activity hub = Robolectric.buildActivity(Activity_Mainbook.class).setup().get();
		hub.findViewById(R.id.search).performClick();
		ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		EditText key = (EditText) search.findViewById(R.id.searchView);
		ListView lv = ((PullToRefreshListView) search.findViewById(R.id.lv_search_books)).getRefreshableView();
		// five more books from the same presses, for a second page of "出版社"
		List<standin.BookServer.Book> books = new ArrayList<standin.BookServer.Book>(Servers.book.books);
		Gson gson = new Gson();
		for (int i = 0; i < 5; i++) {
			standin.BookServer.Book copy = gson.fromJson(gson.toJson(books.get(i)), standin.BookServer.Book.class);
			copy.id = "9" + i;
			Servers.book.books.add(copy);
		}
		try {
			key.setText("出版社");
			search.findViewById(R.id.search).performClick();
			waitForCount(lv, 10);
			lv.setSelection(9);
			drag(lv, 0.8f, 0.5f);
			waitForCount(lv, 13);
		} finally {
			Servers.book.books = books;
		}
		key.setText("灯塔");
		search.findViewById(R.id.search).performClick();
		waitForCount(lv, 1);
		TextView title = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.txt2);
		assertEquals("海边的灯塔", title.getText().toString());
		lv.getAdapter().getView(0, null, lv).performClick();
		assertEquals("5", shadowOf(search).getNextStartedActivity().getStringExtra("bookID"));

		key.setText("没有这本书");
		search.findViewById(R.id.search).performClick();
		waitForCount(lv, 0);
		assertEquals("没有搜索信息", ShadowToast.getTextOfLatestToast());
	}

	static standin.BookServer.Column column(int id) {
		for (standin.BookServer.Column c : Servers.book.columns) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	static void waitForVisible(final View view) {
		Servers.waitFor(new Servers.Condition() {
			public boolean holds() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Waits until the list's adapter holds n rows (headers and footers aside). */
	static void waitForCount(final ListView lv, final int n) {
		Servers.waitFor(new Servers.Condition() {
			public boolean holds() {
				ListAdapter a = lv.getAdapter();
				int extra = a instanceof HeaderViewListAdapter ? lv.getHeaderViewsCount() + lv.getFooterViewsCount() : 0;
				return a != null && a.getCount() - extra == n;
			}
		});
	}

	/** A slow finger drag over the view, from and to fractions of its height. */
	static void drag(View view, float from, float to) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y0 = view.getHeight() * from, y1 = view.getHeight() * to;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, y1, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
	}
}
