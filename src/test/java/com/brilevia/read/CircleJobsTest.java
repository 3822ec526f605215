/*
 * Robolectric tests drive the reading circle's screens end to end against the circle server held
 * in Servers, checking both what each screen shows and what the server stored. Every test starts
 * from freshState, which reloads the server data and clears the static draft state in CommonData
 * and Bimp. Most tests enter through openCircle, which logs in from the book hub and builds the
 * HomeActivity that the detail page started. Helpers such as post, commentIds and label read the
 * server's lists directly. Requests finish asynchronously, so the tests poll with Servers.waitFor
 * instead of asserting right after a click.
 */
package com.brilevia.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Screens.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.bellelio.android.bookreader.activity.Activity_Mainbook;
import com.bellelio.android.bookreader.activity.BookDetailActivity;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.contacts.AddLabelActivity;
import com.brilevia.read.contacts.AddLabelDetailActivity;
import com.brilevia.read.contacts.ContactActivity;
import com.brilevia.read.contacts.FriendInfoActivity;
import com.brilevia.read.contacts.LabelActivity;
import com.brilevia.read.contacts.LabelDetailActivity;
import com.brilevia.read.friends.ImageActivity;
import com.brilevia.read.friends.PublishAuthorityActivity;
import com.brilevia.read.mine.AlbumActivity;
import com.brilevia.read.testpic.Bimp;
import com.brilevia.read.testpic.PublishedActivity;
import com.brilevia.read.testpic.TestPicActivity;

import host.Servers;
import standin.CircleServer;

