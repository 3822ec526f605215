package com.bellelio.android.bookreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.bellelio.android.bookreader.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Servers;
import standin.BookServer;

/** Issue 8: the reading feed, the enterprise pages and the messages, as zhangwei of office 1. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest {

	@BeforeClass
	public static void servers() {
		Servers.start();
	}

	private static Activity logIn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Servers.logIn(activity, "zhangwei", "123456");
		return activity;
	}

	/** Lays the list out tall enough for all its rows and returns the row at position (null when there is none). */
	private static View row(AbsListView list, int position) {
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of a view in the row or screen; "" while a recycled row doesn't have it yet. */
	private static String text(View view, int id) {
		TextView text = (TextView) view.findViewById(id);
		return text == null ? "" : text.getText().toString();
	}

	/** Waits until the list shows at least n data rows (not counting a footer). */
	private static void waitRows(final AbsListView list, final int n) {
		Servers.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n && row(list, n - 1) != null
				&& row(list, n - 1).findViewById(R.id.txt1) != null);
	}

	/** Drags the pull-to-refresh list down from its top and lets go. */
	private static void pull(PullToRefreshListView ptr) {
		row(ptr.getRefreshableView(), 0);
		long t = SystemClock.uptimeMillis();
		float drop = 200 * ptr.getResources().getDisplayMetrics().density;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + drop, 0));
	}

	private static Intent started(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void readingFeedShowsArticlesInRowsOfThreeRefreshesAndOpensAnArticle() {
		Activity_bookYuedu yuedu = Robolectric.buildActivity(Activity_bookYuedu.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) yuedu.findViewById(R.id.lvns_yuedu_list_item);
		final ListView list = ptr.getRefreshableView();
		Servers.waitFor(() -> row(list, 1) != null && text(row(list, 1), R.id.subname).length() > 0);
		View first = row(list, 0);
		assertEquals("《古诗选读》上架", text(first, R.id.subname));
		assertEquals("四月读书月", text(first, R.id.subname1));
		assertEquals("读《山城旧事》", text(first, R.id.subname2));
		assertEquals("林秋水访谈", text(row(list, 1), R.id.subname1));

		BookServer.NewsItem item = new BookServer.NewsItem();
		item.id = "31";
		item.name = "新书推荐";
		BookServer.News added = new BookServer.News();
		added.id = "3";
		added.items = new ArrayList<BookServer.NewsItem>();
		added.items.add(item);
		Servers.book.news.add(added);
		try {
			pull(ptr);
			Servers.waitFor(() -> row(list, 2) != null && "新书推荐".equals(text(row(list, 2), R.id.subname)));
		} finally {
			Servers.book.news.remove(added);
		}

		row(list, 0).findViewById(R.id.lly1).performClick();
		Intent open = started(yuedu, YueDuWebview.class);
		assertEquals(Servers.book.base() + "/enterprisebook2/front/news/12.html", open.getStringExtra("url"));
		YueDuWebview page = Robolectric.buildActivity(YueDuWebview.class, open).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(open.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void enterpriseTilesOpenAddressBookFilesAndRankings() {
		Activity_bookQiye qiye = Robolectric.buildActivity(Activity_bookQiye.class).setup().get();
		AbsListView grid = (AbsListView) qiye.findViewById(R.id.qiyegridview);
		Class<?>[] screens = { Activity_QiyeAddressBook.class, Activity_QiyeFileDownload.class, Activity_QiyeReaderQuee.class };
		for (int i = 0; i < screens.length; i++) {
			row(grid, i).performClick();
			started(qiye, screens[i]);
		}
	}

	@Test
	public void addressBookListsColleaguesOpensACardAndCalls() {
		logIn();
		Activity_QiyeAddressBook book = Robolectric.buildActivity(Activity_QiyeAddressBook.class).setup().get();
		ListView list = (ListView) book.findViewById(R.id.lv_address_book);
		waitRows(list, 2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("张伟", text(row(list, 0), R.id.txt1));
		View lina = row(list, 1);
		assertEquals("李娜", text(lina, R.id.txt1));

		lina.findViewById(R.id.txt3).performClick();
		Intent call = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());

		lina.findViewById(R.id.lly).performClick();
		Activity_AddressDetail card = Robolectric.buildActivity(Activity_AddressDetail.class, started(book, Activity_AddressDetail.class))
				.setup().get();
		assertEquals("lina", text(card, R.id.txt1));
		assertEquals("女", text(card, R.id.txt2));
		assertEquals("13800000002", text(card, R.id.txt3));
		assertEquals("lina@example.com", text(card, R.id.txt4));
		assertEquals("市场部", text(card, R.id.txt5));
		assertEquals("经理", text(card, R.id.txt6));
		assertEquals("李娜", text(card, R.id.txt7));
		card.findViewById(R.id.boda).performClick();
		call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}

	private static void answerYes(String question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void companyFileIsDownloadedUnzippedAndOpened() {
		logIn();
		Activity_QiyeFileDownload files = Robolectric.buildActivity(Activity_QiyeFileDownload.class).setup().get();
		ListView list = (ListView) files.findViewById(R.id.lv_address_book);
		waitRows(list, 2);
		assertEquals("员工手册", text(row(list, 0), R.id.txt2));
		assertEquals("读书会章程", text(row(list, 1), R.id.txt2));

		row(list, 0).findViewById(R.id.xiazai).performClick();
		answerYes("是否下载？");
		final File zip = new File(Environment.getExternalStorageDirectory(), "MyZipfolder/handbook.zip");
		final File epub = new File(zip.getParentFile(), "handbook/book.epub");
		Servers.waitFor(() -> epub.isFile() && "解压完成".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(zip.isFile());

		row(list, 0).findViewById(R.id.xiazai).performClick();
		FBReader reader = Robolectric.buildActivity(FBReader.class, started(files, FBReader.class)).setup().get();
		String shown = ((TextView) ((ScrollView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0))
				.getText().toString();
		assertTrue(shown, shown.contains(epub.getPath() + "（" + epub.length() + " 字节）"));

		// with the zip kept but its book gone, the screen offers to unzip again
		assertTrue(epub.delete());
		ShadowToast.reset();
		row(list, 0).findViewById(R.id.xiazai).performClick();
		answerYes("是否解压？");
		Servers.waitFor(() -> epub.isFile() && "解压完成".equals(ShadowToast.getTextOfLatestToast()));
		row(list, 0).findViewById(R.id.xiazai).performClick();
		started(files, FBReader.class);
	}

	@Test
	public void aFailedDownloadLeavesNoZipSoTheDownloadIsOfferedAgain() {
		logIn();
		Activity_QiyeFileDownload files = Robolectric.buildActivity(Activity_QiyeFileDownload.class).setup().get();
		ListView list = (ListView) files.findViewById(R.id.lv_address_book);
		waitRows(list, 2);
		BookServer.OfficeFile file = Servers.book.offices.get(0).files.get(1);
		file.file = "gone";
		try {
			row(list, 1).findViewById(R.id.xiazai).performClick();
			answerYes("是否下载？");
			Servers.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			file.file = "bookclub";
		}
		assertTrue(!new File(Environment.getExternalStorageDirectory(), "MyZipfolder/bookclub.zip").exists());
		row(list, 1).findViewById(R.id.xiazai).performClick();
		answerYes("是否下载？");
	}

	@Test
	public void rankingsShowBooksAndReadingTimeRefreshAndOpenReaders() {
		logIn();
		Activity_QiyeReaderQuee quee = Robolectric.buildActivity(Activity_QiyeReaderQuee.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) quee.findViewById(R.id.lv_address_book);
		final ListView list = ptr.getRefreshableView();
		waitRows(list, 3);
		assertEquals("企业阅读手册", text(row(list, 0), R.id.txt2));
		assertEquals("2个小伙伴在读", text(row(list, 0), R.id.txt4));

		BookServer.Read read = new BookServer.Read();
		read.user = "1";
		read.book = "3";
		Servers.book.reads.add(read);
		try {
			pull(ptr);
			waitRows(list, 4);
			assertEquals("程序员的第一本书", text(row(list, 2), R.id.txt2));
		} finally {
			Servers.book.reads.remove(read);
		}

		row(list, 0).performClick();
		Intent detail = started(quee, ReadqeeDetail.class);
		assertEquals("6", detail.getStringExtra("bookid"));
		final ReadqeeDetail readers = Robolectric.buildActivity(ReadqeeDetail.class, detail).setup().get();
		Servers.waitFor(() -> "张伟、李娜".equals(text(readers, R.id.txt)));

		quee.findViewById(R.id.rb2).performClick();
		Servers.waitFor(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.txt3) != null
				&& "170".equals(text(row(list, 0), R.id.txt3)));
		assertEquals("李娜", text(row(list, 0), R.id.txt2));
		assertEquals("张伟", text(row(list, 1), R.id.txt2));
		assertEquals("125", text(row(list, 1), R.id.txt3));
	}

	@Test
	public void messagesShowCompanyAndSystemNoticesAndOpenOne() {
		logIn();
		Activity_bookXiaoxi xiaoxi = Robolectric.buildActivity(Activity_bookXiaoxi.class).setup().get();
		final ListView list = (ListView) xiaoxi.findViewById(R.id.xxlistview);
		Servers.waitFor(() -> list.getAdapter() != null && row(list, 1) != null);
		assertEquals("本月读书会：《管理的常识》", text(row(list, 0), R.id.titletxt));
		assertEquals("企业书架新增图书", text(row(list, 1), R.id.titletxt));
		row(list, 1).performClick();
		Activity_XiaoxiDetail detail = Robolectric.buildActivity(Activity_XiaoxiDetail.class, started(xiaoxi, Activity_XiaoxiDetail.class))
				.setup().get();
		assertEquals("企业书架新增《企业阅读手册》，欢迎下载阅读。", text(detail, R.id.xiaoxitxt));

		xiaoxi.findViewById(R.id.rb2).performClick();
		Servers.waitFor(() -> "欢迎使用阅读客户端".equals(text(row(list, 0), R.id.titletxt)));
		assertEquals("系统维护通知", text(row(list, 1), R.id.titletxt));

		ListView company = (ListView) Robolectric.buildActivity(Activity_Qiyemsg.class).setup().get().findViewById(R.id.qymsglistview);
		ListView system = (ListView) Robolectric.buildActivity(Activity_Sysmsg.class).setup().get().findViewById(R.id.sysmsglistview);
		assertEquals(3, company.getAdapter().getCount());
		assertEquals(3, system.getAdapter().getCount());
		assertTrue(text(row(company, 2), R.id.msgtxt).startsWith("消息title"));
		assertTrue(text(row(system, 0), R.id.msgtxt).startsWith("消息一"));
	}
}
