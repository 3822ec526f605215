package com.brilevia.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.brilevia.read.comm.CommonData;
import com.brilevia.read.contacts.AddLabelActivity;
import com.brilevia.read.contacts.AddLabelDetailActivity;
import com.brilevia.read.contacts.FriendInfoActivity;
import com.brilevia.read.contacts.LabelActivity;
import com.brilevia.read.contacts.LabelDetailActivity;
import com.brilevia.read.friends.ImageActivity;
import com.brilevia.read.friends.PublishAuthorityActivity;
import com.brilevia.read.mine.AlbumActivity;
import com.brilevia.read.testpic.Bimp;
import com.brilevia.read.testpic.TestPicActivity;

import host.Servers;
import standin.CircleServer;

/** The reading circle's jobs (issue 9) against the circle server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	@BeforeClass
	public static void servers() {
		Servers.start();
	}

	/** The stand-in's data as in its file, and the circle's static draft state empty. */
	@Before
	public void freshState() throws IOException {
		CircleServer fresh = CircleServer.start();
		fresh.stop();
		Servers.circle.users = fresh.users;
		Servers.circle.labels = fresh.labels;
		Servers.circle.posts = fresh.posts;
		Servers.circle.favourites = fresh.favourites;
		Servers.circle.nextId = fresh.nextId;
		CommonData.TYPE = "1";
		CommonData.IdStr = "";
		CommonData.Content = "";
		CommonData.CircleReFresh = false;
		Bimp.drr.clear();
		SharedPreManager.getInstance().init(RuntimeEnvironment.getApplication());
	}

	/**
	 * Logs in on the book server and opens the circle as a book's detail page does (BasicInfoFragment's
	 * 书友 button: HomeActivity with the signed-in user's id as "UserID").
	 */
	private static ActivityController<HomeActivity> openCircle(String user, String password) {
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		String id = Servers.logIn(login, user, password);
		Intent i = new Intent(login, HomeActivity.class).putExtra("UserID", id);
		return Robolectric.buildActivity(HomeActivity.class, i).setup();
	}

	private static void waitFor(Servers.Condition c) {
		Servers.waitFor(c);
	}

	/** The next screen an activity (or one of its embedded pages) started, opened. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup();
	}

	private static Intent nextIntent(final Activity from) {
		final Intent[] i = new Intent[1];
		waitFor(new Servers.Condition() {
			public boolean holds() {
				return (i[0] = shadowOf(from).getNextStartedActivity()) != null;
			}
		});
		return i[0];
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(final ListView lv) {
		return adapter(lv) == null ? 0 : adapter(lv).getCount();
	}

	private static void waitCount(final AdapterView<?> v, final int n) {
		waitFor(new Servers.Condition() {
			public boolean holds() {
				return v.getAdapter() != null && (v instanceof ListView ? count((ListView) v) : v.getAdapter().getCount()) == n;
			}
		});
	}

	/** Taps row i of a list, as the user's finger would reach it. */
	private static void tapRow(ListView lv, int i) {
		View row = lv.getAdapter().getView(i, null, lv);
		lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
	}

	private static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	private static int pixel(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1);
	}

	private static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static CircleServer.Post post(String id) {
		for (CircleServer.Post p : Servers.circle.posts) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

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
		final HomeActivity home = openCircle("reader", "reader").get();
		final View circle = home.list.get(1), me = home.list.get(2);
		final ImageView header = (ImageView) me.findViewById(R.id.iv_UserHeader);
		waitFor(new Servers.Condition() {
			public boolean holds() {
				return text(me, R.id.tv_UserName).length() > 0 && header.getDrawable() != null;
			}
		});
		// user 3 has neither nickname nor icon: placeholder name, his 书友号, the default image
		assertEquals("未设置昵称", text(me, R.id.tv_UserName));
		assertEquals("未设置昵称", text(circle, R.id.tv_headName));
		assertEquals("SY10003", text(me, R.id.tv_UserId));
		// the stand-in's default image is grey
		assertEquals(0xFFB0B0B0, pixel(header));
		assertEquals(0xFFB0B0B0, pixel((ImageView) circle.findViewById(R.id.iv_head_img)));

		ViewPager pager = (ViewPager) home.findViewById(R.id.main_view_pager);
		int[] tabs = { R.id.tab_kinds_layout, R.id.tab_near_layout, R.id.tab_person_layout };
		int[] labels = { R.id.tab_kinds_textview, R.id.tab_near_textview, R.id.tab_person_textview };
		for (int t : new int[] { 2, 1, 0 }) {
			home.findViewById(tabs[t]).performClick();
			assertEquals(t, pager.getCurrentItem());
			for (int l = 0; l < 3; l++) {
				assertEquals(l == t, home.findViewById(labels[l]).isSelected());
			}
		}
	}

	@Test
	public void contactOpensProfileAlbumAndChat() {
		HomeActivity home = openCircle("zhangwei", "123456").get();
		final ListView contacts = (ListView) ((ViewGroup) home.list.get(0).findViewById(R.id.letterListView)).getChildAt(0);
		waitCount(contacts, 6);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			rows.add(((NameValuePair) contacts.getAdapter().getItem(i)).getValue());
		}
		assertEquals(Arrays.asList("L", "老周", "R", "reader3", "X", "小月"), rows);

		tapRow(contacts, 5);
		final FriendInfoActivity info = next(home, FriendInfoActivity.class).get();
		final View root = info.getWindow().getDecorView();
		waitFor(new Servers.Condition() {
			public boolean holds() {
				return text(root, R.id.tv_friendNiChen).length() > 0;
			}
		});
		assertEquals("reader2", text(root, R.id.tv_friendName));
		assertEquals("小月", text(root, R.id.tv_friendNiChen));
		assertEquals("SY10002", text(root, R.id.tv_friendID));
		assertEquals("北京市海淀区", text(root, R.id.tv_area));
		assertEquals("春眠不觉晓", text(root, R.id.tv_qianming));
		assertEquals("同事、读书会", text(root, R.id.tv_biaoqian));
		// her posts 101 (one photo) and 105 (three, shown to her label 好友 that holds user 1)
		assertEquals(4, ((ViewGroup) info.findViewById(R.id.lv_albumImg)).getChildCount());

		info.findViewById(R.id.iv_friendHeader).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.img_large).getVisibility());
		assertEquals(0f, info.findViewById(R.id.layout_all).getAlpha(), 0f);
		info.findViewById(R.id.img_large).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.img_large).getVisibility());

		info.findViewById(R.id.rl_album).performClick();
		Intent album = shadowOf(info).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("2", album.getStringExtra("ID"));

		info.findViewById(R.id.btn_mess).performClick();
		Intent chat = nextIntent(info);
		assertEquals("2", chat.getStringExtra("targetId"));
		assertEquals("小月", chat.getStringExtra("title"));
		Activity room = Robolectric.buildActivity(io.rong.imkit.RongChatActivity.class, chat).setup().get();
		String shown = ((TextView) ((ViewGroup) room.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertTrue(shown, shown.contains("对方 id：2") && shown.contains("我的 id：1"));
	}
}
