package com.bellelio.android.bookreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.customui.BannerViewPager;
import com.bellelio.android.bookreader.customui.PagerContainer;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.data.PurchasedBooksManager;
import com.bellelio.android.bookreader.data.ShelvesDataManager;
import com.bellelio.android.bookreader.provider.MySuggestionProvider;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Servers;

/** Jobs of the book store, the book detail page, comments and search, against the book server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	@BeforeClass
	public static void servers() {
		Servers.start();
	}

	/**
	 * What a phone grants the app: the phone-state permission and a device id; and a fresh start,
	 * with no purchased list cached for an earlier test's user.
	 */
	@Before
	public void phone() {
		PurchasedBooksManager.resetBookList();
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

		// "more" of the free zone, with 8 more books for a second page
		List<standin.BookServer.Book> books = Servers.book.books;
		List<String> free3 = column(140).books;
		column(140).books = new ArrayList<String>(free3);
		column(140).books.addAll(copies(8));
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
			column(140).books = free3;
			Servers.book.books = books;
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
		List<standin.BookServer.Book> books = Servers.book.books;
		copies(5);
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

	@Test
	public void storeMenuSwitchesSectionsAndKeepsTheChoice() {
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		shelf.findViewById(R.id.ibtn_go_to_store).performClick();
		Intent toStore = shadowOf(shelf).getNextStartedActivity();
		ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class, toStore).setup();
		StoreActivity store = controller.get();

		// Best: the recommended grid, the banner with its dots, "more"
		View best = section(store, R.string.best_tag);
		final AbsListView grid = (AbsListView) best.findViewById(R.id.fl_container_editor_recommend).findViewById(R.id.lv_item_list);
		final ViewGroup dots = (ViewGroup) best.findViewById(R.id.ll_container_dots);
		Servers.waitFor(new Servers.Condition() {
			public boolean holds() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 6 && dots.getChildCount() == 3;
			}
		});
		tap(best.findViewById(R.id.vp_best));
		assertEquals("2", shadowOf(store).getNextStartedActivity().getStringExtra("bookID"));
		best.findViewById(R.id.ibtn_more_best).performClick();
		Intent more = shadowOf(store).getNextStartedActivity();
		List<standin.BookServer.Book> books = Servers.book.books;
		List<String> recommended = column(19).books;
		column(19).books = new ArrayList<String>(recommended);
		column(19).books.addAll(copies(7));
		try {
			SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class, more).setup().get();
			ListView topic = (ListView) subject.findViewById(R.id.lv_item_list);
			waitForCount(topic, 10);
			topic.setSelection(11);
			drag(topic, 0.8f, 0.5f);
			waitForCount(topic, 13);
			topic.performItemClick(null, 1, 0);
			assertEquals("2", Global.getModel().mBookID);
			assertEquals(BookDetailActivity.class.getName(), shadowOf(subject).getNextStartedActivity().getComponent().getClassName());
		} finally {
			column(19).books = recommended;
			Servers.book.books = books;
		}

		// the menu: Latest, Rank, Category with "All", Press, Account, Search
		ViewGroup menu = (ViewGroup) store.findViewById(R.id.menu_frame);
		store.findViewById(R.id.ibtn_switch_menu).performClick();
		menu.findViewWithTag("1").performClick();
		waitForCount(list(store, R.string.latest_tag), 8);
		menu.findViewWithTag("2").performClick();
		ListView rank = list(store, R.string.rank_tag);
		waitForCount(rank, 8);
		assertEquals(View.VISIBLE, rank.getAdapter().getView(1, null, rank).findViewById(R.id.iv_rank).getVisibility());
		menu.findViewWithTag("3").performClick();
		ListView categories = list(store, R.string.category_tag);
		waitForCount(categories, 5);
		View all = categories.getAdapter().getView(0, null, categories);
		assertEquals("全部 8", text(all, R.id.tv_name_category_item) + " " + text(all, R.id.tv_count_category_item));
		menu.findViewWithTag("4").performClick();
		ListView presses = list(store, R.string.press_tag);
		waitForCount(presses, 3);
		assertEquals("晨光出版社", text(presses.getAdapter().getView(0, null, presses), R.id.tv_press_item));
		menu.findViewWithTag("5").performClick();
		waitForCount(list(store, R.string.account_tag), 4);

		// the choice survives a restart
		controller.pause().stop().destroy();
		store = Robolectric.buildActivity(StoreActivity.class, toStore).setup().get();
		waitForCount(list(store, R.string.account_tag), 4);
		assertEquals(R.drawable.account_title, shadowOf(((ImageView) store.findViewById(R.id.iv_title_unit)).getDrawable()).getCreatedFromResId());
	}

	@Test
	@Config(shadows = SearchService.class)
	public void storeSearchSubmitsKeepsTheQueryAndListsResults() {
		ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
		StoreActivity store = controller.get();
		store.findViewById(R.id.ibtn_switch_menu).performClick();
		((ViewGroup) store.findViewById(R.id.menu_frame)).findViewWithTag("6").performClick();
		View search = section(store, R.string.search_tag);

		// hot words and hot books
		final AbsListView words = (AbsListView) search.findViewById(R.id.lv_item_list);
		final ViewGroup dots = (ViewGroup) search.findViewById(R.id.ll_container_dots);
		Servers.waitFor(new Servers.Condition() {
			public boolean holds() {
				return words.getAdapter() != null && words.getAdapter().getCount() == 6 && dots.getChildCount() == 2;
			}
		});
		ViewPager hot = (ViewPager) search.findViewById(R.id.vp_hot_search);
		((ViewGroup) hot.getChildAt(0)).getChildAt(1).performClick();
		assertEquals("4", shadowOf(store).getNextStartedActivity().getStringExtra("bookID"));

		// typed and submitted: the store gets the search, keeps the query and lists the results
		SearchView searchView = (SearchView) search.findViewById(R.id.searchView);
		Resources system = Resources.getSystem();
		((TextView) searchView.findViewById(system.getIdentifier("search_src_text", "id", "android"))).setText("管理");
		searchView.findViewById(system.getIdentifier("search_go_btn", "id", "android")).performClick();
		controller.newIntent(shadowOf(store).getNextStartedActivity());
		ListView results = results(store);
		waitForCount(results, 2);
		assertEquals("管理的常识", text(results.getAdapter().getView(1, null, results), R.id.tv_title_book_item));
		Cursor recent = store.getContentResolver().query(Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/suggestions"),
				new String[] { "query" }, null, null, null);
		assertTrue(recent.moveToFirst());
		assertEquals("管理", recent.getString(0));

		// clearing the box goes back to the hot words; a hot word searches
		searchView.setQuery("", false);
		words.performItemClick(words.getAdapter().getView(0, null, words), 0, 0);
		controller.newIntent(shadowOf(store).getNextStartedActivity());
		results = results(store);
		waitForCount(results, 2);
		assertEquals("山城旧事", text(results.getAdapter().getView(1, null, results), R.id.tv_title_book_item));
	}

	@Test
	public void bookDetailShowsInfoPreviewsAndComments() {
		LinearLayout sections = booksTab();
		GridView business = (GridView) sections.getChildAt(2).findViewById(R.id.mgv_shuji_fenlei_item);
		business.getChildAt(0).performClick();
		Intent open = shadowOf((Activity) sections.getContext()).getNextStartedActivity();
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
		waitForText(detail.findViewById(R.id.tv_title_info), "管理的常识");
		View info = detail.findViewById(R.id.fl_container_basic_info);
		assertEquals("出版社：晨光出版社 作者：王正 EPUB", text(info, R.id.tv_press_info) + " " + text(info, R.id.tv_author_info) + " "
				+ info.findViewById(R.id.iv_file_type).getContentDescription());
		assertTrue(text(info, R.id.tv_size_info).matches("大小：[0-9.]+K"));
		assertEquals("12.00金币", text(info, R.id.tv_price_detail));
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_charge).getVisibility());
		waitForDrawable((ImageView) info.findViewById(R.id.iv_book_cover));

		// the description opens and closes (legacy graphics measure no line breaks, so the
		// switch that a long text shows is clicked as it is)
		TextView expand = (TextView) info.findViewById(R.id.switch_description);
		expand.performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.tv_description_long).getVisibility());
		assertEquals("收起", expand.getText().toString());
		expand.performClick();
		assertEquals(View.GONE, info.findViewById(R.id.tv_description_long).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.tv_description_short).getVisibility());

		// the comment preview, its count and average also in the header
		ViewGroup items = (ViewGroup) detail.findViewById(R.id.fl_container_comment_preview).findViewById(R.id.ll_container);
		waitForFirst(items, "案例不错，后半部分略浅。");
		assertEquals("李娜", text(items.getChildAt(0), R.id.tv_user_name));
		assertEquals("(1)", text(info, R.id.tv_sum_comment));
		assertEquals(3f, ((RatingBar) info.findViewById(R.id.rating_bar)).getRating(), 0.01f);

		// the preview images; a tap opens the image screen
		View previews = detail.findViewById(R.id.fl_container_image_preview);
		final ViewGroup dots = (ViewGroup) previews.findViewById(R.id.ll_container_dots);
		Servers.waitFor(new Servers.Condition() {
			public boolean holds() {
				return dots.getChildCount() == 2;
			}
		});
		ViewPager pager = ((PagerContainer) previews.findViewById(R.id.pager_container)).getViewPager();
		ImageView first = (ImageView) pager.getChildAt(0);
		waitForDrawable(first);
		first.performClick();
		Intent image = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
		ImageDetailActivity full = Robolectric.buildActivity(ImageDetailActivity.class, image).setup().get();
		ViewPager pages = (ViewPager) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pages.getAdapter().getCount());
		waitForDrawable((ImageView) pages.getChildAt(0));
	}

	@Test
	public void detailActionFollowsPriceOfferPurchaseAndShelf() {
		// a free book of its own ("90", a copy of book 1) first in the free zone, to download
		List<standin.BookServer.Book> books = Servers.book.books;
		List<String> free3 = column(140).books;
		column(140).books = new ArrayList<String>(free3);
		column(140).books.add(0, copies(1).get(0));
		try {
			LinearLayout sections = booksTab();
			Activity tab = (Activity) sections.getContext();
			Servers.logIn(tab, "zhangwei", "123456");
			View priced = detail(sections, 1, 0);
			assertEquals("3.50金币 试读", text(priced, R.id.tv_price_detail) + " " + text(priced, R.id.tv_pilot));
			assertEquals("免费下载", text(detail(sections, 1, 1), R.id.tv_action_detail)); // a priced book offered free
			assertEquals("下载", text(detail(sections, 2, 0), R.id.tv_action_detail)); // bought before
			View free = detail(sections, 0, 0);
			assertEquals("免费下载", text(free, R.id.tv_action_detail));
			free.findViewById(R.id.ibtn_action_detail).performClick();
			waitForText(free.findViewById(R.id.tv_action_detail), "阅读");
			assertEquals("阅读", text(detail(sections, 0, 0), R.id.tv_action_detail)); // on the shelf
			ShelvesDataManager.deleteBook(tab, ShelvesDataManager.getBookByID(tab, "90"));
		} finally {
			column(140).books = free3;
			Servers.book.books = books;
		}
	}

	@Test
	public void commentsAllOneAndWritten() {
		Activity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
		Servers.logIn(login, "zhangwei", "123456");
		LinearLayout sections = booksTab();
		List<standin.BookServer.Comment> saved = Servers.book.comments;
		Servers.book.comments = new ArrayList<standin.BookServer.Comment>(saved);
		for (int i = 1; i <= 12; i++) {
			standin.BookServer.Comment c = new standin.BookServer.Comment();
			c.id = "c" + i;
			c.book = "1";
			c.user = "3";
			c.stars = 6;
			c.date = "2018-06-" + (10 + i) + " 08:00";
			c.text = "第" + i + "条";
			Servers.book.comments.add(c);
		}
		try {
			View info = detail(sections, 0, 0);
			BookDetailActivity detail = (BookDetailActivity) info.getContext();
			final View preview = detail.findViewById(R.id.fl_container_comment_preview);
			waitForText(preview.findViewById(R.id.tv_all_comments), "所有留言（14）");
			ViewGroup items = (ViewGroup) preview.findViewById(R.id.ll_container);
			assertEquals(10, items.getChildCount()); // five comments, each with a divider
			assertEquals("第12条", text(items.getChildAt(0), R.id.tv_content));

			// all comments, page by page; one comment
			preview.findViewById(R.id.tv_all_comments).performClick();
			AllCommentsActivity all = Robolectric.buildActivity(AllCommentsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
			assertEquals("14条评论", text(all.getWindow().getDecorView(), R.id.tv_comments_count));
			ListView lv = (ListView) all.findViewById(R.id.lv_item_list);
			waitForCount(lv, 10);
			lv.setSelection(11);
			drag(lv, 0.8f, 0.5f);
			waitForCount(lv, 14);
			lv.performItemClick(null, 14, 0);
			CommentDetailActivity one = Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
			assertEquals("李娜 文字很安静，适合睡前读。", text(one.getWindow().getDecorView(), R.id.tv_user_name) + " " + text(one.getWindow().getDecorView(), R.id.tv_content));

			// write one: empty text is refused, four stars and a text are posted and shown
			preview.findViewById(R.id.ibtn_go_comment).performClick();
			Intent write = shadowOf(detail).getNextStartedActivity();
			CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
			View submit = withText(comment.getWindow().getDecorView(), "提交");
			submit.performClick();
			assertEquals(comment.getResources().getColor(R.color.red), ((EditText) comment.findViewById(R.id.et_content)).getCurrentHintTextColor());
			assertEquals(14, comments("1").size());
			((RatingBar) comment.findViewById(R.id.rating_bar)).setRating(4);
			((EditText) comment.findViewById(R.id.et_content)).setText("写得真好");
			submit.performClick();
			waitForFirst(items, "写得真好");
			assertTrue(comment.isFinishing());
			standin.BookServer.Comment posted = comments("1").get(14);
			assertEquals("1 8 写得真好", posted.user + " " + posted.stars + " " + posted.text);
			assertEquals("张伟", text(items.getChildAt(0), R.id.tv_user_name));

			// anonymous: posted under the device id, shown as the anonymous user
			comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
			withText(comment.getWindow().getDecorView(), "匿名评论").performClick();
			((EditText) comment.findViewById(R.id.et_content)).setText("不署名");
			withText(comment.getWindow().getDecorView(), "提交").performClick();
			waitForFirst(items, "不署名");
			assertEquals("device-1", comments("1").get(15).user);
			assertEquals("匿名用户", text(items.getChildAt(0), R.id.tv_user_name));
		} finally {
			Servers.book.comments = saved;
		}
	}

	@Test
	public void detailFavouriteShareCircleAndForum() throws Exception {
		Activity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
		Servers.logIn(login, "zhangwei", "123456");
		View info = detail(booksTab(), 1, 0);
		BookDetailActivity detail = (BookDetailActivity) info.getContext();

		info.findViewById(R.id.shoucang).performClick(); // "收藏" opens the comment screen
		Intent favourite = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName() + " 2", favourite.getComponent().getClassName() + " " + favourite.getStringExtra("bookID"));

		info.findViewById(R.id.fenxiang).performClick();
		String shared = ShadowToast.getTextOfLatestToast();
		assertTrue(shared, shared.startsWith("分享不可用，未发送到 SinaWeibo：我正在读《山城旧事》，推荐给你！") && shared.endsWith("/covers/2.png"));

		info.findViewById(R.id.friendgroup).performClick();
		Intent circle = shadowOf(detail).getNextStartedActivity();
		assertEquals(com.brilevia.read.HomeActivity.class.getName() + " 1", circle.getComponent().getClassName() + " " + circle.getStringExtra("UserID"));

		detail.findViewById(R.id.img_dl).performClick();
		ActivityShowStartBBS forum = Robolectric.buildActivity(ActivityShowStartBBS.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) forum.findViewById(R.id.wv_startbbs)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Servers.book.base() + "/startbbs/index.php/client?"));
		// fetched as a browser sends it, non-ASCII percent-encoded
		java.util.Scanner page = new java.util.Scanner(new java.net.URL(new java.net.URI(url).toASCIIString()).openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(page.next().contains("书友论坛"));
	}

	/** Waits until the comment preview shows this text first. */
	static void waitForFirst(final ViewGroup items, final String text) {
		Servers.waitFor(new Servers.Condition() {
			public boolean holds() {
				return items.getChildCount() > 0 && text.equals(text(items.getChildAt(0), R.id.tv_content));
			}
		});
	}

	static List<standin.BookServer.Comment> comments(String book) {
		List<standin.BookServer.Comment> l = new ArrayList<standin.BookServer.Comment>();
		for (standin.BookServer.Comment c : Servers.book.comments) {
			if (c.book.equals(book)) {
				l.add(c);
			}
		}
		return l;
	}

	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the detail of a book of the books tab (section, cell) and returns its basic info once loaded. */
	static View detail(LinearLayout sections, int section, int cell) {
		GridView grid = (GridView) sections.getChildAt(section).findViewById(R.id.mgv_shuji_fenlei_item);
		grid.getChildAt(cell).performClick();
		Intent open = shadowOf((Activity) sections.getContext()).getNextStartedActivity();
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
		final View info = detail.findViewById(R.id.fl_container_basic_info);
		Servers.waitFor(new Servers.Condition() {
			public boolean holds() {
				return ((TextView) info.findViewById(R.id.tv_title_info)).length() > 0;
			}
		});
		return info;
	}

	/** The books tab with its sections loaded. */
	static LinearLayout booksTab() {
		final Activity_bookShuji tab = Robolectric.buildActivity(Activity_bookShuji.class).setup().get();
		final LinearLayout sections = (LinearLayout) tab.findViewById(R.id.ll_books_catagory_grid);
		Servers.waitFor(new Servers.Condition() {
			public boolean holds() {
				return sections.getChildCount() == 5;
			}
		});
		return sections;
	}

	static void waitForText(final View view, final String text) {
		Servers.waitFor(new Servers.Condition() {
			public boolean holds() {
				return text.equals(((TextView) view).getText().toString());
			}
		});
	}

	/** Waits until the image view shows a loaded picture. */
	static void waitForDrawable(final ImageView view) {
		Servers.waitFor(new Servers.Condition() {
			public boolean holds() {
				return view.getDrawable() instanceof BitmapDrawable;
			}
		});
	}

	/** What the phone's search service answers for an activity: its android.app.searchable meta-data. */
	@Implements(SearchManager.class)
	public static class SearchService extends ShadowSearchManager {
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName name) {
			Context context = RuntimeEnvironment.getApplication();
			try {
				return SearchableInfo.getActivityMetaData(context, context.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA), 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
	}

	/** The list of the search section's child screen (hot words or results). */
	static ListView results(StoreActivity store) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment search = store.getSupportFragmentManager().findFragmentByTag(store.getString(R.string.search_tag));
		return (ListView) search.getChildFragmentManager().findFragmentById(R.id.fl_container).getView().findViewById(R.id.lv_item_list);
	}

	static View section(StoreActivity store, int tag) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return store.getSupportFragmentManager().findFragmentByTag(store.getString(tag)).getView();
	}

	static ListView list(StoreActivity store, int tag) {
		View v = section(store, tag);
		return (ListView) (v instanceof ListView ? v : v.findViewById(R.id.lv_item_list));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Adds n copies of the catalogue's books under new ids to a new book list of the stand-in (the
	 * caller puts the old list back); returns their ids.
	 */
	static List<String> copies(int n) {
		List<standin.BookServer.Book> books = new ArrayList<standin.BookServer.Book>(Servers.book.books);
		List<String> ids = new ArrayList<String>();
		Gson gson = new Gson();
		for (int i = 0; i < n; i++) {
			standin.BookServer.Book copy = gson.fromJson(gson.toJson(books.get(i % 8)), standin.BookServer.Book.class);
			copy.id = "9" + i;
			books.add(copy);
			ids.add(copy.id);
		}
		Servers.book.books = books;
		return ids;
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
