/*
 * Drives the reading circle's personal screens in Robolectric against the circle server in
 * Servers.circle. Most screens are reached from the hub's third page and checked for what they
 * show and what they write back to the server. The server's data and the app's static state are
 * reset before each test, so users and favourites one test adds don't reach the next. A click's
 * target screen is read with Screens.started and opened with Screens.open. Servers.waitFor runs
 * the main looper while background requests post their answers back. Several tests reopen myPage
 * at the end to check that saved values reached both the server and the stored preferences.
 */
package com.brilevia.read;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Screens.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.brilevia.read.comm.CommonData;
import com.brilevia.read.contacts.FriendInfoActivity;
import com.brilevia.read.friends.ImageActivity;
import com.brilevia.read.im.ConversationListActivity;
import com.brilevia.read.mine.AddAddressActivity;
import com.brilevia.read.mine.AlbumActivity;
import com.brilevia.read.mine.AlbumDetailActivity;
import com.brilevia.read.mine.CollectActivity;
import com.brilevia.read.mine.LeaderActivity;
import com.brilevia.read.mine.MineAreaActivity;
import com.brilevia.read.mine.ReadBookActivity;
import com.brilevia.read.mine.SettingActivity;
import com.brilevia.read.mine.UserAddressActivity;
import com.brilevia.read.mine.UserInfoActivity;
import com.brilevia.read.mine.UserNickNameActivity;
import com.brilevia.read.mine.UserSexActivity;
import com.brilevia.read.mine.UserSignActivity;
import com.brilevia.read.uisetactivity.SetActivity1;
import com.brilevia.read.utils.ImageUtils;
import com.brilevia.read.widget.QrCode.QRcodenActivity;

import host.Servers;
import standin.CircleServer;

