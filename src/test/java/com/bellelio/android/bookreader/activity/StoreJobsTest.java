/*
 * Exercises the store and the hub's books tab through real activities, fragments and views,
 * against the book server that Servers configures. Tests often change the server's ads, books,
 * columns or comments to shape an answer. They put the old value back in a finally block, because
 * those lists are shared with later tests. Lists are driven with synthetic touch events so that
 * paging and pull-to-refresh run as on a device, and results are awaited with Servers.waitFor. The
 * helpers at the end find store sections and lists, deep-copy catalogue books under new ids,
 * locate columns, and send drags and taps. SearchService supplies searchable meta-data so the
 * store's SearchView can submit.
 */
package com.bellelio.android.bookreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Screens.*;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.customui.BannerViewPager;
import com.bellelio.android.bookreader.customui.PagerContainer;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.data.ShelvesDataManager;
import com.bellelio.android.bookreader.provider.MySuggestionProvider;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Servers;

/** Jobs of the book store, the book detail page, comments and search, against the book server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	@Before
	public void phone() {
		// Resets the phone and servers before each test, so each one starts from a known state.
		Servers.phone();
	}

	@Test
	public void booksTabShowsBannerAndSectionsAndOpensBooks() {
		// the first banner request fails (a server error), the reload button brings the banner
		List<standin.BookServer.Ad> ads = Servers.book.ads;
		// A null ad list makes the first banner request fail; the finally restores it even if the
		// wait throws, so the reload below and later tests get banners.
		Servers.book.ads = null;
		Activity_bookShuji tab;
		try {
			tab = open(Activity_bookShuji.class, null);
			// The reload button only shows after the failure, so waiting for it proves the error
			// path ran.
			waitVisible(tab.findViewById(R.id.btn_item_list));
		} finally {
			Servers.book.ads = ads;
		}
		tab.findViewById(R.id.btn_item_list).performClick();
		ViewGroup dots = (ViewGroup) tab.findViewById(R.id.ll_container_dots);
		LinearLayout sections = (LinearLayout) tab.findViewById(R.id.ll_books_catagory_grid);
		// Three ads give three dots, and the tab builds five sections once the categories arrive.
		Servers.waitFor(() -> dots.getChildCount() == 3 && sections.getChildCount() == 5);
		BannerViewPager banner = (BannerViewPager) tab.findViewById(R.id.vp_best);
		// Moving to page 1 turns the second dot red, and a tap on the banner opens that ad's book,
		// 4.
		banner.setCurrentItem(1);
		assertEquals(R.drawable.dot_red, drawable(dots.getChildAt(1)));
		tap(banner);
		assertEquals("4", started().getStringExtra("bookID"));

		View free = sections.getChildAt(0);
		assertEquals("免费专区", text(free, R.id.tv_shuji_fenlei_name));
		assertEquals("文学精选  （10元包月区）", text(sections.getChildAt(1), R.id.tv_shuji_fenlei_name));
		GridView grid = (GridView) free.findViewById(R.id.mgv_shuji_fenlei_item);
		assertEquals(3, grid.getChildCount());
		grid.getChildAt(1).performClick();
		assertEquals("3", started().getStringExtra("bookID"));

		// "more" of the free zone, with 8 more books for a second page
		List<standin.BookServer.Book> books = Servers.book.books;
		// Column 140 gets a fresh list holding its three books plus eight copies; the original
		// list object is kept and restored in the finally along with the book list that copies()
		// replaced.
		List<String> free3 = column(140).books;
		column(140).books = new ArrayList<String>(free3);
		column(140).books.addAll(copies(8));
		try {
			free.findViewById(R.id.tv_shuji_fenlei_look_more).performClick();
			Activity_ColumnBookList list = next(Activity_ColumnBookList.class);
			assertEquals("免费专区", text(list, R.id.tv_title_top_bar));
			PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.lv_column_books);
			ListView lv = (ListView) ptr.findViewById(android.R.id.list);
			// First page 10 rows, 11 after the next page: three original books plus eight copies.
			nextPage(lv, 10, 11);
			// Back at the top, a pull refreshes the list, which then holds the first 10 rows
			// again.
			lv.setSelection(0);
			pull(ptr);
			waitRows(lv, 10);
			row(lv, 0).performClick();
			assertEquals("1", started().getStringExtra("bookID"));
		} finally {
			column(140).books = free3;
			Servers.book.books = books;
		}
	}

	@Test
	public void searchFromTheHubPagesAndStartsAfreshForANewKeyword() {
		Activity hub = open(Activity_Mainbook.class, null);
		hub.findViewById(R.id.search).performClick();
		ActivitySearch search = next(ActivitySearch.class);
		EditText key = (EditText) search.findViewById(R.id.searchView);
		ListView lv = (ListView) search.findViewById(R.id.lv_search_books).findViewById(android.R.id.list);
		// five more books from the same presses, for a second page of "出版社"
		List<standin.BookServer.Book> books = Servers.book.books;
		// The five copies repeat the first catalogue books, so the keyword also matches them; the
		// finally restores the book list before the next keyword is searched.
		copies(5);
		try {
			key.setText("出版社");
			search.findViewById(R.id.search).performClick();
			// 10 rows first, 13 after the next page: the eight catalogue books plus the five
			// copies all match.
			nextPage(lv, 10, 13);
		} finally {
			Servers.book.books = books;
		}
		// A new keyword starts from an empty list, so one match leaves exactly one row, not a row
		// appended to the earlier results.
		key.setText("灯塔");
		search.findViewById(R.id.search).performClick();
		waitRows(lv, 1);
		assertEquals("海边的灯塔", text(row(lv, 0), R.id.txt2));
		row(lv, 0).performClick();
		assertEquals("5", started().getStringExtra("bookID"));

		// A keyword with no match empties the list and shows a toast.
		key.setText("没有这本书");
		search.findViewById(R.id.search).performClick();
		waitRows(lv, 0);
		assertEquals("没有搜索信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storeMenuSwitchesSectionsAndKeepsTheChoice() {
		ShelfActivity shelf = open(ShelfActivity.class, null);
		shelf.findViewById(R.id.ibtn_go_to_store).performClick();
		Intent toStore = started();
		// The store is built from the intent the shelf started and kept in a controller, so the
		// test can later pause, stop and destroy it as a restart would.
		ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class, toStore).setup();
		StoreActivity store = controller.get();

		// Best: the recommended grid, the banner with its dots, "more"
		View best = section(store, R.string.best_tag);
		AbsListView grid = (AbsListView) best.findViewById(R.id.fl_container_editor_recommend).findViewById(R.id.lv_item_list);
		ViewGroup dots = (ViewGroup) best.findViewById(R.id.ll_container_dots);
		// The recommended grid must hold six books and the banner three dots before the best
		// section is used.
		Servers.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6 && dots.getChildCount() == 3);
		tap(best.findViewById(R.id.vp_best));
		assertEquals("2", started().getStringExtra("bookID"));
		best.findViewById(R.id.ibtn_more_best).performClick();
		List<standin.BookServer.Book> books = Servers.book.books;
		// Column 19 gets a fresh list of its books plus seven copies, restored in the finally.
		List<String> recommended = column(19).books;
		column(19).books = new ArrayList<String>(recommended);
		column(19).books.addAll(copies(7));
		try {
			SubjectActivity subject = next(SubjectActivity.class);
			ListView topic = (ListView) subject.findViewById(R.id.lv_item_list);
			// 10 rows, then 13 after the next page: six recommended books plus seven copies.
			nextPage(topic, 10, 13);
			// Position 1 sets the global model's book id to 2 and starts the detail page.
			topic.performItemClick(null, 1, 0);
			assertEquals("2", Global.getModel().mBookID);
			started(BookDetailActivity.class);
		} finally {
			column(19).books = recommended;
			Servers.book.books = books;
		}

		// the menu: Latest, Rank, Category with "All", Press, Account, Search
		ViewGroup menu = (ViewGroup) store.findViewById(R.id.menu_frame);
		// Opening the menu makes its entries clickable; tags 1 to 5 pick Latest, Rank, Category,
		// Press and Account.
		store.findViewById(R.id.ibtn_switch_menu).performClick();
		menu.findViewWithTag("1").performClick();
		waitRows(list(store, R.string.latest_tag), 8);
		menu.findViewWithTag("2").performClick();
		ListView rank = list(store, R.string.rank_tag);
		waitRows(rank, 8);
		assertEquals(View.VISIBLE, row(rank, 1).findViewById(R.id.iv_rank).getVisibility());
		menu.findViewWithTag("3").performClick();
		ListView categories = list(store, R.string.category_tag);
		waitRows(categories, 5);
		View all = row(categories, 0);
		// The first category row is All, with the count of all eight catalogue books.
		assertEquals("全部 8", text(all, R.id.tv_name_category_item) + " " + text(all, R.id.tv_count_category_item));
		menu.findViewWithTag("4").performClick();
		ListView presses = list(store, R.string.press_tag);
		waitRows(presses, 3);
		assertEquals("晨光出版社", text(row(presses, 0), R.id.tv_press_item));
		menu.findViewWithTag("5").performClick();
		waitRows(list(store, R.string.account_tag), 4);

		// the choice survives a restart
		controller.pause().stop().destroy();
		store = open(StoreActivity.class, toStore);
		waitRows(list(store, R.string.account_tag), 4);
		assertEquals(R.drawable.account_title, drawable(store.findViewById(R.id.iv_title_unit)));
	}

	@Test
	@Config(shadows = SearchService.class)
	public void storeSearchSubmitsKeepsTheQueryAndListsResults() {
		// The SearchService shadow in the config lets the SearchView find the store's searchable
		// meta-data; menu tag 6 opens the search section.
		ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
		StoreActivity store = controller.get();
		store.findViewById(R.id.ibtn_switch_menu).performClick();
		((ViewGroup) store.findViewById(R.id.menu_frame)).findViewWithTag("6").performClick();
		View search = section(store, R.string.search_tag);

		// hot words and hot books
		AbsListView words = (AbsListView) search.findViewById(R.id.lv_item_list);
		ViewGroup dots = (ViewGroup) search.findViewById(R.id.ll_container_dots);
		// Six hot words and two dots of hot-book pages are awaited before anything is clicked.
		Servers.waitFor(() -> words.getAdapter() != null && words.getAdapter().getCount() == 6 && dots.getChildCount() == 2);
		ViewPager hot = (ViewPager) search.findViewById(R.id.vp_hot_search);
		((ViewGroup) hot.getChildAt(0)).getChildAt(1).performClick();
		assertEquals("4", started().getStringExtra("bookID"));

		// typed and submitted: the store gets the search, keeps the query and lists the results
		SearchView searchView = (SearchView) search.findViewById(R.id.searchView);
		// The SearchView's inner text field and submit button are found by their ids in the
		// android package, through the system resources.
		Resources system = Resources.getSystem();
		((TextView) searchView.findViewById(system.getIdentifier("search_src_text", "id", "android"))).setText("管理");
		searchView.findViewById(system.getIdentifier("search_go_btn", "id", "android")).performClick();
		// Submitting only starts an intent; passing it to newIntent hands the search to the
		// running store, which then shows the results fragment.
		controller.newIntent(started());
		ListView results = results(store);
		waitRows(results, 2);
		assertEquals("管理的常识", text(row(results, 1), R.id.tv_title_book_item));
		// The submitted query is stored as a recent suggestion in the app's provider, newest
		// first.
		Cursor recent = store.getContentResolver().query(Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/suggestions"),
				new String[] { "query" }, null, null, null);
		assertTrue(recent.moveToFirst());
		assertEquals("管理", recent.getString(0));

		// clearing the box goes back to the hot words; a hot word searches
		searchView.setQuery("", false);
		words.performItemClick(row(words, 0), 0, 0);
		controller.newIntent(started());
		results = results(store);
		waitRows(results, 2);
		assertEquals("山城旧事", text(row(results, 1), R.id.tv_title_book_item));
	}

	@Test
	public void bookDetailShowsInfoPreviewsAndComments() {
		LinearLayout sections = booksTab();
		// Section 2 is a category whose first book is the one with the title checked below.
		GridView business = (GridView) sections.getChildAt(2).findViewById(R.id.mgv_shuji_fenlei_item);
		business.getChildAt(0).performClick();
		BookDetailActivity detail = next(BookDetailActivity.class);
		waitText(detail.findViewById(R.id.tv_title_info), "管理的常识");
		View info = detail.findViewById(R.id.fl_container_basic_info);
		assertEquals("出版社：晨光出版社 作者：王正 EPUB", text(info, R.id.tv_press_info) + " " + text(info, R.id.tv_author_info) + " "
				+ info.findViewById(R.id.iv_file_type).getContentDescription());
		// The size is checked by pattern because it depends on the file the server serves.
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
		// The book has one comment with 3 stars, so the header shows a count of 1 and an average
		// of 3.
		waitForFirst(items, "案例不错，后半部分略浅。");
		assertEquals("李娜", text(items.getChildAt(0), R.id.tv_user_name));
		assertEquals("(1)", text(info, R.id.tv_sum_comment));
		assertEquals(3f, ((RatingBar) info.findViewById(R.id.rating_bar)).getRating(), 0.01f);

		// the preview images; a tap opens the image screen
		View previews = detail.findViewById(R.id.fl_container_image_preview);
		ViewGroup dots = (ViewGroup) previews.findViewById(R.id.ll_container_dots);
		// Two preview images give two dots; the full-screen viewer then pages through the same
		// two.
		Servers.waitFor(() -> dots.getChildCount() == 2);
		ViewPager pager = ((PagerContainer) previews.findViewById(R.id.pager_container)).getViewPager();
		ImageView first = (ImageView) pager.getChildAt(0);
		waitForDrawable(first);
		first.performClick();
		ImageDetailActivity full = next(ImageDetailActivity.class);
		ViewPager pages = (ViewPager) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pages.getAdapter().getCount());
		waitForDrawable((ImageView) pages.getChildAt(0));
	}

	@Test
	public void bookDetailKeepsItsBookWhenRecreated() {
		Servers.logIn("zhangwei", "123456");
		open(Activity_bookShuji.class, null); // makes the preview fetcher the detail page uses
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookID", "2");
		ActivityController<BookDetailActivity> controller = Robolectric.buildActivity(BookDetailActivity.class, intent).setup();
		Servers.waitFor(() -> text(controller.get(), R.id.tv_title_info).length() > 0);
		// The recreated page must still carry book 2 in the forum and comment intents, so it keeps
		// its book id across the rebuild.
		BookDetailActivity detail = controller.recreate().get(); // e.g. a rotation
		detail.findViewById(R.id.img_dl).performClick();
		assertEquals("2", started(ActivityShowStartBBS.class).getStringExtra("extra_book_id"));
		detail.findViewById(R.id.ibtn_go_comment).performClick();
		assertEquals("2", started(CommentActivity.class).getStringExtra("bookID"));
	}

	@Test
	public void detailActionFollowsPriceOfferPurchaseAndShelf() {
		// a free book of its own ("90", a copy of book 1) first in the free zone, to download
		List<standin.BookServer.Book> books = Servers.book.books;
		// copies(1) adds a copy of book 1 with id "90" at the front of the free column, so cell 0
		// of section 0 is a free book not on any shelf.
		List<String> free3 = column(140).books;
		column(140).books = new ArrayList<String>(free3);
		column(140).books.add(0, copies(1).get(0));
		try {
			LinearLayout sections = booksTab();
			Activity tab = (Activity) sections.getContext();
			Servers.logIn("zhangwei", "123456");
			// Section 1 cell 0 is priced with a trial; cell 1 is priced but offered free; section
			// 2 cell 0 was bought by this user.
			View priced = detail(sections, 1, 0);
			assertEquals("3.50金币 试读", text(priced, R.id.tv_price_detail) + " " + text(priced, R.id.tv_pilot));
			assertEquals("免费下载", text(detail(sections, 1, 1), R.id.tv_action_detail)); // a priced book offered free
			assertEquals("下载", text(detail(sections, 2, 0), R.id.tv_action_detail)); // bought before
			View free = detail(sections, 0, 0);
			assertEquals("免费下载", text(free, R.id.tv_action_detail));
			// Downloading the free book switches its label once it reaches the shelf, and a
			// reopened page shows the same state.
			free.findViewById(R.id.ibtn_action_detail).performClick();
			waitText(free.findViewById(R.id.tv_action_detail), "阅读");
			assertEquals("阅读", text(detail(sections, 0, 0), R.id.tv_action_detail)); // on the shelf
			// The downloaded copy is deleted so later tests start with an empty shelf.
			ShelvesDataManager.deleteBook(tab, ShelvesDataManager.getBookByID(tab, "90"));
		} finally {
			column(140).books = free3;
			Servers.book.books = books;
		}
	}

	@Test
	public void commentsAllOneAndWritten() {
		open(LogInActivity.class, null); // the launcher gives Global the device id, which anonymous comments carry
		Servers.logIn("zhangwei", "123456");
		LinearLayout sections = booksTab();
		// Twelve comments by user 3 on book 1, each on a later day than the last, make the twelfth
		// the newest.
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
		View info = detail(sections, 0, 0);
		BookDetailActivity detail = (BookDetailActivity) info.getContext();
		View preview = detail.findViewById(R.id.fl_container_comment_preview);
		// 14 comments: the twelve added plus the two book 1 already had.
		waitText(preview.findViewById(R.id.tv_all_comments), "所有留言（14）");
		ViewGroup items = (ViewGroup) preview.findViewById(R.id.ll_container);
		assertEquals(10, items.getChildCount()); // five comments, each with a divider
		// The preview lists the newest first.
		assertEquals("第12条", text(items.getChildAt(0), R.id.tv_content));

		// all comments, page by page; one comment
		preview.findViewById(R.id.tv_all_comments).performClick();
		AllCommentsActivity all = next(AllCommentsActivity.class);
		assertEquals("14条评论", text(all, R.id.tv_comments_count));
		ListView lv = (ListView) all.findViewById(R.id.lv_item_list);
		// The full list loads 10, then all 14 after the next page.
		nextPage(lv, 10, 14);
		lv.performItemClick(null, 14, 0);
		CommentDetailActivity one = next(CommentDetailActivity.class);
		assertEquals("李娜 文字很安静，适合睡前读。", text(one, R.id.tv_user_name) + " " + text(one, R.id.tv_content));

		// write one: empty text is refused, four stars and a text are posted and shown
		preview.findViewById(R.id.ibtn_go_comment).performClick();
		Intent write = started();
		CommentActivity comment = open(CommentActivity.class, write);
		// An empty submit turns the hint red and posts nothing, so book 1 still has 14 comments.
		View submit = find(comment.getWindow().getDecorView(), "提交", true);
		submit.performClick();
		assertEquals(comment.getResources().getColor(R.color.red), ((EditText) comment.findViewById(R.id.et_content)).getCurrentHintTextColor());
		assertEquals(14, comments("1").size());
		((RatingBar) comment.findViewById(R.id.rating_bar)).setRating(4);
		type(comment, R.id.et_content, "写得真好");
		submit.performClick();
		waitForFirst(items, "写得真好");
		assertTrue(comment.isFinishing());
		// The rating is sent doubled: four stars are posted as 8, and the untouched 5 below is
		// posted as 10.
		standin.BookServer.Comment posted = comments("1").get(14);
		assertEquals("1 8 写得真好", posted.user + " " + posted.stars + " " + posted.text);
		assertEquals("张伟", text(items.getChildAt(0), R.id.tv_user_name));

		// anonymous, stars untouched: the 5 shown are posted, under the device id, shown as the anonymous user
		comment = open(CommentActivity.class, write);
		assertEquals(5, ((RatingBar) comment.findViewById(R.id.rating_bar)).getRating(), 0);
		assertEquals("5.0", text(comment, R.id.tv_rating));
		click(comment, "匿名评论");
		type(comment, R.id.et_content, "不署名");
		click(comment, "提交");
		waitForFirst(items, "不署名");
		// Anonymous comments are posted under the device id that the login screen gave Global.
		assertEquals("device-1 10", comments("1").get(15).user + " " + comments("1").get(15).stars);
		assertEquals("匿名用户", text(items.getChildAt(0), R.id.tv_user_name));
	}

	@Test
	public void detailFavouriteShareCircleAndForum() throws Exception {
		Servers.logIn("zhangwei", "123456");
		View info = detail(booksTab(), 1, 0);
		BookDetailActivity detail = (BookDetailActivity) info.getContext();

		info.findViewById(R.id.shoucang).performClick(); // "收藏" opens the comment screen
		Intent favourite = started();
		assertEquals(CommentActivity.class.getName() + " 2", favourite.getComponent().getClassName() + " " + favourite.getStringExtra("bookID"));

		info.findViewById(R.id.fenxiang).performClick();
		// Sharing is unavailable, so the toast carries the text that would have been shared,
		// ending with the cover path of book 2.
		String shared = ShadowToast.getTextOfLatestToast();
		assertTrue(shared, shared.startsWith("分享不可用，未发送到 SinaWeibo：我正在读《山城旧事》，推荐给你！") && shared.endsWith("/covers/2.png"));

		// The circle button opens the home activity with user id 1.
		info.findViewById(R.id.friendgroup).performClick();
		Intent circle = started();
		assertEquals(com.brilevia.read.HomeActivity.class.getName() + " 1", circle.getComponent().getClassName() + " " + circle.getStringExtra("UserID"));

		detail.findViewById(R.id.img_dl).performClick();
		ActivityShowStartBBS forum = next(ActivityShowStartBBS.class);
		String url = shadowOf((WebView) forum.findViewById(R.id.wv_startbbs)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Servers.book.base() + "/startbbs/index.php/client?"));
		// fetched as a browser sends it, non-ASCII percent-encoded
		java.util.Scanner page = new java.util.Scanner(new java.net.URL(new java.net.URI(url).toASCIIString()).openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(page.next().contains("书友论坛"));
	}

	@Test
	public void allCommentsNextPageComesOnceAndAnEmptyOrLateOneBreaksNothing() {
		// Fourteen comments on book 1 replace the server's list for this test; saved is restored
		// in the finally.
		List<standin.BookServer.Comment> saved = Servers.book.comments, more = new ArrayList<standin.BookServer.Comment>();
		for (int i = 1; i <= 14; i++) {
			standin.BookServer.Comment c = new standin.BookServer.Comment();
			c.id = "c" + i;
			c.book = "1";
			c.user = "3";
			c.date = "2018-06-10 08:00";
			c.text = "第" + i + "条";
			more.add(c);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCommentsActivity.class).putExtra("bookID", "1");
		try {
			Servers.book.comments = more;
			ListView lv = (ListView) open(AllCommentsActivity.class, intent).findViewById(R.id.lv_item_list);
			waitRows(lv, 10);
			// from here a task's work is done at once, its result waits for the main looper
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			// comments taken out meanwhile: the next page is empty, the list stays
			Servers.book.comments = new ArrayList<standin.BookServer.Comment>();
			// With tasks run at once, an empty next page leaves the first 10 rows unchanged.
			dragAtEnd(lv, 10, 1);
			ShadowLooper.idleMainLooper();
			assertEquals(10, rows(lv));
			// dragged at the end twice before the next page comes: it is added once
			Servers.book.comments = more;
			// Two drags before the looper runs must trigger one load, so the rows reach 14, not
			// 18.
			dragAtEnd(lv, 10, 2);
			ShadowLooper.idleMainLooper();
			assertEquals(14, rows(lv));
			// the next page fails after the screen was closed
			ActivityController<AllCommentsActivity> left = Robolectric.buildActivity(AllCommentsActivity.class, intent).setup();
			ListView lv2 = (ListView) left.get().findViewById(R.id.lv_item_list);
			waitRows(lv2, 10);
			Servers.book.comments = null;
			dragAtEnd(lv2, 10, 1);
			// The screen is destroyed before the failure is delivered; the failure toast still
			// appears and nothing throws.
			left.pause().stop().destroy();
			waitToast("加载更多失败");
		} finally {
			Servers.book.comments = saved;
		}
	}

	@Test
	@Config(shadows = SearchService.class)
	public void storeRecreatedOnALaterPageShowsItsDotAndOneHotList() {
		ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
		ViewGroup dots = (ViewGroup) section(controller.get(), R.string.best_tag).findViewById(R.id.ll_container_dots);
		Servers.waitFor(() -> dots.getChildCount() == 3);
		((ViewPager) section(controller.get(), R.string.best_tag).findViewById(R.id.vp_best)).setCurrentItem(2);
		// recreated on its third banner page, the store gets two banners now
		List<standin.BookServer.Ad> ads = Servers.book.ads;
		// With only two ads, the rebuilt store must not keep page 2, which no longer exists.
		Servers.book.ads = new ArrayList<standin.BookServer.Ad>(ads.subList(0, 2));
		try {
			controller.recreate();
			View best = section(controller.get(), R.string.best_tag);
			ViewGroup dots2 = (ViewGroup) best.findViewById(R.id.ll_container_dots);
			Servers.waitFor(() -> dots2.getChildCount() == 2);
			ViewPager banner = (ViewPager) best.findViewById(R.id.vp_best);
			redDotFollows(dots2, banner);
		} finally {
			Servers.book.ads = ads;
		}

		// the same on the search section's third page of hot books, with two pages now
		List<standin.BookServer.Book> books = Servers.book.books;
		// Column 44 is padded to nine books, giving three pages of hot books and three dots.
		List<String> hot = column(44).books;
		column(44).books = new ArrayList<String>(hot);
		column(44).books.addAll(copies(9 - hot.size()));
		try {
			controller.get().findViewById(R.id.ibtn_switch_menu).performClick();
			((ViewGroup) controller.get().findViewById(R.id.menu_frame)).findViewWithTag("6").performClick();
			ViewGroup hotDots = (ViewGroup) section(controller.get(), R.string.search_tag).findViewById(R.id.ll_container_dots);
			Servers.waitFor(() -> hotDots.getChildCount() == 3);
			((ViewPager) section(controller.get(), R.string.search_tag).findViewById(R.id.vp_hot_search)).setCurrentItem(2);
			// The column is restored before the rebuild, so the search section comes back with two
			// pages while its pager was on page 2.
			column(44).books = hot;
			controller.recreate();
			View search = section(controller.get(), R.string.search_tag);
			// The container must hold one child, so the rebuild adds no second hot list.
			assertEquals(1, ((ViewGroup) search.findViewById(R.id.fl_container)).getChildCount());
			ViewGroup hotDots2 = (ViewGroup) search.findViewById(R.id.ll_container_dots);
			Servers.waitFor(() -> hotDots2.getChildCount() == 2);
			ViewPager pages = (ViewPager) search.findViewById(R.id.vp_hot_search);
			redDotFollows(hotDots2, pages);
		} finally {
			column(44).books = hot;
			Servers.book.books = books;
		}
	}

	/** The red dot marks the pager's page, also after a swipe to the first one. */
	private static void redDotFollows(ViewGroup dots, ViewPager pager) {
		// The red dot must sit at the pager's current index, and move to dot 0 after switching to
		// page 0.
		assertEquals(R.drawable.dot_red, drawable(dots.getChildAt(pager.getCurrentItem())));
		pager.setCurrentItem(0);
		assertEquals(R.drawable.dot_red, drawable(dots.getChildAt(0)));
	}

	@Test
	public void writingACommentAsksToLogInFirstThenOpens() {
		open(Activity_bookShuji.class, null); // makes the preview fetcher the detail page uses
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookID", "1");
		ActivityController<BookDetailActivity> detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup();
		// Without a login, the write button starts the login screen instead of the comment screen.
		detail.get().findViewById(R.id.fl_container_comment_preview).findViewById(R.id.ibtn_go_comment).performClick();
		started(LogInActivity.class);
		detail.pause().stop().restart().resume(); // back without logging in: not asked again
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the same for 收藏, which also opens the comment screen
		Servers.waitFor(() -> detail.get().findViewById(R.id.shoucang) != null && detail.get().findViewById(R.id.shoucang).hasOnClickListeners());
		detail.get().findViewById(R.id.shoucang).performClick();
		started(LogInActivity.class);
		detail.pause().stop().restart().resume();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Logging in while the page is stopped and then resuming it opens the comment screen
		// twice, once for each of the two earlier taps.
		detail.pause().stop();
		Servers.logIn("zhangwei", "123456");
		detail.restart().resume();
		assertEquals("1", started(CommentActivity.class).getStringExtra("bookID"));
		assertEquals("1", started(CommentActivity.class).getStringExtra("bookID"));
	}

	/**
	 * Scrolls the list to its last row and drags it there, the given times, before the main looper
	 * runs again (so no answer comes in between).
	 */
	static void dragAtEnd(ListView lv, int rows, int times) {
		// Selects the last data row, counting headers, and idles so the list is laid out at its
		// end.
		lv.setSelection(lv.getHeaderViewsCount() + rows - 1);
		ShadowLooper.idleMainLooper();
		float x = lv.getWidth() / 2f, y = lv.getHeight();
		// Each drag gets its own 7000 ms slot of event time, so gestures never overlap: two drags
		// span 14000 ms.
		for (long t = SystemClock.uptimeMillis(), end = t + times * 7000; t < end; t += 7000) {
			// Down at 80% of the height, ten moves of 3% each, then up at 50%: at i = 10 the y is
			// 0.8 - 0.3 = 0.5 of the height.
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y * 0.8f, 0));
			for (int i = 1; i <= 10; i++) {
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y * (0.8f - 0.03f * i), 0));
			}
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, y * 0.5f, 0));
		}
	}

	/** Waits until the comment preview shows this text first. */
	static void waitForFirst(ViewGroup items, String text) {
		Servers.waitFor(() -> items.getChildCount() > 0 && text.equals(text(items.getChildAt(0), R.id.tv_content)));
	}

	static List<standin.BookServer.Comment> comments(String book) {
		// Collects the server's comments on one book, in the server's order, so index 14 is the
		// first one posted after the fourteen.
		List<standin.BookServer.Comment> l = new ArrayList<standin.BookServer.Comment>();
		for (standin.BookServer.Comment c : Servers.book.comments) {
			if (c.book.equals(book)) {
				l.add(c);
			}
		}
		return l;
	}

	/** Opens the detail of a book of the books tab (section, cell) and returns its basic info once loaded. */
	static View detail(LinearLayout sections, int section, int cell) {
		// Clicks the cell of a section's grid and takes the detail page it starts.
		GridView grid = (GridView) sections.getChildAt(section).findViewById(R.id.mgv_shuji_fenlei_item);
		grid.getChildAt(cell).performClick();
		BookDetailActivity detail = next(BookDetailActivity.class);
		View info = detail.findViewById(R.id.fl_container_basic_info);
		Servers.waitFor(() -> text(info, R.id.tv_title_info).length() > 0);
		return info;
	}

	/** The books tab with its sections loaded. */
	static LinearLayout booksTab() {
		Activity_bookShuji tab = open(Activity_bookShuji.class, null);
		LinearLayout sections = (LinearLayout) tab.findViewById(R.id.ll_books_catagory_grid);
		// Five children means every category section has been built.
		Servers.waitFor(() -> sections.getChildCount() == 5);
		return sections;
	}

	/** Waits until the image view shows a loaded picture. */
	static void waitForDrawable(ImageView view) {
		Servers.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
	}

	/** What the phone's search service answers for an activity: its android.app.searchable meta-data. */
	@Implements(SearchManager.class)
	public static class SearchService extends ShadowSearchManager {
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName name) {
			Context context = RuntimeEnvironment.getApplication();
			try {
				// Reads the activity's searchable meta-data from the package manager; an unknown
				// component yields null, as for an activity without search.
				return SearchableInfo.getActivityMetaData(context, context.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA), 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
	}

	/** The list of the search section's child screen (hot words or results). */
	static ListView results(StoreActivity store) {
		// Idles the main looper so pending fragment transactions run, then reads the list inside
		// the search fragment's child in fl_container.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment search = store.getSupportFragmentManager().findFragmentByTag(store.getString(R.string.search_tag));
		return (ListView) search.getChildFragmentManager().findFragmentById(R.id.fl_container).getView().findViewById(R.id.lv_item_list);
	}

	static View section(StoreActivity store, int tag) {
		// Idles the main looper so the section's fragment is attached before its view is returned.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return store.getSupportFragmentManager().findFragmentByTag(store.getString(tag)).getView();
	}

	static ListView list(StoreActivity store, int tag) {
		View v = section(store, tag);
		// A section's view is either the list itself or a layout that contains it.
		return (ListView) (v instanceof ListView ? v : v.findViewById(R.id.lv_item_list));
	}

	/**
	 * Adds n copies of the catalogue's books under new ids to a new book list of the stand-in (the
	 * caller puts the old list back); returns their ids.
	 */
	static List<String> copies(int n) {
		// Copies are deep, through a Gson round trip, so editing one never changes the book it
		// came from.
		List<standin.BookServer.Book> books = new ArrayList<standin.BookServer.Book>(Servers.book.books);
		List<String> ids = new ArrayList<String>();
		Gson gson = new Gson();
		for (int i = 0; i < n; i++) {
			// Sources cycle through the first eight books, and ids are "9" followed by the index,
			// so n = 3 gives 90, 91 and 92.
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
		// Returns null when no column has that id.
		return null;
	}

	/** Waits for the list's first page; scrolled to its last row, it loads the next. */
	static void nextPage(ListView lv, int first, int all) {
		// Selects the last row of the first page and drags from 80% to 50% of the height to ask
		// for the next page, then waits for the full count.
		waitRows(lv, first);
		lv.setSelection(lv.getHeaderViewsCount() + first - 1);
		drag(lv, 0.8f, 0.5f);
		waitRows(lv, all);
	}

	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the view's centre, 50 ms apart, make a tap for views that react to
		// touch rather than clicks.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
	}
}
