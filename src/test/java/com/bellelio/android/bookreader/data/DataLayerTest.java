/*
 * Exercises the reader's data layer under Robolectric. It checks that fetches that cannot connect
 * return null, and that the shelf store adds, finds, persists and deletes a book. It also checks
 * that the ad XML handler keeps each image's type, and that downloading a missing file ends in a
 * connection error. The shared server is started once for the class, and tests that need a context
 * open a plain Activity for its files directory.
 */
package com.bellelio.android.bookreader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static host.Screens.open;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bellelio.android.bookreader.util.Utils;

import host.Servers;

/** The reader's data layer against the book server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@BeforeClass
	public static void servers() {
		// Runs once before any test, since the fetches and the download below depend on it.
		Servers.start();
	}

	@Test
	public void unreachableServerGivesNull() {
		// Port 1 on the loopback address makes the connection fail, and the method must return
		// null rather than throw.
		assertNull(DataManager.getCommentListInfo("http://127.0.0.1:1/none"));
		assertNull(DataManager.getBookListInfo(ModelXMLHandler.MODEL_CITYBOOK, Constants.BASE_URL + "no/such/list"));
	}

	@Test
	public void shelfKeepsFindsAndDeletesBooks() {
		Activity activity = open(Activity.class, null);
		Book book = new Book();
		book.bookID = "7";
		book.mName = "城市画册";
		// The trailing slash lets the cover path be built by plain concatenation, giving
		// ".../book/7/cover".
		book.mData = new File(activity.getFilesDir(), "book/7").getPath() + "/";
		book.mCoverPath = book.mData + "cover";
		new File(book.mData).mkdirs();
		Book kept = ShelvesDataManager.addBook(activity, book);
		assertSame(kept, ShelvesDataManager.getBookByID(activity, "7"));
		ShelvesDataManager.finishBook(activity, kept);

		// Clearing the cached list makes the next lookup read the stored shelf, so the assertions
		// check persisted state rather than the object just added.
		ShelvesDataManager.resetBookList();
		Book reloaded = ShelvesDataManager.getBookByID(activity, "7");
		assertEquals(Book.DOWNLOAD_SUCCESS, reloaded.state);
		assertTrue(reloaded.mOrder >= 1);

		ShelvesDataManager.deleteBook(activity, reloaded);
		// Deleting twice checks that removing an already absent book does not fail.
		ShelvesDataManager.deleteBook(activity, reloaded);
		assertNull(ShelvesDataManager.getBookByID(activity, "7"));
		assertTrue(!new File(book.mData).exists());
	}

	@Test
	public void adListKeepsEachImagesType() throws Exception {
		ArrayList<Object> ads = new ArrayList<Object>();
		String xml = "<ADLIST><IMAGE><URL>/banners/1.png</URL><BOOKID>1</BOOKID><imageType>2</imageType></IMAGE></ADLIST>";
		DataManager.decodeModel(new ByteArrayInputStream(xml.getBytes("UTF-8")), new ModelXMLHandler(ads, ModelXMLHandler.MODEL_AD));
		// The imageType value 2 in the XML must reach mImgType on the decoded ADModel.
		assertEquals(2, ((ADModel) ads.get(0)).mImgType);
	}

	@Test
	public void downloadFromAMissingFileIsAConnectionError() {
		Activity activity = open(Activity.class, null);
		CityBookModel model = DataManager.getBookDetail("1", "device-1");
		model.mBookUrl = Constants.RESOURCE_BASE_URL + "no/such.zip";
		Utils.downLoadBook(activity, model, false);
		Book book = ShelvesDataManager.getBookByID(activity, "1");
		// The download runs apart from the test thread, so the test waits until the state leaves
		// DOWNLOADING before checking it.
		Servers.waitFor(() -> book.state != Book.DOWNLOADING);
		assertEquals(Book.CONNECT_ERROR, book.state);
		// Removes book 1 from the shelf so other tests do not find it.
		ShelvesDataManager.deleteBook(activity, book);
	}
}
