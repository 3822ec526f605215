package com.bellelio.android.bookreader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static host.Screens.open;

import java.io.File;

import android.app.Activity;
import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.util.Utils;

import host.Servers;

/** The reader's data layer against the book server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@BeforeClass
	public static void servers() {
		Servers.start();
	}

	@Test
	public void loadsAColumnPageByPage() {
		ModelListInfo first = DataManager.getBookListInfo(1003, String.format(Constants.BOOKS_OF_COLUMN, "3", 0, 5, 20));
		ModelListInfo rest = DataManager.getBookListInfo(1003, String.format(Constants.BOOKS_OF_COLUMN, "3", 5, 5, 20));
		assertEquals(8, first.getSum());
		assertEquals(5, first.getList().size());
		assertEquals(3, rest.getList().size());
		assertEquals("古诗选读", ((CityBookModel) first.getList().get(0)).mBookName);
	}

	@Test
	public void searchFindsByKeywordAndNothingForAStranger() {
		ModelListInfo found = DataManager.getBookListInfo(1003, Constants.SEARCH_URL, "灯塔", "0", "10");
		assertEquals(1, found.getList().size());
		assertEquals("5", ((CityBookModel) found.getList().get(0)).mBookID);
		assertEquals(0, DataManager.getBookListInfo(1003, Constants.SEARCH_URL, "不存在的书", "0", "10").getList().size());
	}

	@Test
	public void detailOfAPricedBook() {
		CityBookModel book = DataManager.getBookDetail("4", "device-1");
		assertEquals("管理的常识", book.mBookName);
		assertEquals(12.0, book.mPrice, 0.001);
		assertEquals(10, book.mProbationRate);
		assertNotNull(book.mBookUrl);
	}

	@Test
	public void unreachableServerGivesNull() {
		assertNull(DataManager.getCommentListInfo("http://127.0.0.1:1/none"));
		assertNull(DataManager.getBookListInfo(1003, Constants.BASE_URL + "no/such/list"));
	}

	@Test
	public void commentsOfABook() {
		String url = String.format(Constants.GET_COMMENTS_URL, "1", 0, 10);
		CommentListInfo before = DataManager.getCommentListInfo(url);
		assertTrue(before.getList().size() >= 2);
		assertTrue(before.getSum() >= 2);
		assertEquals(9f, before.getAvgGrade(), 0.01f);
	}

	@Test
	public void logInKeepsTheUserAndAWrongPasswordIsRefused() {
		Activity activity = open(Activity.class, null);
		new AccountTask(activity, AccountTask.TYPE_LOG_IN).execute("zhangwei", "123456", "device-1");
		Servers.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.log_in_success), ShadowToast.getTextOfLatestToast());
		assertEquals("1", activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userID", null));
		assertTrue(Utils.isLoggedIn(activity));

		ShadowToast.reset();
		Activity other = open(Activity.class, null);
		other.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
		new AccountTask(other, AccountTask.TYPE_LOG_IN).execute("zhangwei", "wrong-pw", "device-1");
		Servers.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertNull(other.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userID", null));
	}

	@Test
	public void shelfKeepsFindsAndDeletesBooks() {
		Activity activity = open(Activity.class, null);
		Book book = new Book();
		book.bookID = "7";
		book.mName = "城市画册";
		book.mData = new File(activity.getFilesDir(), "book/7").getPath() + "/";
		book.mCoverPath = book.mData + "cover";
		new File(book.mData).mkdirs();
		Book kept = ShelvesDataManager.addBook(activity, book);
		assertSame(kept, ShelvesDataManager.getBookByID(activity, "7"));
		ShelvesDataManager.finishBook(activity, kept);

		ShelvesDataManager.resetBookList();
		Book reloaded = ShelvesDataManager.getBookByID(activity, "7");
		assertEquals(Book.DOWNLOAD_SUCCESS, reloaded.state);
		assertTrue(reloaded.mOrder >= 1);

		ShelvesDataManager.deleteBook(activity, reloaded);
		ShelvesDataManager.deleteBook(activity, reloaded);
		assertNull(ShelvesDataManager.getBookByID(activity, "7"));
		assertTrue(!new File(book.mData).exists());
	}

	@Test
	public void downloadsAndUnzipsABook() {
		Activity activity = open(Activity.class, null);
		CityBookModel model = DataManager.getBookDetail("3", "device-1");
		Utils.downLoadBook(activity, model, false);
		Book book = ShelvesDataManager.getBookByID(activity, "3");
		Servers.waitFor(() -> book.state != Book.DOWNLOADING);
		assertEquals(Book.DOWNLOAD_SUCCESS, book.state);
		File[] unpacked = new File(book.mData, "book").listFiles();
		assertEquals(1, unpacked.length);
		assertTrue(unpacked[0].getName().startsWith("book."));
		assertTrue(!new File(book.mData, "book.zip").exists());
	}

	@Test
	public void downloadFromAMissingFileIsAConnectionError() {
		Activity activity = open(Activity.class, null);
		CityBookModel model = DataManager.getBookDetail("1", "device-1");
		model.mBookUrl = Constants.RESOURCE_BASE_URL + "no/such.zip";
		Utils.downLoadBook(activity, model, false);
		Book book = ShelvesDataManager.getBookByID(activity, "1");
		Servers.waitFor(() -> book.state != Book.DOWNLOADING);
		assertEquals(Book.CONNECT_ERROR, book.state);
		ShelvesDataManager.deleteBook(activity, book);
	}
}
