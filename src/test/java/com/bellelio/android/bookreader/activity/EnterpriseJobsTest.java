/*
 * Robolectric tests of the reading feed, the enterprise tiles and the screens behind them, and the
 * message lists. They are driven by host.Screens and checked against the book server in
 * host.Servers, mostly as the user the logIn helper logs in. A list only has row views once it is
 * laid out, so the tests read rows through child, which measures and lays the list out at 480 by
 * 4000 pixels before every lookup. They poll with Servers.waitFor until the loaded rows appear.
 */
package com.bellelio.android.bookreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Screens.*;

import java.io.File;
import java.util.ArrayList;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.bellelio.android.bookreader.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Screens;
import host.Servers;
import standin.BookServer;

/** The reading feed, the enterprise pages and the messages, as zhangwei of office 1. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest {

	@Before
	public void phone() {
		Servers.phone();
	}

	private static void logIn() {
		Servers.logIn("zhangwei", "123456");
	}

	/** Lays the list out tall enough for all its rows and returns the row at position (null when there is none). */
	private static View child(AbsListView list, int position) {
		// The 4000-pixel height leaves room for every row these tests read, so getChildAt finds
		// them. The index is taken relative to the first visible position.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Waits until the list shows at least n data rows (not counting a footer). */
	private static void waitShown(AbsListView list, int n) {
		// Requiring txt1 on row n-1 rules out a footer at that position, which the adapter's count
		// would include.
		Servers.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n && child(list, n - 1) != null
				&& child(list, n - 1).findViewById(R.id.txt1) != null);
	}

	/** Pulls the list down from its top (laid out first, so it knows it is at its top). */
	private static void pull(PullToRefreshListView ptr) {
		// Laying the list out first puts row 0 on screen, so the pull starts from the list's top.
		child((ListView) ptr.findViewById(android.R.id.list), 0);
		Screens.pull(ptr);
	}

	@Test
	public void readingFeedShowsArticlesInRowsOfThreeRefreshesAndOpensAnArticle() {
		Activity_bookYuedu yuedu = open(Activity_bookYuedu.class, null);
		PullToRefreshListView ptr = (PullToRefreshListView) yuedu.findViewById(R.id.lvns_yuedu_list_item);
		ListView list = (ListView) ptr.findViewById(android.R.id.list);
		// Each row holds up to three articles, in subname, subname1 and subname2; text in row 1
		// means the feed has loaded.
		Servers.waitFor(() -> child(list, 1) != null && text(child(list, 1), R.id.subname).length() > 0);
		View first = child(list, 0);
		assertEquals("《古诗选读》上架", text(first, R.id.subname));
		assertEquals("四月读书月", text(first, R.id.subname1));
		assertEquals("读《山城旧事》", text(first, R.id.subname2));
		assertEquals("林秋水访谈", text(child(list, 1), R.id.subname1));

		// Adds a third group with one article to the server's news; row 2 showing it after the
		// pull proves the refresh fetches the feed again.
		BookServer.NewsItem item = new BookServer.NewsItem();
		item.id = "31";
		item.name = "新书推荐";
		BookServer.News added = new BookServer.News();
		added.id = "3";
		added.items = new ArrayList<BookServer.NewsItem>();
		added.items.add(item);
		Servers.book.news.add(added);
		pull(ptr);
		Servers.waitFor(() -> child(list, 2) != null && "新书推荐".equals(text(child(list, 2), R.id.subname)));

		// The started intent carries the article page under the server base, and the web screen
		// loads exactly that URL.
		child(list, 0).findViewById(R.id.lly1).performClick();
		Intent article = started(YueDuWebview.class);
		assertEquals(Servers.book.base() + "/enterprisebook2/front/news/12.html", article.getStringExtra("url"));
		YueDuWebview page = open(YueDuWebview.class, article);
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(article.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void readingFeedIgnoresAnEmptySlotAndEndsAFailedRefresh() {
		Activity_bookYuedu yuedu = open(Activity_bookYuedu.class, null);
		PullToRefreshListView ptr = (PullToRefreshListView) yuedu.findViewById(R.id.lvns_yuedu_list_item);
		ListView list = (ListView) ptr.findViewById(android.R.id.list);
		Servers.waitFor(() -> child(list, 1) != null && text(child(list, 1), R.id.subname).length() > 0);
		child(list, 1).findViewById(R.id.lly2).performClick(); // the second group has two articles
		// Tapping the empty third slot starts nothing.
		assertEquals(null, shadowOf(yuedu.getApplication()).getNextStartedActivity());

		java.util.List<BookServer.News> news = Servers.book.news;
		// Null news makes the feed request fail; the finally restores it for later tests.
		Servers.book.news = null; // the feed fails
		try {
			pull(ptr);
			waitToast("暂无悦读信息数据~");
		} finally {
			Servers.book.news = news;
		}
		// The failed refresh must still end, hiding its 正在刷新… indicator.
		assertEquals(View.GONE, find(ptr, "正在刷新…", false).getVisibility());
	}

	@Test
	public void enterpriseTilesOpenAddressBookFilesAndRankings() {
		Activity_bookQiye qiye = open(Activity_bookQiye.class, null);
		AbsListView grid = (AbsListView) qiye.findViewById(R.id.qiyegridview);
		// Tiles 0 to 2 open, in order, the address book, the file list and the rankings.
		Class<?>[] screens = { Activity_QiyeAddressBook.class, Activity_QiyeFileDownload.class, Activity_QiyeReaderQuee.class };
		for (int i = 0; i < screens.length; i++) {
			child(grid, i).performClick();
			started(screens[i]);
		}
	}

	@Test
	public void addressBookListsColleaguesOpensACardAndCalls() {
		logIn();
		Activity_QiyeAddressBook book = open(Activity_QiyeAddressBook.class, null);
		ListView list = (ListView) book.findViewById(R.id.lv_address_book);
		waitShown(list, 2);
		// Office 1 has two colleagues, so the adapter holds no other rows.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("张伟", text(child(list, 0), R.id.txt1));
		View lina = child(list, 1);
		assertEquals("李娜", text(lina, R.id.txt1));

		// txt3 on a row calls the colleague's number at once with ACTION_CALL, as boda does on the
		// card.
		lina.findViewById(R.id.txt3).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());

		lina.findViewById(R.id.lly).performClick();
		Activity_AddressDetail card = next(Activity_AddressDetail.class);
		assertEquals("lina", text(card, R.id.txt1));
		assertEquals("女", text(card, R.id.txt2));
		assertEquals("13800000002", text(card, R.id.txt3));
		assertEquals("lina@example.com", text(card, R.id.txt4));
		assertEquals("市场部", text(card, R.id.txt5));
		assertEquals("经理", text(card, R.id.txt6));
		assertEquals("李娜", text(card, R.id.txt7));
		card.findViewById(R.id.boda).performClick();
		call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}

	/**
	 * Asserts the latest alert asks exactly the given question, then confirms it.
	 */
	private static void answerYes(String question) {
		assertEquals(question, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
	}

	@Test
	public void companyFileIsDownloadedUnzippedAndOpened() {
		logIn();
		Activity_QiyeFileDownload files = open(Activity_QiyeFileDownload.class, null);
		ListView list = (ListView) files.findViewById(R.id.lv_address_book);
		waitShown(list, 2);
		assertEquals("员工手册", text(child(list, 0), R.id.txt2));
		assertEquals("读书会章程", text(child(list, 1), R.id.txt2));

		child(list, 0).findViewById(R.id.xiazai).performClick();
		answerYes("是否下载？");
		// The zip goes to MyZipfolder on external storage and unzips into a folder named after it,
		// holding book.epub.
		File zip = new File(Environment.getExternalStorageDirectory(), "MyZipfolder/handbook.zip");
		File epub = new File(zip.getParentFile(), "handbook/book.epub");
		Servers.waitFor(() -> epub.isFile() && "解压完成".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(zip.isFile());

		FBReader.probationRate = 30; // left by a trial read before
		FBReader.coverPath = "cover";
		// A second tap on a file already unzipped opens the reader instead of asking. It must show
		// the book's path and size, no cover and no trial limit, whatever the static fields above
		// hold.
		child(list, 0).findViewById(R.id.xiazai).performClick();
		FBReader reader = next(FBReader.class);
		String shown = shown(reader);
		assertTrue(shown, shown.contains(epub.getPath() + "（" + epub.length() + " 字节）"));
		assertTrue(shown, shown.contains("封面：null\n试读限制：无，全本"));

		// with the zip kept but its book gone, the screen offers to unzip again
		assertTrue(epub.delete());
		// Clears toasts so the wait below sees a new 解压完成 and not the first one.
		ShadowToast.reset();
		child(list, 0).findViewById(R.id.xiazai).performClick();
		answerYes("是否解压？");
		Servers.waitFor(() -> epub.isFile() && "解压完成".equals(ShadowToast.getTextOfLatestToast()));
		child(list, 0).findViewById(R.id.xiazai).performClick();
		started(FBReader.class);
	}

	@Test
	public void aFailedDownloadLeavesNoZipSoTheDownloadIsOfferedAgain() {
		logIn();
		Activity_QiyeFileDownload files = open(Activity_QiyeFileDownload.class, null);
		ListView list = (ListView) files.findViewById(R.id.lv_address_book);
		waitShown(list, 2);
		// Points the second file at a name the server lacks, so its download fails. No zip may
		// remain, and the next tap asks to download again.
		BookServer.OfficeFile file = Servers.book.offices.get(0).files.get(1);
		file.file = "gone";
		child(list, 1).findViewById(R.id.xiazai).performClick();
		answerYes("是否下载？");
		waitToast("下载失败");
		assertTrue(!new File(Environment.getExternalStorageDirectory(), "MyZipfolder/bookclub.zip").exists());
		child(list, 1).findViewById(R.id.xiazai).performClick();
		answerYes("是否下载？");
	}

	@Test
	public void rankingsShowBooksAndReadingTimeRefreshAndOpenReaders() {
		logIn();
		Activity_QiyeReaderQuee quee = open(Activity_QiyeReaderQuee.class, null);
		PullToRefreshListView ptr = (PullToRefreshListView) quee.findViewById(R.id.lv_address_book);
		ListView list = (ListView) ptr.findViewById(android.R.id.list);
		waitShown(list, 3);
		assertEquals("企业阅读手册", text(child(list, 0), R.id.txt2));
		assertEquals("2个小伙伴在读", text(child(list, 0), R.id.txt4));

		// zhangwei downloads a free book from its page: the server counts him among its readers
		BookDetailActivity page = open(BookDetailActivity.class, new Intent(quee, BookDetailActivity.class).putExtra("bookID", "3"));
		Servers.waitFor(() -> text(page, R.id.tv_title_info).length() > 0);
		int reads = Servers.book.reads.size();
		page.findViewById(R.id.ibtn_action_detail).performClick();
		Servers.waitFor(() -> Servers.book.reads.size() > reads);
		pull(ptr);
		waitShown(list, 4);
		assertEquals("程序员的第一本书", text(child(list, 2), R.id.txt2));

		// Row 0 is book 6, and its readers screen lists the readers' names joined by 、.
		child(list, 0).performClick();
		Intent detail = started(ReadqeeDetail.class);
		assertEquals("6", detail.getStringExtra("bookid"));
		ReadqeeDetail readers = open(ReadqeeDetail.class, detail);
		Servers.waitFor(() -> "张伟、李娜".equals(text(readers, R.id.txt)));

		// rb2 switches the ranking to reading time, highest first: 170 before 125.
		quee.findViewById(R.id.rb2).performClick();
		Servers.waitFor(() -> child(list, 0) != null && child(list, 0).findViewById(R.id.txt3) != null
				&& "170".equals(text(child(list, 0), R.id.txt3)));
		assertEquals("李娜", text(child(list, 0), R.id.txt2));
		assertEquals("张伟", text(child(list, 1), R.id.txt2));
		assertEquals("125", text(child(list, 1), R.id.txt3));
	}

	@Test
	public void messagesShowCompanyAndSystemNoticesAndOpenOne() {
		logIn();
		Activity_bookXiaoxi xiaoxi = open(Activity_bookXiaoxi.class, null);
		ListView list = (ListView) xiaoxi.findViewById(R.id.xxlistview);
		Servers.waitFor(() -> list.getAdapter() != null && child(list, 1) != null);
		assertEquals("本月读书会：《管理的常识》", text(child(list, 0), R.id.titletxt));
		assertEquals("企业书架新增图书", text(child(list, 1), R.id.titletxt));
		child(list, 1).performClick();
		Activity_XiaoxiDetail detail = next(Activity_XiaoxiDetail.class);
		assertEquals("企业书架新增《企业阅读手册》，欢迎下载阅读。", text(detail, R.id.xiaoxitxt));

		// rb2 switches the messages from company notices to system notices.
		xiaoxi.findViewById(R.id.rb2).performClick();
		Servers.waitFor(() -> "欢迎使用阅读客户端".equals(text(child(list, 0), R.id.titletxt)));
		assertEquals("系统维护通知", text(child(list, 1), R.id.titletxt));

		ListView company = (ListView) open(Activity_Qiyemsg.class, null).findViewById(R.id.qymsglistview);
		ListView system = (ListView) open(Activity_Sysmsg.class, null).findViewById(R.id.sysmsglistview);
		// The separate company and system message screens each list three messages.
		assertEquals(3, company.getAdapter().getCount());
		assertEquals(3, system.getAdapter().getCount());
		assertTrue(text(child(company, 2), R.id.msgtxt).startsWith("消息title"));
		assertTrue(text(child(system, 0), R.id.msgtxt).startsWith("消息一"));
	}
}
