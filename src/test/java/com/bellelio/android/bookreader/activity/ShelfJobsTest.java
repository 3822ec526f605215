/*
 * Runs the reading side of the app end to end against the book and payment servers that Servers
 * sets up, starting from an emptied shelf. Tests open the hub, a book's detail page or the shelf
 * tab, act on their views, and then poll with Servers.waitFor. They wait on shared state: Book
 * records held by ShelvesDataManager, files under each book's data folder, and the server's users
 * and purchases lists. Book.state and the progress bar are read after the main looper runs, so
 * most waits and idles exist to let background downloads and UI posts land before asserting. The
 * helpers at the end locate the detail page, shelf cells and purchased rows, and answer ownership
 * questions from the server's purchase records.
 */
package com.bellelio.android.bookreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Screens.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.imageio.ImageIO;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.Book;
import com.bellelio.android.bookreader.data.BookDownLoadTask;
import com.bellelio.android.bookreader.data.ShelvesDataManager;
import com.bellelio.android.bookreader.pdf.PdfActivity;
import com.bellelio.android.bookreader.util.Utils;

import host.Servers;
import standin.BookServer;

/** The shelf, downloads, reading, trial and purchase, through the app's screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {

	/** A phone, and a new user's empty shelf. */
	@Before
	public void phone() {
		Servers.phone();
		// Deletes each book ShelvesDataManager keeps for the application, so a shelf filled by an
		// earlier test starts empty here.
		Application app = RuntimeEnvironment.getApplication();
		for (Book b : ShelvesDataManager.getBookList(app)) {
			ShelvesDataManager.deleteBook(app, b);
		}
		// Zip answers flow freely unless a test sets holdZips; tests that hold them reset it too,
		// but this covers a test that failed midway.
		Servers.book.holdZips = false;
	}

	@Test
	public void downloadAFreeBookFromItsPageAndReadIt() {
		Activity_Mainbook hub = hub();
		BookDetailActivity detail = detail("1", null);
		// Holding the zip answer keeps the download in progress, so the detail label and the shelf
		// row can be checked mid-download.
		Servers.book.holdZips = true;
		TextView action = (TextView) detail.findViewById(R.id.tv_action_detail);
		assertEquals("免费下载", action.getText().toString());
		detail.findViewById(R.id.ibtn_action_detail).performClick();
		assertEquals("下载中", action.getText().toString());

		// The shelf tab shows the book the detail page just put on the shelf; its record is looked
		// up by id 1 to find the matching cell.
		ShelfActivity shelf = shelf(hub);
		Book book = ShelvesDataManager.getBookByID(shelf, "1");
		View row = cell(shelf, book);
		assertEquals("春江夜话", text(row, R.id.tv_title_book_item_shelf));
		ProgressBar pb = (ProgressBar) row.findViewById(R.id.pb_book_item);
		assertEquals(View.VISIBLE, pb.getVisibility());
		assertEquals(R.drawable.pause_book_download, drawable(row.findViewById(R.id.iv_action_book_item)));

		// Releasing the zips lets the download finish; the wait only ends once the bar is hidden
		// and the detail page's label has switched, since both change on the main looper.
		Servers.book.holdZips = false;
		Servers.waitFor(() -> pb.getVisibility() != View.VISIBLE && "阅读".equals(action.getText().toString()));
		// Progress runs up to 1000, so 1000 means the whole file arrived.
		assertEquals(1000, pb.getProgress());
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		// The zip is unpacked into book/book.epub under the book's data folder and then removed,
		// which the next two checks confirm.
		File epub = new File(book.mData, "book/book.epub");
		assertTrue(epub.isFile());
		assertFalse(new File(book.mData, "book.zip").exists());

		// The same action button now opens the reader for the downloaded book, and passes the id
		// as the bookid extra.
		detail.findViewById(R.id.ibtn_action_detail).performClick();
		Activity reader = next(FBReader.class);
		assertEquals("1", reader.getIntent().getStringExtra("bookid"));
		// The reader screen shows the file path with its byte length and a trial-limit line; each
		// assertion uses the whole text as its message, so a failure prints it.
		String shown = shown(reader);
		assertTrue(shown, shown.contains(epub.getPath() + "（" + epub.length() + " 字节）"));
		assertTrue(shown, shown.contains("试读限制：无，全本"));
	}

	@Test
	public void tryAPricedBook() {
		Activity_Mainbook hub = hub();
		BookDetailActivity detail = detail("2", null);
		assertEquals("3.50金币", text(detail, R.id.tv_price_detail));
		// The trial button downloads the book without buying it; the record is on the shelf at
		// once and is polled until its state is DOWNLOAD_SUCCESS.
		detail.findViewById(R.id.ibtn_pilot).performClick();
		Book book = ShelvesDataManager.getBookByID(detail, "2");
		Servers.waitFor(() -> book.state == Book.DOWNLOAD_SUCCESS);

		ShelfActivity shelf = shelf(hub);
		View row = cell(shelf, book);
		// Only a tried book shows this trial marker on its cell.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_probation).getVisibility());
		((GridView) shelf.findViewById(R.id.gv_shelf)).performItemClick(row, 0, book.mOrder);
		String shown = shown(next(PdfActivity.class));
		assertTrue(shown, shown.contains("书名：山城旧事"));
		assertTrue(shown, shown.contains(new File(book.mData, "book/book.pdf").getPath() + "（"));
		assertTrue(shown, shown.contains("试读限制：前 20%"));
	}

	@Test
	public void buyATriedBookWithCoins() {
		// User id 3 is the account the test logs in as; with its amount at 0, the first buy
		// attempt lacks coins.
		BookServer.User reader = Servers.book.users.stream().filter(u -> u.id.equals("3")).findFirst().get();
		reader.amount = 0;
		Activity_Mainbook hub = hub();
		Servers.logIn("reader", "reader");
		BookDetailActivity detail = detail("8", null);
		detail.findViewById(R.id.ibtn_pilot).performClick();
		Book book = ShelvesDataManager.getBookByID(detail, "8");
		Servers.waitFor(() -> book.state == Book.DOWNLOAD_SUCCESS);
		// A tried book keeps the trial rate the server sent, 30 here, until it is bought; the rate
		// drops to 0 below after the purchase.
		assertEquals(30, book.mProbationRate);

		// too little: the buy button leads to the wallet, whose recharge the payment stand-in leaves unpaid
		detail.findViewById(R.id.ibtn_price_detail).performClick();
		// The buy button opens a dialog whose balance field shows the user's coins with one
		// decimal.
		Dialog buy = ShadowDialog.getLatestDialog();
		assertEquals("余额：0.0金币", text(buy.getWindow().getDecorView(), R.id.pay_dialog_balance));
		buy.findViewById(R.id.pay_dialog_buy).performClick();
		AccountActivity wallet = next(AccountActivity.class);
		// The size of the request list before the recharge is noted, so the wait below ends as
		// soon as a new payment request arrives.
		int asked = Servers.pay.requests.size();
		wallet.findViewById(R.id.account_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvYD).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		((EditText) pay.findViewById(R.id.et_phoneNum)).setText("13800000003");
		((GridView) pay.findViewById(R.id.pay_dialog_mrv)).performItemClick(null, 0, 0);
		Servers.waitFor(() -> Servers.pay.requests.size() > asked);
		// The recharge is never paid, so the amount stays 0 and no purchase for book 8 exists.
		assertEquals(0, reader.amount, 0);
		assertFalse(owns(reader, "8"));
		wallet.findViewById(R.id.fanhui).performClick();

		// coins given by the test: the wallet, reached again from the buy button, shows them; then the
		// purchase goes through and lifts the trial limit
		reader.amount = 5;
		detail.findViewById(R.id.ibtn_price_detail).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_buy).performClick();
		wallet = next(AccountActivity.class);
		TextView balance = (TextView) wallet.findViewById(R.id.yue_tv);
		// The wallet fetches the balance itself and shows two decimals, so the test waits for that
		// text.
		waitText(balance, "余额：5.00");
		wallet.findViewById(R.id.fanhui).performClick();
		// Back on the detail page, a second buy tap shows the dialog with the new balance; buying
		// from there goes through.
		detail.findViewById(R.id.ibtn_price_detail).performClick();
		buy = ShadowDialog.getLatestDialog();
		assertEquals("余额：5.0金币", text(buy.getWindow().getDecorView(), R.id.pay_dialog_balance));
		buy.findViewById(R.id.pay_dialog_buy).performClick();
		TextView action = (TextView) detail.findViewById(R.id.tv_action_detail);
		// The wait also requires the label's parent to be shown, because the action button only
		// appears once the page has switched from the buy state.
		Servers.waitFor(() -> "阅读".equals(action.getText().toString()) && ((View) action.getParent()).isShown());
		assertTrue(owns(reader, "8"));
		// 5 coins less the purchase leave 4.0, so the book cost 1 coin; the tolerance allows for
		// floating-point amounts.
		assertEquals(4.0, reader.amount, 1e-9);
		assertEquals(0, book.mProbationRate);
		detail.findViewById(R.id.ibtn_action_detail).performClick();
		String shown = shown(next(FBReader.class));
		assertTrue(shown, shown.contains("试读限制：无，全本"));
	}

	@Test
	public void theShelf() throws Exception {
		Activity_Mainbook hub = hub();
		BookDetailActivity detail = detail("1", null);
		// Zips are held so the download is still running when the shelf cell is checked and
		// paused.
		Servers.book.holdZips = true;
		detail.findViewById(R.id.ibtn_action_detail).performClick();
		ShelfActivity shelf = shelf(hub);
		Book book = ShelvesDataManager.getBookByID(shelf, "1");
		View row = cell(shelf, book);
		File zip = new File(book.mData, "book.zip");
		// Some bytes must be on disk first, so the pause below leaves a partial zip to resume
		// from.
		Servers.waitFor(() -> zip.length() > 0);

		// pause: the download stops with part of the zip (the stopped task has ended once the
		// downloads' serial executor runs what comes after it); resume: it goes on from there
		row.findViewById(R.id.iv_action_book_item).performClick();
		assertEquals(R.drawable.continue_book_download, drawable(row.findViewById(R.id.iv_action_book_item)));
		Servers.book.holdZips = false;
		// A task queued after the stopped download on the same serial executor can only run once
		// that download has ended; the 30-second bound turns a hang into a failure.
		CountDownLatch stopped = new CountDownLatch(1);
		BookDownLoadTask.SERIAL_EXECUTOR.execute(stopped::countDown);
		assertTrue(stopped.await(30, TimeUnit.SECONDS));
		// the book server serves one request at a time: once it answers another, it has let go of
		// the stopped task's answer, and holding zips again can't catch that one
		new URL(Servers.book.base() + "/bookhouse/covers/1.png").openStream().close();
		// The partial length is recorded so the resumed download can be shown to append rather
		// than restart.
		long part = zip.length();
		ProgressBar pb = (ProgressBar) row.findViewById(R.id.pb_book_item);
		// Idling delivers the posted progress update before the paused value is read; the stopped
		// task leaves the book in CONNECT_ERROR with nothing unpacked.
		ShadowLooper.idleMainLooper();
		int paused = pb.getProgress();
		assertEquals(Book.CONNECT_ERROR, book.state);
		assertFalse(new File(book.mData, "book/book.epub").exists());
		// With zips held again, the resumed download can only add what the server lets through
		// before the hold, and the cell's button returns to the pause image.
		Servers.book.holdZips = true;
		row.findViewById(R.id.iv_action_book_item).performClick();
		assertEquals(R.drawable.pause_book_download, drawable(row.findViewById(R.id.iv_action_book_item)));
		// The zip grows to exactly part + 256 and progress rises past its paused value, which
		// shows the download continued from the saved length.
		Servers.waitFor(() -> zip.length() == part + 256 && pb.getProgress() > paused);
		// While zips are held the download is not complete, so progress stays under 1000.
		assertTrue(pb.getProgress() < 1000);
		Servers.book.holdZips = false;
		// Releasing the zips lets the download finish, unpack and hide the bar.
		Servers.waitFor(() -> book.state == Book.DOWNLOAD_SUCCESS && pb.getVisibility() != View.VISIBLE);
		assertTrue(new File(book.mData, "book/book.epub").isFile());

		// the missing cover was fetched and shown
		ImageView cover = (ImageView) row.findViewById(R.id.iv_cover_book_item_shelf);
		// A BitmapDrawable that is not the default banner means the cover was decoded from the
		// file that the app fetched into mCoverPath.
		Servers.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && drawable(cover) != R.drawable.banner_default);
		assertTrue(new File(book.mCoverPath).isFile());

		// the recommendation strip opens its book; close hides it
		assertEquals("今日推荐", text(shelf, R.id.tushutjname));
		// The recommendation strip starts the detail page of book 2.
		shelf.findViewById(R.id.tjbdlly).performClick();
		assertEquals("2", started().getStringExtra("bookID"));
		shelf.findViewById(R.id.iv_message_close).performClick();
		assertEquals(View.GONE, shelf.findViewById(R.id.ll_message_title).getVisibility());

		// edit mode: tapping the book deletes it and its files
		TextView edit = (TextView) hub.findViewById(R.id.bianji);
		// The hub's edit text toggles edit mode on the shelf, which shows a delete mark on each
		// cell.
		edit.performClick();
		assertEquals(View.VISIBLE, cell(shelf, book).findViewById(R.id.iv_delete_book_item).getVisibility());
		GridView grid = (GridView) shelf.findViewById(R.id.gv_shelf);
		// In edit mode a grid click asks to delete rather than open; idling lets the dialog appear
		// and confirm() accepts it.
		grid.performItemClick(cell(shelf, book), 0, book.mOrder);
		ShadowLooper.idleMainLooper();
		confirm();
		// A second tap leaves edit mode and restores the edit label.
		edit.performClick();
		assertEquals("编辑", edit.getText().toString());
		assertEquals(0, ShelvesDataManager.getBookList(shelf).size());
		// Deleting removes the record, the data folder and the cover file, leaving the empty-shelf
		// text visible.
		assertFalse(new File(book.mData).exists() || new File(book.mCoverPath).exists());
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.tv_empty_shelf).getVisibility());

		// the store button
		shelf.findViewById(R.id.ibtn_go_to_store).performClick();
		started(StoreActivity.class);
	}

	@Test
	public void purchasedBooksFromTheStoresAccountPage() {
		Activity_Mainbook hub = hub();
		Servers.logIn("zhangwei", "123456");
		shelf(hub).findViewById(R.id.ibtn_go_to_store).performClick();
		StoreActivity store = next(StoreActivity.class);
		((ViewGroup) store.findViewById(R.id.menu_frame)).findViewWithTag("5").performClick();
		ShadowLooper.idleMainLooper();
		// The account menu is the container's first child; its second row opens the
		// purchased-books list.
		ListView menu = (ListView) ((ViewGroup) store.findViewById(R.id.fl_container)).getChildAt(0);
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		PurchasedActivity purchased = next(PurchasedActivity.class);
		// A one-element array lets the lambda hand out the row it found, since lambdas only
		// capture effectively final locals.
		View[] first = new View[1];
		Servers.waitFor(() -> (first[0] = firstRow(purchased)) != null);
		assertEquals("管理的常识", text(first[0], R.id.tv_title_book_item));
		assertTrue(text(first[0], R.id.tv_purchase_date).endsWith("2018-05-02 10:15"));

		// The row's download button fetches book 4 as a bought book; the wait also needs the row's
		// read button shown, which appears once the download succeeds.
		first[0].findViewById(R.id.ibtn_download).performClick();
		Book book = ShelvesDataManager.getBookByID(purchased, "4");
		Servers.waitFor(() -> book.state == Book.DOWNLOAD_SUCCESS && firstRow(purchased).findViewById(R.id.ibtn_read).isShown());
		// A bought book carries no trial rate, so the reader below shows the whole book.
		assertEquals(0, book.mProbationRate);
		firstRow(purchased).findViewById(R.id.ibtn_read).performClick();
		String shown = shown(next(FBReader.class));
		assertTrue(shown, shown.contains(new File(book.mData, "book/book.epub").getPath() + "（"));
		assertTrue(shown, shown.contains("试读限制：无，全本"));
	}

	@Test
	public void aBookWhoseFileIsGoneShowsTheError() {
		Activity_Mainbook hub = hub();
		detail("3", null).findViewById(R.id.ibtn_action_detail).performClick();
		ShelfActivity shelf = shelf(hub);
		Book book = ShelvesDataManager.getBookByID(shelf, "3");
		Servers.waitFor(() -> book.state == Book.DOWNLOAD_SUCCESS);
		// Removing the downloaded text file makes opening the book fail.
		assertTrue(new File(book.mData, "book/book.txt").delete());
		((GridView) shelf.findViewById(R.id.gv_shelf)).performItemClick(cell(shelf, book), 0, book.mOrder);
		// The failure shows an alert naming the book and starts no activity.
		assertEquals("打开程序员的第一本书出错，请删除后重新下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aScrolledShelfShowsEachBooksOwnCover() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Ten books are stored directly as downloaded, each with its own small PNG cover named
		// c<i>.png, so no download is needed and each cell's cover file is known.
		for (int i = 0; i < 10; i++) {
			Book b = new Book();
			b.bookID = "s" + i;
			b.mName = "书" + i;
			b.mCoverPath = new File(app.getFilesDir(), "c" + i + ".png").getPath();
			b.mData = new File(app.getFilesDir(), "d" + i).getPath();
			b.state = Book.DOWNLOAD_SUCCESS;
			ImageIO.write(new BufferedImage(9, 12, BufferedImage.TYPE_INT_RGB), "png", new File(b.mCoverPath));
			ShelvesDataManager.addBook(app, b);
		}
		// decoded holds when AsyncTask's pool has no running task and nothing queued, which the
		// test uses as the sign that cover loading has settled.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Servers.Condition decoded = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
		GridView grid = (GridView) open(ShelfActivity.class, null).findViewById(R.id.gv_shelf);
		Servers.waitFor(decoded);
		ShadowLooper.idleMainLooper();
		// down to the last row and back before the new rows' covers are decoded
		grid.scrollListBy(grid.getHeight() - 1);
		grid.scrollListBy(grid.getHeight() - 1);
		grid.scrollListBy(1 - grid.getHeight());
		grid.scrollListBy(1 - grid.getHeight());
		Servers.waitFor(decoded);
		ShadowLooper.idleMainLooper();
		assertEquals(0, grid.getFirstVisiblePosition());
		// After settling, cell i at the top must show c<i>.png; a cell still holding a cover
		// loaded for another book would show a different path.
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertEquals(new File(app.getFilesDir(), "c" + i + ".png").getPath(), cover(grid, i));
		}
	}

	/** The image file the cover of the grid's i-th shown cell was decoded from (null while it has none). */
	private static String cover(GridView grid, int i) {
		// Returns the path Robolectric records for a bitmap decoded from a file, or null while the
		// view shows no bitmap.
		Drawable d = ((ImageView) grid.getChildAt(i).findViewById(R.id.iv_cover_book_item_shelf)).getDrawable();
		return d instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromPath() : null;
	}

	/** A host that ignores the range sends the whole zip (the stand-in's update package is served so): it replaces the part on disk. */
	@Test
	public void aPartOnDiskGivesWayToTheWholeZip() throws Exception {
		// A plain Activity serves as the context; the record points at the update package and is
		// stored as DOWNLOADING before the task starts.
		Activity activity = open(Activity.class, null);
		Book book = new Book();
		book.bookID = "apk";
		book.downUrl = Servers.book.base() + "/download/bookreader.apk";
		book.mData = new File(activity.getFilesDir(), "book/apk").getPath() + "/";
		book.mCoverPath = book.mData + "cover";
		book.state = Book.DOWNLOADING;
		ShelvesDataManager.addBook(activity, book);
		new File(book.mData).mkdirs();
		// The first 20 bytes of the real file are written as book.zip, a partial file the task
		// would try to continue.
		byte[] zip = new URL(book.downUrl).openStream().readAllBytes();
		Files.write(new File(book.mData, "book.zip").toPath(), Arrays.copyOf(zip, 20));
		Utils.startDownloadTask(book, activity);
		// The task ends in DOWNLOAD_SUCCESS, and the unpacked version.txt holds the server's
		// version, which the 20-byte part alone could not have produced.
		Servers.waitFor(() -> book.state != Book.DOWNLOADING);
		assertEquals(Book.DOWNLOAD_SUCCESS, book.state);
		assertEquals(Servers.book.version, new String(Files.readAllBytes(new File(book.mData, "version.txt").toPath()), "UTF-8"));
	}

	/** The rules behind the detail page's offer: login before buying, a running promotion, a bought book. */
	@Test
	public void whatTheDetailPageOffers() {
		Activity_Mainbook hub = hub();
		// ISBUY "0" leaves the priced book offered at its price.
		BookDetailActivity priced = detail("5", "0");
		assertEquals("2.00金币", text(priced, R.id.tv_price_detail));
		// With no one logged in, the buy button starts the login screen and opens no dialog.
		priced.findViewById(R.id.ibtn_price_detail).performClick();
		started(LogInActivity.class);
		assertEquals(null, ShadowDialog.getLatestDialog());

		// ISBUY "1" gives the same book the free-download label.
		assertEquals("免费下载", text(detail("5", "1"), R.id.tv_action_detail));

		// Once logged in, book 4, which this user bought, offers a plain download.
		Servers.logIn("zhangwei", "123456");
		assertEquals("下载", text(detail("4", null), R.id.tv_action_detail));
	}

	@Test
	public void buyWithCoinsOnARecreatedDetailPage() {
		Servers.reload(); // no purchase of an earlier test
		BookServer.User reader = Servers.book.users.stream().filter(u -> u.id.equals("3")).findFirst().get();
		reader.amount = 5;
		hub();
		Servers.logIn("reader", "reader");
		// Waiting for the wallet's balance confirms the login and the 5 coins before the detail
		// page is built.
		waitText(open(AccountActivity.class, null).findViewById(R.id.yue_tv), "余额：5.00");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookID", "8");
		// recreate() rebuilds the page as on a configuration change; the new instance reloads its
		// details, and its buy button must still complete the purchase.
		ActivityController<BookDetailActivity> page = Robolectric.buildActivity(BookDetailActivity.class, intent).setup();
		Servers.waitFor(() -> text(page.get(), R.id.tv_title_info).length() > 0);
		BookDetailActivity detail = page.recreate().get();
		Servers.waitFor(() -> text(detail, R.id.tv_title_info).length() > 0);
		detail.findViewById(R.id.ibtn_price_detail).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_buy).performClick();
		Servers.waitFor(() -> owns(reader, "8"));
	}

	// ---------------------------------------------------------------- helpers

	/** The first row of the purchased list, once it is shown. */
	private static View firstRow(PurchasedActivity a) {
		// Idles the main looper so pending list updates are laid out; returns null until the list
		// has an adapter and children.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) a.findViewById(R.id.lv_item_list);
		// The child index is the header count less the first visible position, so with one header
		// and position 0 on screen it is child 1, the first data row.
		return list == null || list.getAdapter() == null || list.getChildCount() == 0 ? null
				: list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The hub a logged-in user is in (its books tab is open; Activity_bookShuji makes the preview fetcher). */
	private static Activity_Mainbook hub() {
		return open(Activity_Mainbook.class, null);
	}

	/** The hub's shelf tab. */
	private static ShelfActivity shelf(Activity_Mainbook hub) {
		// Clicking the shelf's radio button opens that tab, whose activity the local activity
		// manager keeps under the id tab1.
		hub.findViewById(R.id.mainbook_rb_shujia).performClick();
		return (ShelfActivity) hub.getLocalActivityManager().getActivity("tab1");
	}

	/**
	 * True when the book server holds a purchase pairing this user's id with the book id; it reads
	 * the server's list directly, not the app.
	 */
	private static boolean owns(BookServer.User u, String book) {
		for (BookServer.Purchase p : Servers.book.purchases) {
			if (p.user.equals(u.id) && p.book.equals(book)) {
				return true;
			}
		}
		return false;
	}

	/** The detail page of a book, opened as the lists open it, once its details have loaded. */
	private static BookDetailActivity detail(String bookID, String isBuy) {
		// isBuy may be null, which tests pass when the list offer doesn't matter.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
				.putExtra("bookID", bookID).putExtra("ISBUY", isBuy);
		BookDetailActivity a = open(BookDetailActivity.class, intent);
		// A non-empty title marks the details as loaded, so the caller can read labels at once.
		Servers.waitFor(() -> text(a, R.id.tv_title_info).length() > 0);
		return a;
	}

	/** The shelf cell of a book (cells carry the book's order as their id). */
	private static View cell(ShelfActivity shelf, Book book) {
		// Idling lays out the grid first; cells are then found by the id equal to the book's
		// mOrder.
		ShadowLooper.idleMainLooper();
		return shelf.findViewById(R.id.gv_shelf).findViewById(book.mOrder);
	}
}
