/*
 * Robolectric tests that drive the account screens through the host.Screens helpers (open, type,
 * click, next, replacedBy, waitToast and others) against the book and pay servers in host.Servers.
 * They check the screens, the servers' records and the config SharedPreferences. The @Before
 * method runs Servers.phone() ahead of every test. A test that needs a user makes one with
 * account, puts it on the device with logIn or buyer, and sets fields on the server objects
 * directly to build its case, such as a balance, a membership end or a newer version.
 */
package com.bellelio.android.bookreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Screens.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.customui.PayDialog;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.util.ImageCache;
import com.bellelio.android.bookreader.util.ImageFetcher;
import com.bellelio.android.bookreader.util.UpdateService;

import host.Servers;
import standin.BookServer;

/** Log in, register, password, personal centre, wallet and orders, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void phone() {
		Servers.phone();
	}

	@Test
	public void logInRemembersThePasswordAndTheNextStartLogsInByItself() {
		// Ticking 记住密码 before logging in is what lets the second open below fill both fields and
		// move on to the main screen by itself.
		LogInActivity login = open(LogInActivity.class, null);
		type(login, R.id.et_email, "13800000001");
		type(login, R.id.et_password, "123456");
		((CheckBox) login.findViewById(R.id.rmpass)).setChecked(true);
		click(login, "登录");
		replacedBy(login, Activity_Mainbook.class);
		// The config file holds the session after login: user id, nickname and office id, as the
		// server returned them for this phone number.
		SharedPreferences config = login.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertEquals("1", config.getString("userID", null));
		assertEquals("张伟", config.getString("nickname", null));
		assertEquals("1", config.getString("officeid", null));

		// Nothing is typed here: the remembered phone and password must be prefilled, and the
		// screen replaced without a click.
		LogInActivity again = open(LogInActivity.class, null);
		assertEquals("13800000001", text(again, R.id.et_email));
		assertEquals("123456", text(again, R.id.et_password));
		replacedBy(again, Activity_Mainbook.class);
	}

	@Test
	public void logInShowsAnEmptyFieldAsAColouredHintAndTheServersRefusal() {
		// With empty fields, the error appears as the phone field's hint in the juhuang colour. A
		// wrong password then brings the server's refusal as a toast, keeps the screen open and
		// writes no userID.
		LogInActivity login = open(LogInActivity.class, null);
		click(login, "登录");
		EditText phone = (EditText) login.findViewById(R.id.et_email);
		assertEquals(login.getString(R.string.phone_empty), phone.getHint().toString());
		assertEquals(login.getResources().getColor(R.color.juhuang), phone.getCurrentHintTextColor());
		type(login, R.id.et_email, "13800000001");
		type(login, R.id.et_password, "999999");
		click(login, "登录");
		waitToast("密码不正确");
		assertFalse(login.isFinishing());
		assertNull(login.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userID", null));
	}

	@Test
	public void registerFromTheLogInScreenMakesAnAccountThatLogsIn() {
		LogInActivity login = open(LogInActivity.class, null);
		click(login, "注册");
		RegisterActivity register = next(RegisterActivity.class);
		assertEquals(View.VISIBLE, register.findViewById(R.id.ibtn_return).getVisibility());
		// Builds the address from the server's next id, without advancing it; the new account is
		// found by this address with byName afterwards.
		String email = "reader" + Servers.book.nextId + "@example.com";
		fill(register, email, "新读者", "secret1", "secret1");
		click(register, "注册");
		// A successful register finishes the screen, and the server keeps the nickname that was
		// typed.
		finished(register);
		assertEquals("新读者", byName(email).nickName);

		LogInActivity again = open(LogInActivity.class, null);
		type(again, R.id.et_email, email);
		type(again, R.id.et_password, "secret1");
		click(again, "登录");
		replacedBy(again, Activity_Mainbook.class);
	}

	@Test
	public void registerChecksTheFormAndRefusesATakenName() {
		RegisterActivity register = open(RegisterActivity.class, null);
		// Each row holds the email, nickname, password, confirmation, the field expected to show
		// the error and the string it should show; each row breaks one rule. For example, the
		// third row has a two-character password.
		Object[][] cases = { { "no-address", "甲", "secret1", "secret1", R.id.et_email, R.string.email_invalid },
				{ "a@example.com", "", "secret1", "secret1", R.id.et_nickname, R.string.nickname_empty },
				{ "a@example.com", "甲", "12", "12", R.id.et_password, R.string.password_invalid },
				{ "a@example.com", "甲", "secret1", "secret2", R.id.et_confirm_password, R.string.password_not_same } };
		for (Object[] c : cases) {
			fill(register, (String) c[0], (String) c[1], (String) c[2], (String) c[3]);
			click(register, "注册");
			EditText field = (EditText) register.findViewById((Integer) c[4]);
			// A rejected field is emptied and shows the error in red as its hint, so the next
			// row's fill starts from blank fields.
			assertEquals(register.getString((Integer) c[5]), String.valueOf(field.getHint()));
			assertEquals(register.getResources().getColor(R.color.red), field.getCurrentHintTextColor());
			assertEquals("", field.getText().toString());
		}
		// Turns an existing account's user name into an address, so it passes the email check that
		// the first row fails.
		BookServer.User taken = account("secret1");
		taken.userName += "@example.com";
		int users = Servers.book.users.size();
		fill(register, taken.userName, "乙", "secret2", "secret2");
		click(register, "注册");
		// The latest dialog existing but no longer showing marks the request as ended. Then the
		// user count and the existing account's password must be unchanged, and the screen still
		// open.
		Servers.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(users, Servers.book.users.size());
		assertEquals("secret1", taken.password);
		assertFalse(register.isFinishing());
	}

	@Test
	public void forgottenPasswordIsSentBySmsOnlyForTheRightPhone() {
		// A phone that doesn't belong to the user name leaves the password alone. The right phone
		// sets a new password, and the server's sms map holds the message with that password under
		// the phone.
		BookServer.User u = account("secret1");
		LogInActivity login = open(LogInActivity.class, null);
		login.findViewById(R.id.wjmm).performClick();
		Forgetpass forget = next(Forgetpass.class);
		type(forget, R.id.forget_nickname, u.userName);
		type(forget, R.id.email, "13000000000");
		send(forget);
		waitToast("密码重置失败，请联系管理员！");
		assertEquals("secret1", u.password);

		type(forget, R.id.email, u.phone);
		send(forget);
		waitToast("密码重置成功，请查收短信！");
		assertFalse("secret1".equals(u.password));
		assertEquals("您的新密码是" + u.password, Servers.book.sms.get(u.phone));
	}

	@Test
	public void profileChangesNicknameAndPassword() {
		BookServer.User u = account("secret1");
		logIn(u);
		Activity_Usermsg profile = open(Activity_Usermsg.class, null);
		// The profile shows the logged-in account's name, nickname and phone as the server holds
		// them.
		assertEquals(u.userName, text(profile, R.id.uname));
		assertEquals(u.nickName, text(profile, R.id.unickname));
		assertEquals(u.phone, text(profile, R.id.phone));

		profile.findViewById(R.id.llytonick).performClick();
		UpdateNick nick = next(UpdateNick.class);
		type(nick, R.id.nick, "夜读人");
		nick.findViewById(R.id.submit).performClick();
		finished(nick);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The nickname change reaches the server account itself, not just the screen.
		assertEquals("夜读人", u.nickName);

		profile.findViewById(R.id.toupdate).performClick();
		UpdatePasswordActivity password = next(UpdatePasswordActivity.class);
		type(password, R.id.pass1, "secret9");
		type(password, R.id.pass2, "secret9");
		// the server out of reach: the change fails and says so
		String url = Constants.UPDATEPASSWORD_URL;
		// A local address the request can't reach makes the change fail. The finally puts the URL
		// back, so the retry below and later tests reach the server again.
		Constants.UPDATEPASSWORD_URL = "http://127.0.0.1:1/";
		try {
			password.findViewById(R.id.submit).performClick();
			waitToast("修改失败，请重试");
		} finally {
			Constants.UPDATEPASSWORD_URL = url;
		}
		// The retry with the real URL finishes the screen and stores the new password in config.
		password.findViewById(R.id.submit).performClick();
		finished(password);
		assertEquals("secret9", password.getSharedPreferences("config", Context.MODE_PRIVATE).getString("password", null));

		// The server now refuses the old password and accepts the new one.
		LogInActivity login = open(LogInActivity.class, null);
		type(login, R.id.et_email, u.userName);
		type(login, R.id.et_password, "secret1");
		click(login, "登录");
		waitToast("密码不正确");
		type(login, R.id.et_password, "secret9");
		click(login, "登录");
		replacedBy(login, Activity_Mainbook.class);
	}

	@Test
	public void personalCentreShowsVersionAndMembershipOpensAboutAndClearsTheImageCache() throws Exception {
		BookServer.User u = account("secret1");
		// Membership ends one day (86,400,000 ms) after now, so the centre shows the member title.
		u.member2 = String.valueOf(System.currentTimeMillis() + 86400000L);
		logIn(u);
		// Resets the image singletons so the centre measures this test's cache folder rather than
		// one left from an earlier test.
		freshImageCache();
		File images = new File(ImageCache.getExternalCacheDir(RuntimeEnvironment.getApplication()), "imageCache");
		images.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(images, "cover"));
		// 20,000 bytes in the cache folder, shown as 20kb before clearing and 0MB after.
		out.write(new byte[20000]);
		out.close();

		Activity_UserDetail centre = open(Activity_UserDetail.class, null);
		assertEquals("1.0", text(centre, R.id.banbenhao));
		assertEquals("20kb", text(centre, R.id.qingchuhuancun));
		waitVisible(centre.findViewById(R.id.tv_title_vip));
		assertEquals("黄金会员", text(centre, R.id.tv_title_vip));

		centre.findViewById(R.id.lly2).performClick();
		Activity about = next(Activity_Aboutus.class);
		assertTrue(find(about.getWindow().getDecorView(), about.getString(R.string.app_name) + "\n1.0", false) != null);

		centre.findViewById(R.id.lly3).performClick();
		assertEquals("0MB", text(centre, R.id.qingchuhuancun));
		assertEquals(0, images.list().length);

		// 注销 removes userID from config and replaces the centre with the login screen.
		centre.findViewById(R.id.zhuxiao).performClick();
		assertNull(centre.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userID", null));
		replacedBy(centre, LogInActivity.class);

		// with 记住密码 on, the login screen that 注销 opens stays: nothing is remembered to log in with
		LogInActivity login = open(LogInActivity.class, null);
		type(login, R.id.et_email, u.userName);
		type(login, R.id.et_password, "secret1");
		((CheckBox) login.findViewById(R.id.rmpass)).setChecked(true);
		click(login, "登录");
		replacedBy(login, Activity_Mainbook.class);
		centre = open(Activity_UserDetail.class, null);
		centre.findViewById(R.id.zhuxiao).performClick();
		// Logging out also blanks upass in the rmpass file. So the login screen opened by 注销
		// (built from the intent replacedBy returns) shows an empty password and does not log in
		// by itself.
		assertEquals("", centre.getSharedPreferences("rmpass", Context.MODE_PRIVATE).getString("upass", null));
		login = open(LogInActivity.class, replacedBy(centre, LogInActivity.class));
		assertEquals("", text(login, R.id.et_password));
		assertFalse(login.isFinishing());
	}

	@Test
	public void updateCheckOffersANewerVersionAndDownloadsIt() {
		Activity_UserDetail centre = open(Activity_UserDetail.class, null);
		centre.findViewById(R.id.lly4).performClick();
		// While the server's version equals the app's, the check only toasts. Raising it to 2.0
		// brings a dialog whose confirm starts UpdateService with the server's apk URL.
		waitToast("已是最新版本");

		Servers.book.version = "2.0";
		centre.findViewById(R.id.lly4).performClick();
		Servers.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		confirm();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals(Servers.book.base() + "/download/bookreader.apk", service.getStringExtra("url"));

		// Robolectric doesn't run started services itself, so the service is built and started by
		// hand; it must leave a non-empty file at getTargetFile.
		Robolectric.buildIntentService(UpdateService.class, service).create().startCommand(0, 1);
		Servers.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("新版本已下载"));
		assertTrue(UpdateService.getTargetFile(centre).length() > 0);
	}

	@Test
	public void walletShowsTheBalanceAndARechargeThroughTheVerifyCodeStaysUnpaid() {
		BookServer.User u = account("secret1");
		u.amount = 12.5;
		logIn(u);
		AccountActivity wallet = open(AccountActivity.class, null);
		// The balance 12.5 is shown with two decimals.
		waitText(wallet.findViewById(R.id.yue_tv), "余额：12.50");

		wallet.findViewById(R.id.account_btn).performClick();
		// tvDXDB in the first dialog opens the PayDialog on top, which shows the same balance in
		// gold coins.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDXDB).performClick();
		PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
		assertEquals("余额：12.50金币", text(pay.getWindow().getDecorView(), R.id.yue_tv2));
		((EditText) pay.findViewById(R.id.et_phoneNum)).setText(u.phone);
		// Grid position 1 with a phone filled in sends the order and opens a verify dialog. The
		// code 4711 is refused: the dialog closes with 验证失败, and neither the server balance nor
		// the wallet line changes.
		choose(pay, 1);
		Servers.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_verCode) != null);
		Dialog verify = ShadowDialog.getLatestDialog();
		((EditText) verify.findViewById(R.id.et_verCode)).setText("4711");
		verify.findViewById(R.id.tv_sure).performClick();
		waitToast("验证失败，未支付");
		assertFalse(verify.isShowing());
		assertEquals(12.5, u.amount, 0);
		assertEquals("余额：12.50", text(wallet, R.id.yue_tv));
	}

	@Test
	public void rechargeNeedsAPhoneNumberAndTheMobileGatewayRefusesTheOrder() {
		logIn(account("secret1"));
		AccountActivity wallet = open(AccountActivity.class, null);
		waitText(wallet.findViewById(R.id.yue_tv), "余额：0.00");
		wallet.findViewById(R.id.account_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvYD).performClick();
		PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
		// Without a phone number, the grid tap only toasts and leaves the dialog open; with one,
		// the order reaches Servers.pay and is refused.
		choose(pay, 9);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isShowing());

		((EditText) pay.findViewById(R.id.et_phoneNum)).setText("13912345678");
		choose(pay, 9);
		waitToast("下单失败");
		String order = Servers.pay.requests.get(Servers.pay.requests.size() - 1);
		// Only the fixed start and end of the order string are checked, since its middle varies;
		// the typed phone sits just before the last field.
		assertTrue(order, order.startsWith("AYT10000_31_") && order.endsWith("_13912345678_32"));
		assertEquals("余额：0.00", text(wallet, R.id.yue_tv));
	}

	@Test
	public void orderHistoryPurchasedBooksAndTheOlderPurchasedList() {
		// Three purchases, of the first three catalogue books.
		buyer(3);
		AccountActivity wallet = open(AccountActivity.class, null);
		wallet.findViewById(R.id.xiaofei_layout).performClick();
		BuyActivity orders = next(BuyActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.listView1);
		waitRows(list, 3);
		assertTrue(shown(row(list, 1)).startsWith(Servers.book.books.get(0).name));
		wallet.findViewById(R.id.goumai_layout).performClick();
		started(BuyBookListActivity.class);

		Activity_UserDetail centre = open(Activity_UserDetail.class, null);
		centre.findViewById(R.id.lly7).performClick();
		BuyBookListActivity bought = next(BuyBookListActivity.class);
		ListView books = (ListView) bought.findViewById(R.id.listView1);
		waitRows(books, 3);
		// Row 2 opens books.get(1), one position after the book's index, and tells the detail
		// screen the book is bought with ISBUY "1".
		books.performItemClick(row(books, 2), 2, 2);
		Intent detail = started(BookDetailActivity.class);
		assertEquals(Servers.book.books.get(1).id, detail.getStringExtra("bookID"));
		assertEquals("1", detail.getStringExtra("ISBUY"));

		HasBuyActivity older = open(HasBuyActivity.class, null);
		ListView all = (ListView) older.findViewById(R.id.listView);
		waitRows(all, 3);
		all.performItemClick(row(all, 0), 0, 0);
		assertEquals(Servers.book.books.get(0).id, started().getStringExtra("bookID"));
	}

	@Test
	public void purchasedBooksLoadMoreAndRefresh() {
		// 24 purchases, more than the 20 rows loaded first: 查看更多 brings the list to 24, and a pull
		// brings it back to 20.
		buyer(24);
		// fingers on a phone's screen put its windows in touch mode
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		BuyBookListActivity bought = open(BuyBookListActivity.class, null);
		ListView books = (ListView) bought.findViewById(R.id.listView1);
		waitRows(books, 20);
		// The footer is the adapter's last row; once the extra rows are in, it must read 查看更多
		// again.
		View footer = row(books, books.getAdapter().getCount() - 1);
		find(footer, "查看更多", true).performClick();
		waitRows(books, 24);
		assertEquals("查看更多", shown(footer));

		pull(books);
		waitRows(books, 20);
		assertEquals("下拉刷新", shown(row(books, 0)));
	}

	@Test
	public void storeAccountPageLogsInAndOutAndWeiboCannotBeBound() {
		// Stores menu item 5 in the choice file before the store opens; the test then finds the
		// account fragment by its tag.
		RuntimeEnvironment.getApplication().getSharedPreferences("choice", 0).edit().putInt("selectedMenuItem", 5).commit();
		StoreActivity store = open(StoreActivity.class, null);
		ListView menu = (ListView) store.getSupportFragmentManager()
				.findFragmentByTag(store.getString(R.string.account_tag)).getView();
		// Item 0 opens the account screen and item 2 the binding screen.
		menu.performItemClick(null, 0, 0);
		AccountInfoActivity info = next(AccountInfoActivity.class);
		assertEquals(info.getString(R.string.not_logged_in), text(info, R.id.tv_state_log));
		type(info, R.id.et_email, "13800000003");
		type(info, R.id.et_password, "reader");
		info.findViewById(R.id.ibtn_log_in).performClick();
		// A login here replaces 未登录-style state text with the account's nickname and hides the
		// login form.
		waitText(info.findViewById(R.id.tv_state_log), "书虫");
		assertEquals(View.GONE, info.findViewById(R.id.ll_log_in).getVisibility());

		info.findViewById(R.id.ibtn_log_out).performClick();
		// Logging out asks first; after confirming, the state text returns to not logged in and
		// config has no userID.
		confirm();
		assertEquals(info.getString(R.string.not_logged_in), text(info, R.id.tv_state_log));
		assertNull(info.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userID", null));

		menu.performItemClick(null, 2, 2);
		BindWeiboActivity weibo = next(BindWeiboActivity.class);
		assertEquals(weibo.getString(R.string.not_bound), text(weibo, R.id.tv_bind_weibo));
		// Binding fails with a toast, and the screen still reads not bound.
		weibo.findViewById(R.id.btn_bind_weibo).performClick();
		waitToast(weibo.getString(R.string.bind_failed));
		assertEquals(weibo.getString(R.string.not_bound), text(weibo, R.id.tv_bind_weibo));
	}

	// ---------------------------------------------------------------- helpers

	/** A new account on the book server (test code only sets the stand-in's state). */
	static BookServer.User account(String password) {
		// Ids come from nextId, which advances, so each call makes a new user. For example, nextId
		// 7 gives user7, nickname 读者7 and phone 13900007.
		BookServer.User u = new BookServer.User();
		u.id = String.valueOf(Servers.book.nextId++);
		u.userName = "user" + u.id;
		u.password = password;
		u.nickName = "读者" + u.id;
		u.phone = "1390000" + u.id;
		Servers.book.users.add(u);
		return u;
	}

	static void logIn(BookServer.User u) {
		Servers.logIn(u.userName, u.password);
	}

	/** A logged-in account on this device that has bought n books (the catalogue's, in turn). */
	static BookServer.User buyer(int n) {
		BookServer.User u = account("secret1");
		for (int i = 0; i < n; i++) {
			BookServer.Purchase p = new BookServer.Purchase();
			p.user = u.id;
			// i modulo the catalogue size starts over from the first book when n is larger than
			// the catalogue.
			p.book = Servers.book.books.get(i % Servers.book.books.size()).id;
			p.price = 1;
			p.date = "2024-01-" + (10 + i);
			Servers.book.purchases.add(p);
		}
		logIn(u);
		return u;
	}

	/**
	 * Returns null when no user has that name.
	 */
	static BookServer.User byName(String name) {
		for (BookServer.User u : Servers.book.users) {
			if (name.equals(u.userName)) {
				return u;
			}
		}
		return null;
	}

	/** A phone starts the app's process afresh; Robolectric keeps its singletons across tests but gives each test new folders. */
	static void freshImageCache() throws Exception {
		// Clears ImageFetcher's static sInstance and ImageCache's static caches map by reflection,
		// so the next screen builds them again over this test's folders.
		Field f = ImageFetcher.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
		f = ImageCache.class.getDeclaredField("caches");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
	}

	static void fill(Activity a, String email, String nickname, String password, String confirm) {
		type(a, R.id.et_email, email);
		type(a, R.id.et_nickname, nickname);
		type(a, R.id.et_password, password);
		type(a, R.id.et_confirm_password, confirm);
	}

	static void send(Forgetpass forget) {
		forget.findViewById(R.id.submit).performClick();
		confirm();
	}

	static void choose(PayDialog pay, int position) {
		// performItemClick with the grid's view at that position fires the dialog's item listener
		// as a tap would.
		AdapterView<?> grid = (AdapterView<?>) pay.findViewById(R.id.pay_dialog_mrv);
		grid.performItemClick(row(grid, position), position, position);
	}
}
