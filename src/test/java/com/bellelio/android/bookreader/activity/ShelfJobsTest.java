package com.bellelio.android.bookreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.Book;
import com.bellelio.android.bookreader.data.PurchasedBooksManager;
import com.bellelio.android.bookreader.data.ShelvesDataManager;

import host.Servers;

/** The shelf, downloads, reading, trial and purchase, through the app's screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {

	@BeforeClass
	public static void servers() {
		Servers.start();
	}

	/** A phone with a device id, and a new user's empty shelf. */
	@Before
	public void phone() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
		for (Book b : ShelvesDataManager.getBookList(app)) {
			ShelvesDataManager.deleteBook(app, b);
		}
		PurchasedBooksManager.resetBookList();
		Servers.book.holdZips = false;
	}

	@Test
	public void downloadAFreeBookFromItsPageAndReadIt() {
		Activity_Mainbook hub = Robolectric.buildActivity(Activity_Mainbook.class).setup().get();
		Servers.book.holdZips = true;
		BookDetailActivity detail = detail("1", null);
		final TextView action = (TextView) detail.findViewById(R.id.tv_action_detail);
		assertEquals("免费下载", action.getText().toString());
		detail.findViewById(R.id.ibtn_action_detail).performClick();
		assertEquals("下载中", action.getText().toString());

		hub.findViewById(R.id.mainbook_rb_shujia).performClick();
		ShelfActivity shelf = (ShelfActivity) hub.getLocalActivityManager().getActivity("tab1");
		final Book book = ShelvesDataManager.getBookByID(shelf, "1");
		View row = row(shelf, book);
		assertEquals("春江夜话", text(row, R.id.tv_title_book_item_shelf));
		final ProgressBar pb = (ProgressBar) row.findViewById(R.id.pb_book_item);
		assertEquals(View.VISIBLE, pb.getVisibility());
		assertEquals(R.drawable.pause_book_download, drawable(row, R.id.iv_action_book_item));

		Servers.book.holdZips = false;
		Servers.waitFor(() -> pb.getVisibility() != View.VISIBLE && "阅读".equals(action.getText().toString()));
		assertEquals(1000, pb.getProgress());
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		File epub = new File(book.mData, "book/book.epub");
		assertTrue(epub.isFile());
		assertFalse(new File(book.mData, "book.zip").exists());

		detail.findViewById(R.id.ibtn_action_detail).performClick();
		Intent reader = shadowOf(detail).getNextStartedActivity();
		assertEquals("1", reader.getStringExtra("bookid"));
		String shown = screen(Robolectric.buildActivity(FBReader.class, reader).setup().get());
		assertTrue(shown, shown.contains(epub.getPath() + "（" + epub.length() + " 字节）"));
		assertTrue(shown, shown.contains("试读限制：无，全本"));
	}

	// ---------------------------------------------------------------- helpers

	/** The detail page of a book, opened as the lists open it, once its details have loaded. */
	private static BookDetailActivity detail(String bookID, String isBuy) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
				.putExtra("bookID", bookID).putExtra("ISBUY", isBuy);
		final BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		Servers.waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_title_info).length() > 0);
		return a;
	}

	/** The shelf cell of a book (cells carry the book's order as their id). */
	private static View row(ShelfActivity shelf, Book book) {
		ShadowLooper.idleMainLooper();
		return shelf.findViewById(R.id.gv_shelf).findViewById(book.mOrder);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int drawable(View parent, int id) {
		return shadowOf(((android.widget.ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** All the text a screen shows. */
	private static String screen(Activity a) {
		return texts(a.getWindow().getDecorView(), new StringBuilder()).toString();
	}

	private static StringBuilder texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
		return sb;
	}
}