/** The reading circle's own pages (my page, profile, area, album, favourites, ranking, settings) against the circle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	/** The stand-ins' data as in their files (other test classes change it too). */
	@Before
	public void freshState() {
		// Servers.start reloads the data only when the calling class changes, so this explicit
		// reload gives every test fresh data, not just the first one in the class.
		Servers.phone();
		Servers.reload();
	}

	/** A reader the stand-in knows only from now on. */
	private static CircleServer.User reader(String id, String nickName) {
		// The user is appended to the server's list so that later lookups by id find it.
		// userRealName is what the screens show as the reader's number: id 61 gives SY10061.
		CircleServer.User u = new CircleServer.User();
		u.id = id;
		u.userName = "reader" + id;
		u.nickName = nickName;
		u.userRealName = "SY100" + id;
		Servers.circle.users.add(u);
		return u;
	}

	/** The hub as BasicInfoFragment opens it, once the user's profile has arrived; returns its "me" page. */
	private static View myPage(String userId) {
		SharedPreManager pre = SharedPreManager.getInstance();
		// Emptying userInfo first lets the wait below tell the freshly fetched profile apart from
		// one stored by an earlier open.
		pre.setString("userInfo", "");
		HomeActivity home = open(HomeActivity.class, new Intent().putExtra("UserID", userId));
		// The profile comes from a background request, and the wait runs the main looper until it
		// has been stored.
		Servers.waitFor(() -> pre.getString("userInfo", "").length() > 0);
		ShadowLooper.idleMainLooper();
		// home.list holds the hub's pages, and index 2 is the third tab's page.
		return home.list.get(2);
	}

	/** Clicks the view and returns the Intent of the screen it starts, checking which screen. */
	private static Intent click(View v, int id, Class<?> screen) {
		v.findViewById(id).performClick();
		// started() takes the next queued start from the application shadow. A start that nobody
		// reads stays queued and would be returned to the next caller.
		return started(screen);
	}

	/**
	 * Searches from the window's decor view, so the whole screen is covered.
	 */
	private static Intent click(Activity a, int id, Class<?> screen) {
		return click(a.getWindow().getDecorView(), id, screen);
	}

	@Test
	public void myPageShowsTheProfileAndOpensEachRow() {
		View me = myPage("1");
		assertEquals("林间读者", text(me, R.id.tv_UserName));
		assertEquals("SY10001", text(me, R.id.tv_UserId));
		ImageView avatar = (ImageView) me.findViewById(R.id.iv_UserHeader);
		// The avatar loads asynchronously, so the wait covers the case where the image never
		// arrives.
		Servers.waitFor(() -> avatar.getDrawable() != null);
		click(me, R.id.rl_user, UserInfoActivity.class);
		click(me, R.id.rl_lingduzhe, LeaderActivity.class);
		click(me, R.id.rl_setting, SettingActivity.class);
		click(me, R.id.rl_yiduguo, ReadBookActivity.class);
		click(me, R.id.rl_shoucang, CollectActivity.class);
		// The own-album row passes FLAG "1". The failure test opens the same screen with "0" and
		// an ID to get another reader's album.
		assertEquals("1", click(me, R.id.rl_xiangce, AlbumActivity.class).getStringExtra("FLAG"));
	}

	@Test
	public void profileIsShownSavedOnBackAndTakesANewAvatar() throws Exception {
		// userSex is left unset, yet the profile is expected to show 男 for it. areaId 3301 is
		// expected to read 浙江省 杭州市.
		CircleServer.User u = reader("61", "新书友");
		u.areaId = "3301";
		u.personSign = "开卷有益";
		View me = myPage("61");
		UserInfoActivity info = open(UserInfoActivity.class, click(me, R.id.rl_user, UserInfoActivity.class));
		assertEquals("新书友", text(info, R.id.user_nick_name));
		assertEquals("SY10061", text(info, R.id.user_Id));
		assertEquals("男", text(info, R.id.tv_sex));
		assertEquals("开卷有益", text(info, R.id.tv_sign));
		assertEquals("浙江省 杭州市", text(info, R.id.tv_area));

		QRcodenActivity qr = open(QRcodenActivity.class, click(info, R.id.rl_QR_code, QRcodenActivity.class));
		assertEquals("新书友", text(qr, R.id.tv_qr_name));
		assertEquals("书友号：SY10061", text(qr, R.id.tv_qr_id));
		ImageView code = (ImageView) qr.findViewById(R.id.iv_qr_code);
		Servers.waitFor(() -> code.getDrawable() != null);
		Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// Copies the ARGB pixels row by row into one array and decodes them with ZXing. This
		// checks what the code holds, the reader number, not only that an image exists.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource image = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
		assertEquals("SY10061", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(image))).getText());
		// a request the server refuses leaves the screen without a code and shows the server's message
		SharedPreManager pre = SharedPreManager.getInstance();
		// Opened without an Intent, the QR screen requests the code for the stored userid, and an
		// empty id makes the server refuse it.
		pre.setString("userid", "");
		QRcodenActivity refused = open(QRcodenActivity.class, null);
		waitToast("用户不存在");
		assertNull(((ImageView) refused.findViewById(R.id.iv_qr_code)).getDrawable());
		// Restores the id so that the remaining steps act as user 61 again.
		pre.setString("userid", "61");

		// a picture from the gallery, cropped, is uploaded and its address becomes the avatar
		info.findViewById(R.id.rl_icon).performClick();
		popup().findViewById(R.id.tv_album).performClick();
		// Choosing the album item starts a pick for a result, and the shadow hands back a content
		// URI as the gallery's answer.
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked URI is passed on to the crop action unchanged.
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in the "data" extra.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload is done once userIcon holds an address under /readBook/files/.
		Servers.waitFor(() -> pre.getString("userIcon", "").contains("/readBook/files/"));
		String icon = pre.getString("userIcon", "");
		// The bytes written to icon.jpg under the SD path must match, byte for byte, what the
		// server stored under the address's last path segment.
		byte[] sent = Files.readAllBytes(new File(ImageUtils.getSDPath() + "/revoeye/icon.jpg").toPath());
		assertArrayEquals(sent, Servers.circle.files.get(icon.substring(icon.lastIndexOf('/') + 1)));

		// Going back saves the profile, which gives the server's user the new icon while the
		// nickname stays as it was.
		info.findViewById(R.id.tvLeft).performClick();
		finished(info);
		assertEquals(icon, u.userIcon);
		assertEquals("新书友", u.nickName);
		// Reopening myPage fetches the profile again, so userIcon now comes from the server rather
		// than from the upload.
		myPage("61");
		assertEquals(icon, pre.getString("userIcon", ""));
	}

	@Test
	public void nicknameSexAndSignature() {
		CircleServer.User u = reader("62", "");
		View me = myPage("62");
		// Built through a controller so that pause and resume can later make the screen refresh
		// after the edit screens close.
		ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class,
				click(me, R.id.rl_user, UserInfoActivity.class)).setup();
		UserInfoActivity info = screen.get();
		// An empty nickname shows as 未设置昵称.
		assertEquals("未设置昵称", text(info, R.id.user_nick_name));

		UserNickNameActivity nick = open(UserNickNameActivity.class, click(info, R.id.rl_nickname, UserNickNameActivity.class));
		type(nick, R.id.et_nick, "晨读者");
		nick.findViewById(R.id.tvRight).performClick();
		// The new nickname is checked on the server only after the profile's back button is
		// pressed below.
		assertTrue(nick.isFinishing());

		UserSexActivity sex = open(UserSexActivity.class, click(info, R.id.rl_sex, UserSexActivity.class));
		// Choosing woman shows its check mark and hides the man's.
		sex.findViewById(R.id.rl_woman).performClick();
		assertEquals(View.VISIBLE, sex.findViewById(R.id.img_woman).getVisibility());
		assertEquals(View.GONE, sex.findViewById(R.id.img_man).getVisibility());

		UserSignActivity sign = open(UserSignActivity.class, click(info, R.id.rl_sign, UserSignActivity.class));
		type(sign, R.id.et_sign, "每天读一点");
		sign.findViewById(R.id.tvRight).performClick();
		finished(sign);
		// The signature screen's save reaches the server by itself, before the profile is saved.
		assertEquals("每天读一点", u.personSign);

		// Pause then resume makes the profile show what the edit screens stored.
		screen.pause().resume();
		assertEquals("晨读者", text(info, R.id.user_nick_name));
		assertEquals("女", text(info, R.id.tv_sex));
		assertEquals("每天读一点", text(info, R.id.tv_sign));
		info.findViewById(R.id.tvLeft).performClick();
		finished(info);
		assertEquals("晨读者", u.nickName);
		// The choice 女 is kept on the server as "200".
		assertEquals("200", u.userSex);

		me = myPage("62");
		assertEquals("晨读者", text(me, R.id.tv_UserName));
		// These preferences are written when myPage's profile arrives, so they hold the server's
		// values.
		assertEquals("每天读一点", SharedPreManager.getInstance().getString("usersign", ""));
		assertEquals("200", SharedPreManager.getInstance().getString("usersex", ""));
	}

	@Test
	public void provinceThenCityIsStoredAndShown() {
		CircleServer.User u = reader("63", "南来客");
		View me = myPage("63");
		ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class,
				click(me, R.id.rl_user, UserInfoActivity.class)).setup();
		// With no areaId set, the area line reads 无 followed by a space.
		assertEquals("无 ", text(screen.get(), R.id.tv_area));
		MineAreaActivity area = open(MineAreaActivity.class, click(screen.get(), R.id.rl_diqu, MineAreaActivity.class));
		ViewPager pager = (ViewPager) area.findViewById(R.id.view_pager);
		AdapterView<?> provinces = (AdapterView<?>) page(pager, R.id.list_province);
		AdapterView<?> cities = (AdapterView<?>) page(pager, R.id.list_city);
		// the city page's first answer (no province yet, no cities) is in, so it can't come after the chosen one's
		Servers.waitFor(() -> rows(provinces) == 4 && cities.getAdapter() != null);
		// Row 1 of the four provinces is 江苏省. Clicking it loads that province's cities, moves the
		// pager to the city page and shows the city tab.
		assertEquals("江苏省", text(row(provinces, 1), R.id.tv_city));
		provinces.performItemClick(row(provinces, 1), 1, 0);
		waitRows(cities, 2);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, area.findViewById(R.id.tab_city).getVisibility());
		assertEquals("苏州市", text(row(cities, 1), R.id.tv_city));
		// Picking a city closes the area screen and stores the city's id on the server, here 3205.
		cities.performItemClick(row(cities, 1), 1, 0);
		finished(area);
		assertEquals("3205", u.areaId);

		screen.pause().resume();
		assertEquals("江苏省 苏州市", text(screen.get(), R.id.tv_area));
		myPage("63");
		// userCity keeps only the city's name, not the province.
		assertEquals("苏州市", SharedPreManager.getInstance().getString("userCity", ""));
	}

	@Test
	public void addressScreenOpensTheAddressForm() {
		reader("64", "");
		UserInfoActivity info = open(UserInfoActivity.class, click(myPage("64"), R.id.rl_user, UserInfoActivity.class));
		AddAddressActivity add = open(AddAddressActivity.class, click(info, R.id.rl_address, AddAddressActivity.class));
		UserAddressActivity form = open(UserAddressActivity.class, click(add, R.id.ll_add, UserAddressActivity.class));
		// Saving the empty form gives the toast and keeps the screen open.
		form.findViewById(R.id.tvRight).performClick();
		assertEquals("请填写收件人、手机号码和详细地址", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		type(form, R.id.et_receiver, "王五");
		type(form, R.id.et_phone, "13800000000");
		type(form, R.id.et_address, "南京市玄武区1号");
		form.findViewById(R.id.tvRight).performClick();
		assertTrue(form.isFinishing());
		// A new form screen shows the saved address, so the address outlives the form that was
		// closed.
		form = open(UserAddressActivity.class, click(add, R.id.ll_add, UserAddressActivity.class));
		assertEquals("南京市玄武区1号", text(form, R.id.et_address));
	}

	@Test
	public void albumsMineAnotherAndEmpty() {
		View me = myPage("1");
		AlbumActivity mine = open(AlbumActivity.class, click(me, R.id.rl_xiangce, AlbumActivity.class));
		AdapterView<?> entries = (AdapterView<?>) mine.findViewById(R.id.lv_album);
		waitRows(entries, 1);
		assertEquals("我的相册", text(mine, R.id.tvTop));
		View entry = row(entries, 0);
		// The day cell shows the entry time's day of month as two digits in the default time zone.
		// The expected text is computed the same way rather than written out.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(1717560000000L);
		assertEquals(String.format("%02d日", day.get(Calendar.DAY_OF_MONTH)), text(entry, R.id.tv_day));
		assertEquals("读书会", text(entry, R.id.tv_title));
		assertEquals(View.VISIBLE, entry.findViewById(R.id.lv_four).getVisibility());

		// the entry: four images, one like, one comment; an image opens the viewer at that image
		entries.performItemClick(entry, 0, 0);
		AlbumDetailActivity detail = next(AlbumDetailActivity.class);
		assertEquals("周末读书会的照片", text(detail, R.id.tv_content));
		AdapterView<?> four = (AdapterView<?>) detail.findViewById(R.id.gv_listView_four);
		assertEquals(4, four.getAdapter().getCount());
		// The like row shows the name of who liked. The comment row reads name, colon, space, then
		// the text.
		assertEquals("小月", text(row((AdapterView<?>) detail.findViewById(R.id.gv_comment_head), 0), R.id.tv_zan));
		assertEquals("老周: 下次我也去", ((TextView) row((AdapterView<?>) detail.findViewById(R.id.lv_item_listView), 0)).getText().toString());
		// Clicking image 2 opens the viewer with all four images, positioned at item 2.
		four.performItemClick(row(four, 2), 2, 0);
		ImageActivity images = next(ImageActivity.class);
		ViewPager pager = (ViewPager) images.findViewById(R.id.image_viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());

		// a contact's album, from the contact's profile
		FriendInfoActivity friend = open(FriendInfoActivity.class, new Intent().putExtra("ID", "2"));
		TextView friendId = (TextView) friend.findViewById(R.id.tv_friendID);
		// Waits until the friend's profile has loaded before opening the album from it.
		waitText(friendId, "SY10002");
		AlbumActivity theirs = open(AlbumActivity.class, click(friend, R.id.rl_album, AlbumActivity.class));
		assertEquals("个人相册", text(theirs, R.id.tvTop));
		assertEquals("小月", text(theirs, R.id.tv_headName));
		// Another reader's album hides the today row that one's own album has.
		assertEquals(View.GONE, theirs.findViewById(R.id.rl_today).getVisibility());
		AdapterView<?> theirEntries = (AdapterView<?>) theirs.findViewById(R.id.lv_album);
		waitRows(theirEntries, 2);
		assertEquals("书单", text(row(theirEntries, 1), R.id.tv_title));

		// a new reader has no entries yet
		reader("65", "");
		AlbumActivity empty = open(AlbumActivity.class, click(myPage("65"), R.id.rl_xiangce, AlbumActivity.class));
		View none = empty.findViewById(R.id.tv_emp);
		// A reader with no entries gets the visible empty-list view.
		waitVisible(none);
	}

	@Test
	public void favouritePostsAndBooksAndDeleteByLongPress() {
		// A second favourite of user 1, added before the screen loads. It shows as post row 1, the
		// one deleted below.
		CircleServer.Favourite fav = new CircleServer.Favourite();
		fav.storeId = "9001";
		fav.userId = "1";
		fav.albumId = "103";
		Servers.circle.favourites.add(fav);
		CollectActivity kept = open(CollectActivity.class, click(myPage("1"), R.id.rl_shoucang, CollectActivity.class));
		AdapterView<?> posts = (AdapterView<?>) kept.findViewById(R.id.xl_album);
		AdapterView<?> books = (AdapterView<?>) kept.findViewById(R.id.xl_book);
		waitRows(posts, 2);
		assertEquals("读书笔记", text(row(posts, 0), R.id.tv_title));
		assertEquals("老周", text(row(posts, 1), R.id.tv_name));
		// The book list is not waited on, because it is filled by the time the posts list holds
		// two rows.
		assertEquals(1, books.getAdapter().getCount());
		View book = row(books, 0);
		assertEquals("呐喊", text(book, R.id.tv_title));
		ImageView cover = (ImageView) book.findViewById(R.id.iv_book);
		Servers.waitFor(() -> cover.getDrawable() != null);

		// The long-press listener is called directly, and its dialog's negative button is the one
		// that deletes.
		posts.getOnItemLongClickListener().onItemLongClick(posts, row(posts, 1), 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitRows(posts, 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The server's list no longer holds this favourite object.
		assertFalse(Servers.circle.favourites.contains(fav));
		assertEquals("读书笔记", text(row(posts, 0), R.id.tv_title));
	}

	@Test
	public void booksIReadAndTheLeadReaders() {
		View me = myPage("1");
		ReadBookActivity read = open(ReadBookActivity.class, click(me, R.id.rl_yiduguo, ReadBookActivity.class));
		AdapterView<?> grid = (AdapterView<?>) read.findViewById(R.id.gv_read);
		waitRows(grid, 2);
		View first = row(grid, 0);
		assertEquals("围城", text(first, R.id.tv_item_coll));
		assertEquals("边城", text(row(grid, 1), R.id.tv_item_coll));
		ImageView cover = (ImageView) first.findViewById(R.id.img_item_coll);
		Servers.waitFor(() -> cover.getDrawable() != null);

		LeaderActivity leaders = open(LeaderActivity.class, click(me, R.id.rl_lingduzhe, LeaderActivity.class));
		AdapterView<?> ranking = (AdapterView<?>) leaders.findViewById(R.id.lv_bookLeaderList);
		waitRows(ranking, 4);
		// The header shows the first-ranked reader. Row 1 is second place, with the time read
		// shown in minutes.
		assertEquals("小月", text(leaders, R.id.tv_bookerName));
		View second = row(ranking, 1);
		assertEquals("2", text(second, R.id.tv_paiming));
		assertEquals("林间读者", text(second, R.id.tv_name));
		assertEquals("1260分钟", text(second, R.id.tv_num));
	}

	@Test
	public void eachScreenDismissesItsWaitDialogWhenTheRequestFails() {
		myPage("1");
		reader("66", "");
		// Reader 66 isn't user 1's friend, so the server refuses the album with a message, and the
		// screen must still close its wait dialog.
		failsWithToast("不是好友，无法查看相册", () -> open(AlbumActivity.class, new Intent().putExtra("FLAG", "0").putExtra("ID", "66")));
		String server = CommonData.SERVER_ADDRESS;
		// SERVER_ADDRESS is static and shared, so every request below fails to connect, and the
		// finally block restores it for later tests.
		CommonData.SERVER_ADDRESS = "http://127.0.0.1:1/readBook/"; // nothing listens there
		try {
			String down = "网络连接失败，请检查网络";
			failsWithToast(down, () -> open(AlbumActivity.class, new Intent().putExtra("FLAG", "1")));
			failsWithToast(down, () -> open(CollectActivity.class, null));
			failsWithToast(down, () -> open(LeaderActivity.class, null));
			failsWithToast(down, () -> open(ReadBookActivity.class, null));
			// The sign and profile screens send only when their buttons are pressed, so the
			// failing request is started by the click.
			UserSignActivity sign = open(UserSignActivity.class, null);
			failsWithToast(down, () -> sign.findViewById(R.id.tvRight).performClick());
			UserInfoActivity info = open(UserInfoActivity.class, null);
			failsWithToast(down, () -> info.findViewById(R.id.tvLeft).performClick());
		} finally {
			CommonData.SERVER_ADDRESS = server;
		}
	}

	@Test
	public void leavingTheAreaScreenDestroysItsPagesAndTheirReceivers() {
		ActivityController<MineAreaActivity> area = Robolectric.buildActivity(MineAreaActivity.class).setup();
		// Lets a frame pass so the pager adds its pages before they are searched.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		// The city page runs as its own embedded activity, which is the context of its list.
		Activity city = (Activity) page((ViewPager) area.get().findViewById(R.id.view_pager), R.id.list_city).getContext();
		area.pause().stop().destroy();
		assertTrue(city.isDestroyed());
		// After the area screen is destroyed, no receiver for this action may remain registered
		// with the application.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.brilevia.read.MESSAGE_RECEIVED_ACTION")));
	}

	@Test
	public void settingsSwitchesToggleAndAreKept() {
		int[] switches = { R.id.switch_mess_voice, R.id.switch_mess_new, R.id.switch_refresh_pic, R.id.switch_save_flow };
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		for (int id : switches) {
			assertFalse(screen.get().findViewById(id).isSelected());
			screen.get().findViewById(id).performClick();
			assertTrue(screen.get().findViewById(id).isSelected());
		}
		// A second click turns this switch off again, so the reopened screen checks that both on
		// and off states are kept.
		screen.get().findViewById(R.id.switch_mess_new).performClick();
		// Destroyed before reopening, so the new screen's states must come from storage.
		screen.pause().stop().destroy();
		SettingActivity again = open(SettingActivity.class, null);
		assertTrue(again.findViewById(R.id.switch_mess_voice).isSelected());
		assertFalse(again.findViewById(R.id.switch_mess_new).isSelected());
		assertTrue(again.findViewById(R.id.switch_refresh_pic).isSelected());
		assertTrue(again.findViewById(R.id.switch_save_flow).isSelected());
	}

	@Test
	public void conversationListAndTestScreenOpen() {
		ConversationListActivity chats = open(ConversationListActivity.class, null);
		// With no conversations, the screen's only text is 暂无会话.
		assertEquals("暂无会话", shown(chats.findViewById(android.R.id.content)));
		assertNotNull(open(SetActivity1.class, null));
	}
}