/** The reading circle's jobs against the circle server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	/** The stand-ins' data as in their files, and the circle's static draft state empty. */
	@Before
	public void freshState() {
		Servers.phone();
		Servers.reload();
		// CommonData fields are static and outlive a test, so the publish visibility defaults are
		// restored here: TYPE "1" with no label ids and no content; the authority tests assert
		// against these values.
		CommonData.TYPE = "1";
		CommonData.IdStr = "";
		CommonData.Content = "";
		CommonData.CircleReFresh = false;
		// Bimp.drr is a static list, so entries added in one test would otherwise still be there
		// in the next.
		Bimp.drr.clear();
	}

	/** Logs in, opens a book's detail page from the hub and taps its 书友 button. */
	private static ActivityController<HomeActivity> openCircle(String user, String password) {
		Activity hub = open(Activity_Mainbook.class, null);
		Servers.logIn(user, password);
		Intent book = new Intent(hub, BookDetailActivity.class).putExtra(BookDetailActivity.EXTRA_BOOK_ID, "1");
		Activity detail = open(BookDetailActivity.class, book);
		View button = detail.findViewById(com.bellelio.android.bookreader.R.id.friendgroup);
		// performClick on a view without a listener does nothing and starts no HomeActivity, so
		// the test polls until the listener is set.
		Servers.waitFor(() -> button.hasOnClickListeners());
		button.performClick();
		// setup takes the built HomeActivity through create, start and resume; the controller is
		// returned so tests can pause and resume the circle later.
		return Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup();
	}

	/**
	 * Unwraps a HeaderViewListAdapter so that positions count data rows only: the feed has two
	 * header views, so wrapped position 0 is list position 2, the first post.
	 */
	private static Adapter adapter(AdapterView<?> v) {
		Adapter a = v.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Taps row i of a list, as the user's finger would reach it. */
	private static void tapRow(ListView lv, int i) {
		// Positions here are list positions, headers included, because the id comes from the
		// list's own adapter rather than from adapter().
		lv.performItemClick(row(lv, i), i, lv.getAdapter().getItemId(i));
	}

	/**
	 * One pixel is enough to identify a solid default image; the cast fails if the view holds
	 * anything other than a BitmapDrawable.
	 */
	private static int pixel(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1);
	}

	/**
	 * Linear search of the server's posts; null means the post is gone, which the delete checks
	 * rely on.
	 */
	private static CircleServer.Post post(String id) {
		for (CircleServer.Post p : Servers.circle.posts) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Each entry is commentId/userId in server order; the feed test uses type "1" for likes and
	 * "0" for text comments. The post must exist, otherwise post returns null and the loop throws.
	 */
	private static List<String> commentIds(String postId, String type) {
		List<String> ids = new ArrayList<String>();
		for (CircleServer.Comment c : post(postId).comments) {
			if (c.commentType.equals(type)) {
				ids.add(c.id + "/" + c.userId);
			}
		}
		return ids;
	}

	@Test
	public void homeShowsThePersonAndSwitchesPages() {
		HomeActivity home = openCircle("reader", "reader").get();
		// Page 1 of home.list is the circle and page 2 is the profile; both show the logged-in
		// user's name and icon.
		View circle = home.list.get(1), me = home.list.get(2);
		ImageView header = (ImageView) me.findViewById(R.id.iv_UserHeader);
		ImageView small = (ImageView) circle.findViewById(R.id.iv_head_img);
		// Both images load asynchronously, so the assertions wait until both are set.
		Servers.waitFor(() -> header.getDrawable() != null && small.getDrawable() != null);
		// user 3 has neither nickname nor icon: placeholder name, his 书友号, the default image
		assertEquals("未设置昵称", text(me, R.id.tv_UserName));
		assertEquals("未设置昵称", text(circle, R.id.tv_headName));
		assertEquals("SY10003", text(me, R.id.tv_UserId));
		// the stand-in's default image is grey
		assertEquals(0xFFB0B0B0, pixel(header));
		assertEquals(0xFFB0B0B0, pixel(small));

		ViewPager pager = (ViewPager) home.findViewById(R.id.main_view_pager);
		int[] tabs = { R.id.tab_kinds_layout, R.id.tab_near_layout, R.id.tab_person_layout };
		int[] labels = { R.id.tab_kinds_textview, R.id.tab_near_textview, R.id.tab_person_textview };
		// Visiting the tabs in the order 2, 1, 0 means every click after the first moves the pager
		// to a different page, so a tab that only changed its label would fail the page check.
		for (int t : new int[] { 2, 1, 0 }) {
			home.findViewById(tabs[t]).performClick();
			assertEquals(t, pager.getCurrentItem());
			// Exactly one label may be selected: for t = 1, labels 0 and 2 must not be selected.
			for (int l = 0; l < 3; l++) {
				assertEquals(l == t, home.findViewById(labels[l]).isSelected());
			}
		}
	}

	@Test
	public void contactOpensProfileAlbumAndChat() {
		HomeActivity home = openCircle("zhangwei", "123456").get();
		// The ListView is the first child of the letter list view, so it is reached by child
		// index.
		ListView contacts = (ListView) ((ViewGroup) home.list.get(0).findViewById(R.id.letterListView)).getChildAt(0);
		// Each contact row is preceded by its letter row, so six rows hold three contacts, and
		// position 5 is 小月.
		waitRows(contacts, 6);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			rows.add(((NameValuePair) contacts.getAdapter().getItem(i)).getValue());
		}
		assertEquals(Arrays.asList("L", "老周", "R", "reader3", "X", "小月"), rows);

		tapRow(contacts, 5);
		FriendInfoActivity info = next(FriendInfoActivity.class);
		View root = info.getWindow().getDecorView();
		// The profile fills in after its request returns, so the test waits for the nickname
		// before asserting on any field.
		Servers.waitFor(() -> text(root, R.id.tv_friendNiChen).length() > 0);
		assertEquals("reader2", text(root, R.id.tv_friendName));
		assertEquals("小月", text(root, R.id.tv_friendNiChen));
		assertEquals("SY10002", text(root, R.id.tv_friendID));
		assertEquals("北京市海淀区", text(root, R.id.tv_area));
		assertEquals("春眠不觉晓", text(root, R.id.tv_qianming));
		assertEquals("同事、读书会", text(root, R.id.tv_biaoqian));
		// her posts 101 (one photo) and 105 (three, shown to her label 好友 that holds user 1)
		assertEquals(4, ((ViewGroup) info.findViewById(R.id.lv_albumImg)).getChildCount());

		// Tapping the header shows the enlarged image and fades the rest of the page to alpha 0;
		// tapping the enlarged image hides it again.
		info.findViewById(R.id.iv_friendHeader).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.img_large).getVisibility());
		assertEquals(0f, info.findViewById(R.id.layout_all).getAlpha(), 0f);
		info.findViewById(R.id.img_large).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.img_large).getVisibility());

		info.findViewById(R.id.rl_album).performClick();
		Intent album = started(AlbumActivity.class);
		// "2" is 小月's user id, the same one the chat receives as targetId.
		assertEquals("2", album.getStringExtra("ID"));

		info.findViewById(R.id.btn_mess).performClick();
		Intent chat = started(io.rong.imkit.RongChatActivity.class);
		assertEquals("2", chat.getStringExtra("targetId"));
		assertEquals("小月", chat.getStringExtra("title"));
		String shown = shown(open(io.rong.imkit.RongChatActivity.class, chat));
		// "我的 id：1" is the logged-in user, zhangwei, who has user id 1.
		assertTrue(shown, shown.contains("对方 id：2") && shown.contains("我的 id：1"));
	}

	/**
	 * For n == 0 the poll waits for the empty view to become visible, because a row count of zero
	 * cannot tell an empty list from one still loading. Each entry joins the name and the count,
	 * so "同事" and "(2)" give "同事(2)".
	 */
	private static List<String> labelRows(LabelActivity labels, int n) {
		ListView lv = (ListView) labels.findViewById(R.id.lv_sign);
		Servers.waitFor(() -> n == 0 ? labels.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE : rows(lv) == n);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			View row = row(lv, i);
			rows.add(text(row, R.id.tv_sign) + text(row, R.id.tv_sign_num));
		}
		return rows;
	}

	/**
	 * Only labels owned by user 1, zhangwei, are searched; the result is null once the label has
	 * been deleted.
	 */
	private static CircleServer.Label label(String name) {
		for (CircleServer.Label l : Servers.circle.labels) {
			if (l.userId.equals("1") && l.labelName.equals(name)) {
				return l;
			}
		}
		return null;
	}

	@Test
	public void labelsRenameDeleteAndAdd() {
		HomeActivity home = openCircle("zhangwei", "123456").get();
		home.list.get(0).findViewById(R.id.layout_sign).performClick();
		LabelActivity labels = next(LabelActivity.class);
		assertEquals(Arrays.asList("同事(2)", "读书会(2)"), labelRows(labels, 2));

		// rename 同事: its members are shown and kept
		tapRow((ListView) labels.findViewById(R.id.lv_sign), 0);
		// Tapping a row finishes the label list, so saving on the detail screen starts a new
		// LabelActivity, and the test picks it up with next each time.
		assertTrue(labels.isFinishing());
		LabelDetailActivity detail = next(LabelDetailActivity.class);
		assertEquals("同事", text(detail, R.id.et_labelName));
		// The test waits for the two members to load before saving; the save must then keep them,
		// and the server still lists friends 2 and 4.
		waitRows((AdapterView<?>) detail.findViewById(R.id.iv_label_content), 2);
		type(detail, R.id.et_labelName, "同事们");
		detail.findViewById(R.id.tvRight).performClick();
		labels = next(LabelActivity.class);
		assertEquals(Arrays.asList("2", "4"), label("同事们").friendIds);
		assertEquals(Arrays.asList("同事们(2)", "读书会(2)"), labelRows(labels, 2));

		// delete both: the empty state shows
		for (int n = 2; n > 0; n--) {
			tapRow((ListView) labels.findViewById(R.id.lv_sign), 0);
			detail = next(LabelDetailActivity.class);
			detail.findViewById(R.id.btn_delete_label).performClick();
			labels = next(LabelActivity.class);
			labelRows(labels, n - 1);
		}
		assertNull(label("读书会"));

		// add one by choosing two contacts
		labels.findViewById(R.id.tvRight).performClick();
		AddLabelActivity add = next(AddLabelActivity.class);
		ListView contacts = (ListView) ((ViewGroup) add.findViewById(R.id.letterListView)).getChildAt(0);
		waitRows(contacts, 6);
		// Positions 0 and 2 are letter rows, so 1 and 3 are 老周 (user 4) and reader3 (user 3). The
		// label stores them in the order they were tapped.
		tapRow(contacts, 1);
		tapRow(contacts, 3);
		assertEquals("确定(2)", text(add, R.id.tvRight));
		add.findViewById(R.id.tvRight).performClick();
		AddLabelDetailActivity named = next(AddLabelDetailActivity.class);
		assertEquals(2, ((AdapterView<?>) named.findViewById(R.id.iv_label_content)).getAdapter().getCount());
		type(named, R.id.et_labelName, "书友");
		named.findViewById(R.id.tvRight).performClick();
		labels = next(LabelActivity.class);
		assertEquals(Arrays.asList("4", "3"), label("书友").friendIds);
		assertEquals(Arrays.asList("书友(2)"), labelRows(labels, 1));
	}

	/**
	 * A poll on this returns as soon as no dialog is showing, including when no dialog was shown
	 * at all.
	 */
	private static boolean waiting() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** Each contact screen closes its wait dialog when its list is empty or the server can't be reached. */
	@Test
	public void contactScreensCloseTheWaitDialogOnFailure() {
		// reader5 has no contacts
		SharedPreManager.getInstance().setString("userid", "5");
		open(ContactActivity.class, null);
		Servers.waitFor(() -> !waiting());
		// SERVER_ADDRESS is static, so the finally block restores it; otherwise every later test
		// would use the unreachable address.
		String server = CommonData.SERVER_ADDRESS;
		CommonData.SERVER_ADDRESS = "http://127.0.0.1:1/readBook/";
		try {
			open(ContactActivity.class, null);
			Servers.waitFor(() -> !waiting());
			open(LabelActivity.class, null);
			Servers.waitFor(() -> !waiting());
			open(FriendInfoActivity.class, new Intent().putExtra("ID", "2"));
			Servers.waitFor(() -> !waiting());
		} finally {
			CommonData.SERVER_ADDRESS = server;
		}
	}

	/** A contact far down a long list, reached through the letter index, is ticked when tapped. */
	@Test
	public void addLabelTicksAContactFarDownTheList() {
		SharedPreManager.getInstance().setString("userid", "5");
		// Adds users 100 to 139 and makes each a contact of users.get(4), reader5. All their names
		// start with "reader", so they share one letter row.
		for (int i = 0; i < 40; i++) {
			CircleServer.User u = new CircleServer.User();
			u.id = String.valueOf(100 + i);
			u.userName = "reader" + u.id;
			Servers.circle.users.add(u);
			Servers.circle.users.get(4).contacts.add(u.id); // reader5's
		}
		AddLabelActivity add = open(AddLabelActivity.class, null);
		ListView contacts = (ListView) ((ViewGroup) add.findViewById(R.id.letterListView)).getChildAt(0);
		// One letter row plus 40 contacts gives 41 rows, and the last contact is at position 40.
		waitRows(contacts, 41);
		// as the index bar does
		contacts.setSelection(40);
		ShadowLooper.idleMainLooper();
		tapRow(contacts, 40);
		assertEquals("确定(1)", text(add, R.id.tvRight));
	}

	/**
	 * Collects the cell texts of a list nested inside a feed row. A textId of 0 means each cell is
	 * itself the TextView, as for comments; otherwise the text is read from a child view, as for
	 * likes.
	 */
	private static List<String> cells(View row, int listId, int textId) {
		AdapterView<?> v = (AdapterView<?>) row.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			View cell = row(v, i);
			texts.add(textId == 0 ? ((TextView) cell).getText().toString() : text(cell, textId));
		}
		return texts;
	}

	private static List<String> likes(View row) {
		return cells(row, R.id.gv_comment_head, R.id.tv_zan);
	}

	private static List<String> comments(View row) {
		return cells(row, R.id.lv_item_listView, 0);
	}

	/** Waits until the row shows the given likes and comments. */
	private static void waitRow(View row, List<String> likes, List<String> comments) {
		// Likes and comments change only after the server replies, so both are polled together
		// until they match.
		Servers.waitFor(() -> likes(row).equals(likes) && comments(row).equals(comments));
	}

	private static void send(View page, String text) {
		// The bottom comment bar must already be open, so a tap that failed to open it fails here
		// rather than sending nothing.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_below_comment).getVisibility());
		((EditText) page.findViewById(R.id.et_below)).setText(text);
		page.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void friendCircleFeedLikesCommentsFavouritesAndCover() {
		HomeActivity home = openCircle("zhangwei", "123456").get();
		home.findViewById(R.id.tab_near_layout).performClick();
		View page = home.list.get(1);
		ListView feed = (ListView) page.findViewById(R.id.ll_main_listView);
		waitRows(feed, 5);
		Adapter rows = adapter(feed);

		// post 101 by 小月: one photo, liked by me and 老周, my comment and her reply to it
		View row = rows.getView(0, null, feed);
		assertEquals("小月", text(row, R.id.tv_name));
		assertEquals(View.GONE, row.findViewById(R.id.tv_delete_content).getVisibility());
		List<String> said = new ArrayList<String>(Arrays.asList("林间读者: 我也很喜欢这本", "小月 回复 林间读者: 那下次读书会聊聊"));
		waitRow(row, Arrays.asList("林间读者", "老周"), said);

		// unlike, then like again
		row.findViewById(R.id.btn_do).performClick();
		// The popup offers 取消赞 because user 1 has already liked the post; afterwards only 老周's
		// like, 1004 by user 4, remains on the server.
		assertEquals("取消赞", text(popup(), R.id.tv_zan));
		popup().findViewById(R.id.ll_zan).performClick();
		waitRow(row, Arrays.asList("老周"), said);
		assertEquals(Arrays.asList("1004/4"), commentIds("101", "1"));
		row.findViewById(R.id.btn_do).performClick();
		assertEquals("点赞", text(popup(), R.id.tv_zan));
		popup().findViewById(R.id.ll_zan).performClick();
		// A new like is added after the existing ones, so 林间读者 now comes after 老周.
		waitRow(row, Arrays.asList("老周", "林间读者"), said);

		// comment, reply to her comment, delete my first comment after confirming
		row.findViewById(R.id.btn_do).performClick();
		popup().findViewById(R.id.ll_comment).performClick();
		send(page, "写得真好");
		said.add("林间读者: 写得真好");
		waitRow(row, Arrays.asList("老周", "林间读者"), said);
		// Comment row 1 is 小月's reply, so replying to it sets the hint to her name.
		tapRow((ListView) row.findViewById(R.id.lv_item_listView), 1);
		assertEquals("回复小月:", ((EditText) page.findViewById(R.id.et_below)).getHint().toString());
		send(page, "好呀");
		said.add("林间读者 回复 小月: 好呀");
		waitRow(row, Arrays.asList("老周", "林间读者"), said);
		assertEquals(View.GONE, page.findViewById(R.id.ll_below_comment).getVisibility());
		// Tapping one's own comment, row 0, asks for confirmation before deleting; confirm
		// accepts.
		tapRow((ListView) row.findViewById(R.id.lv_item_listView), 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		confirm();
		said.remove(0);
		waitRow(row, Arrays.asList("老周", "林间读者"), said);
		// The remaining text comments are 小月's reply 1003 and the two new ones by user 1, in the
		// order they were posted.
		assertEquals(Arrays.asList("1003/2", "2001/1", "2002/1"), commentIds("101", "0"));

		// photos open in the viewer: the single one, and the second of post 103's two
		row.findViewById(R.id.iv_grid).performClick();
		ImageActivity viewer = next(ImageActivity.class);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_viewPager)).getAdapter().getCount());
		View row103 = rows.getView(2, null, feed);
		AdapterView<?> photos = (AdapterView<?>) row103.findViewById(R.id.gv_listView_main_gridView);
		// Cell 1 of post 103's two photos opens the viewer at page 1, with one indicator dot for
		// each photo.
		photos.performItemClick(row(photos, 1), 1, 1);
		viewer = next(ImageActivity.class);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_viewPager)).getCurrentItem());
		assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.indicator)).getChildCount());

		// a long press on 老周's post 103 (below the two list headers) favourites it
		feed.getOnItemLongClickListener().onItemLongClick(feed, row103, 4, 0);
		popup().findViewById(R.id.tv_store).performClick();
		waitToast("收藏成功");
		// The new favourite is the second entry in the server's list.
		assertEquals("103", Servers.circle.favourites.get(1).albumId);

		// delete my own post 102
		View mine = rows.getView(1, null, feed);
		// Only one's own posts show the delete link; post 101's was GONE.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_delete_content).getVisibility());
		mine.findViewById(R.id.tv_delete_content).performClick();
		waitRows(feed, 4);
		assertNull(post("102"));

		// pull to refresh shows what 老周 has posted meanwhile
		laoZhouPosts();
		pull(feed);
		waitRows(feed, 5);
		assertEquals("刚读完", text(adapter(feed).getView(0, null, feed), R.id.tv_content));
		// The header progress bar must be hidden once the refresh has finished.
		assertEquals(View.GONE, page.findViewById(R.id.pb_head).getVisibility());

		// change the cover: pick an image, crop it, it shows in the list header
		View header = ((HeaderViewListAdapter) feed.getAdapter()).getView(1, null, feed);
		header.findViewById(R.id.rl_click_replace_background).performClick();
		popup().findViewById(R.id.tv_change_cover).performClick();
		ShadowActivity host = shadowOf(home);
		Intent pick = host.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// receiveResult hands the picked Uri back to home, which must then start a crop of that
		// same Uri.
		host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = host.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
		host.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView cover = (ImageView) header.findViewById(R.id.img_fr_cover);
		// assertSame checks that the cover shows the very bitmap returned in the crop result's
		// "data" extra.
		assertSame(cropped, ((BitmapDrawable) cover.getDrawable()).getBitmap());
	}

	/** A reply as the first thing done in the feed leaves the circle's own list whole for later actions. */
	@Test
	public void replyFirstThenDeleteOwnPost() {
		HomeActivity home = openCircle("zhangwei", "123456").get();
		View page = home.list.get(1);
		ListView feed = (ListView) page.findViewById(R.id.ll_main_listView);
		waitRows(feed, 5);
		View row = adapter(feed).getView(0, null, feed);
		// The reply to 小月's comment is the first action in the feed; afterwards the delete must
		// still find post 102 at wrapped position 1.
		tapRow((ListView) row.findViewById(R.id.lv_item_listView), 1);
		send(page, "好呀");
		// Two text comments plus the reply make three once the server has stored it.
		Servers.waitFor(() -> commentIds("101", "0").size() == 3);
		adapter(feed).getView(1, null, feed).findViewById(R.id.tv_delete_content).performClick();
		waitRows(feed, 4);
		assertNull(post("102"));
	}

	/** Opens the publish screen from the circle's camera, with one picture on the phone. */
	private static ActivityController<? extends Activity> openPublish(HomeActivity home, File picture) throws IOException {
		// A single picture row, id 7, whose data column points at the given file.
		MatrixCursor pictures = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
		pictures.addRow(new Object[] { "7", picture.getPath() });
		// Every MediaStore query gets the same cursor whatever its Uri or selection; the other
		// provider methods do nothing.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return pictures;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		// The picture screen needs this permission granted before it can query the images.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		home.list.get(1).findViewById(R.id.camera).performClick();
		// The controller is returned so tests can pause and resume the publish screen, which makes
		// it show new choices.
		return Robolectric.buildActivity(com.brilevia.read.sharephoto.MainActivity.class, started(com.brilevia.read.sharephoto.MainActivity.class)).setup();
	}

	/** Chooses in PublishAuthorityActivity: option row, then the label rows of its list to tick. */
	private static PublishAuthorityActivity chooseWho(Activity publish, int option, int list, int... ticks) {
		publish.findViewById(R.id.rl_authority).performClick();
		PublishAuthorityActivity who = next(PublishAuthorityActivity.class);
		ListView labels = (ListView) who.findViewById(list);
		waitRows(labels, 2);
		who.findViewById(option).performClick();
		for (int t : ticks) {
			row(labels, t).findViewById(R.id.img_choose).performClick();
		}
		who.findViewById(R.id.tv_send).performClick();
		return who;
	}

	@Test
	public void publishAPhotoForChosenLabels() throws IOException {
		ActivityController<HomeActivity> circle = openCircle("zhangwei", "123456");
		HomeActivity home = circle.get();
		home.findViewById(R.id.tab_near_layout).performClick();
		ListView feed = (ListView) home.list.get(1).findViewById(R.id.ll_main_listView);
		waitRows(feed, 5);
		// The file's bytes are checked later against what the server stored for the uploaded
		// image.
		File picture = new File(home.getFilesDir(), "shelf.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		out.write("a photo of my shelf".getBytes("UTF-8"));
		out.close();
		ActivityController<? extends Activity> screen = openPublish(home, picture);
		Activity publish = screen.get();

		publish.findViewById(R.id.tv_add_photo).performClick();
		TestPicActivity picker = next(TestPicActivity.class);
		AdapterView<?> pictures = (AdapterView<?>) picker.findViewById(R.id.gv_pictures);
		pictures.performItemClick(row(pictures, 0), 0, 0);
		picker.findViewById(R.id.tvRight).performClick();
		// The chosen picture appears in the publish grid only after the screen resumes.
		screen.pause().resume();
		assertEquals(1, ((AdapterView<?>) publish.findViewById(R.id.gv_photos)).getAdapter().getCount());

		// only the label 读书会 (小月 and reader3) may see it
		assertTrue(chooseWho(publish, R.id.lv_part_open, R.id.list_part_open, 1).isFinishing());
		screen.pause().resume();
		assertEquals("部分可见", text(publish, R.id.tv_authority));

		type(publish, R.id.et_content, "新书到了");
		publish.findViewById(R.id.tvRight).performClick();
		finished(publish);
		CircleServer.Post p = Servers.circle.posts.get(Servers.circle.posts.size() - 1);
		assertEquals("1", p.userId);
		assertEquals("新书到了", p.albumContent);
		// albumType "2" is the partial visibility chosen above, stored together with the one label
		// id.
		assertEquals("2", p.albumType);
		assertEquals(Arrays.asList("2"), p.labelIds);
		assertEquals(1, p.images.size());
		// The stored image path ends in the uploaded file's name, which is the key into the
		// server's files.
		String file = p.images.get(0).substring(p.images.get(0).lastIndexOf('/') + 1);
		assertEquals("a photo of my shelf", new String(Servers.circle.files.get(file), "UTF-8"));

		// back on the circle, the feed is reloaded with the new post on top
		circle.pause().resume();
		Servers.waitFor(() -> rows(feed) == 6 && "新书到了".equals(text(adapter(feed).getView(0, null, feed), R.id.tv_content)));
		assertEquals(View.VISIBLE, adapter(feed).getView(0, null, feed).findViewById(R.id.iv_grid).getVisibility());
		// a long press favourites the post shown there: 老周's 103, now below the new one
		feed.getOnItemLongClickListener().onItemLongClick(feed, null, 5, 0);
		popup().findViewById(R.id.tv_store).performClick();
		waitToast("收藏成功");
		assertEquals("103", Servers.circle.favourites.get(Servers.circle.favourites.size() - 1).albumId);
		// a long press on the camera opens the same editor under its other name
		home.list.get(1).findViewById(R.id.camera).performLongClick();
		started(PublishedActivity.class);
	}

	/** Who may see it: a partial choice needs a label; hidden from chosen labels; all. */
	@Test
	public void publishAuthorityChoices() throws IOException {
		HomeActivity home = openCircle("zhangwei", "123456").get();
		// The file does not exist; these choices never read the picture.
		ActivityController<? extends Activity> screen = openPublish(home, new File("none.jpg"));
		Activity publish = screen.get();

		// No label is ticked under the partial option, so the screen shows a toast and stays open.
		PublishAuthorityActivity who = chooseWho(publish, R.id.lv_part_open, R.id.list_part_open);
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
		assertFalse(who.isFinishing());

		// Tick 0 under 不给谁看 is 同事, label id 1, which gives TYPE "3" with IdStr "1".
		who = chooseWho(publish, R.id.lv_part_nopen, R.id.list_part_nopen, 0);
		assertTrue(who.isFinishing());
		assertEquals("3", CommonData.TYPE);
		assertEquals("1", CommonData.IdStr);
		screen.pause().resume();
		assertEquals("不给谁看", text(publish, R.id.tv_authority));

		chooseWho(publish, R.id.lv_open, R.id.list_part_open);
		assertEquals("1", CommonData.TYPE);
		screen.pause().resume();
		assertEquals("公开", text(publish, R.id.tv_authority));
	}

	/** Each circle step that waits on the server stops waiting when its request fails. */
	@Test
	public void circleStepsStopWaitingWhenTheServerFails() {
		ActivityController<HomeActivity> circle = openCircle("zhangwei", "123456");
		HomeActivity home = circle.get();
		View page = home.list.get(1);
		ListView feed = (ListView) page.findViewById(R.id.ll_main_listView);
		waitRows(feed, 5);
		// Both rows are built before the posts are removed, so their buttons still act on 101 and
		// 102 and the server rejects each request.
		View row = adapter(feed).getView(0, null, feed), mine = adapter(feed).getView(1, null, feed);
		// 小月 and I have deleted posts 101 and 102 elsewhere meanwhile
		Servers.circle.posts.remove(post("101"));
		Servers.circle.posts.remove(post("102"));
		failsWithToast("失败", () -> {
			row.findViewById(R.id.btn_do).performClick();
			popup().findViewById(R.id.ll_zan).performClick();
		});
		failsWithToast("失败", () -> {
			row.findViewById(R.id.btn_do).performClick();
			popup().findViewById(R.id.ll_comment).performClick();
			send(page, "写得真好");
		});
		failsWithToast("删除失败", () -> mine.findViewById(R.id.tv_delete_content).performClick());

		String server = CommonData.SERVER_ADDRESS;
		CommonData.SERVER_ADDRESS = "http://127.0.0.1:1/readBook/";
		try {
			// CircleReFresh makes the resume below reload the circle, which fails at the
			// unreachable address.
			CommonData.CircleReFresh = true;
			failsWithToast("网络连接失败，请检查网络", () -> circle.pause().resume());
			// as on resume after a new name or icon (which first refreshes the circle too)
			failsWithToast("网络连接失败，请检查网络", () -> home.RefreshContact());
		} finally {
			CommonData.SERVER_ADDRESS = server;
		}
	}

	/** The row of the feed shown at position, as laid out on the screen. */
	private static View shownRow(ListView feed, int position) {
		// Converts an adapter position into the index of the laid-out child. For example, position
		// 2 with first visible position 0 gives child 2; getChildAt returns null when the position
		// is off screen.
		return feed.getChildAt(position - feed.getFirstVisiblePosition());
	}

	/** 老周 posts "刚读完" on the circle server. */
	private static void laoZhouPosts() {
		CircleServer.Post p = new CircleServer.Post();
		p.id = "900";
		p.userId = "4";
		p.albumContent = "刚读完";
		// The current time makes the post newer than the loaded ones, so it shows first after a
		// refresh.
		p.modifyTime = System.currentTimeMillis();
		Servers.circle.posts.add(p);
	}

	/** The feed's rows follow its list when a refresh brings another's new post; the cover row is no post. */
	@Test
	public void feedRowsFollowTheListAfterAnotherPosts() {
		HomeActivity home = openCircle("zhangwei", "123456").get();
		home.findViewById(R.id.tab_near_layout).performClick();
		ListView feed = (ListView) home.list.get(1).findViewById(R.id.ll_main_listView);
		waitRows(feed, 5);
		// a long press on the cover row, below the list's own header, is on no post
		feed.getOnItemLongClickListener().onItemLongClick(feed, shownRow(feed, 1), 1, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// 老周 posts, then I take back my like on 小月's post 101 in its row on the screen
		laoZhouPosts();
		// Position 2 is still post 101 because the feed has not yet reloaded; taking back the like
		// triggers the reload that brings in post 900.
		shownRow(feed, 2).findViewById(R.id.btn_do).performClick();
		popup().findViewById(R.id.ll_zan).performClick();
		Servers.waitFor(() -> rows(feed) == 6 && "刚读完".equals(text(shownRow(feed, 2), R.id.tv_content)));
		// After the reload 101 is at wrapped position 1; its row must still reflect the taken-back
		// like and keep both comments.
		View row = adapter(feed).getView(1, null, feed);
		assertEquals("今天读完了《围城》，推荐给大家！", text(row, R.id.tv_content));
		assertEquals(Arrays.asList("老周"), likes(row));
		assertEquals(2, comments(row).size());
	}

	/** The option chosen last decides who may see it, whatever was ticked under another. */
	@Test
	public void publishAuthorityFollowsTheChosenOption() throws IOException {
		HomeActivity home = openCircle("zhangwei", "123456").get();
		Activity publish = openPublish(home, new File("none.jpg")).get();
		int[] options = { R.id.lv_open, R.id.lv_part_nopen };
		for (int i = 0; i < 2; i++) {
			publish.findViewById(R.id.rl_authority).performClick();
			PublishAuthorityActivity who = next(PublishAuthorityActivity.class);
			ListView part = (ListView) who.findViewById(R.id.list_part_open);
			waitRows(part, 2);
			// In each round 读书会 is first ticked under the partial option, then a different option
			// is chosen before sending.
			who.findViewById(R.id.lv_part_open).performClick();
			row(part, 1).findViewById(R.id.img_choose).performClick();
			who.findViewById(options[i]).performClick();
			if (i == 1) {
				row((ListView) who.findViewById(R.id.list_part_nopen), 0).findViewById(R.id.img_choose).performClick();
			}
			who.findViewById(R.id.tv_send).performClick();
			assertTrue(who.isFinishing());
			// 公开 (TYPE 1), then hidden from 同事 (label 1)
			assertEquals(i == 0 ? "1" : "3", CommonData.TYPE);
		}
		// IdStr is 同事's id "1", not 读书会's "2", so the tick made under the partial option did not
		// carry over.
		assertEquals("1", CommonData.IdStr);
	}
}
