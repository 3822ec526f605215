/*
 * Drives the login screen with a known user and password, takes the intent the login screen is
 * replaced by, and opens the tabbed hub with that intent. It then selects each of the five radio
 * buttons in turn. For each one it checks three things: the tab at the same index becomes current,
 * the expected activity is running in it, and that activity's view is visible inside the tab
 * content. The @Before hook resets the phone and servers so the test starts from a known state.
 */
package com.bellelio.android.bookreader.activity;

import static org.junit.Assert.assertEquals;
import static host.Screens.*;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bellelio.android.bookreader.R;

import host.Servers;

/** The start: the launcher logs in against the stand-in and reaches the five-tab hub. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

	@Before
	public void phone() {
		Servers.phone();
	}

	/**
	 * Builds a fresh login screen, fills both fields and presses the button. It asserts nothing
	 * itself, so callers read the outcome from what the screen does next.
	 */
	private LogInActivity logIn(String user, String password) {
		LogInActivity login = open(LogInActivity.class, null);
		type(login, R.id.et_email, user);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void aGoodLogInReachesTheHubWhoseTabsShowTheirScreens() {
		Intent next = replacedBy(logIn("zhangwei", "123456"), Activity_Mainbook.class);
		Activity_Mainbook hub = open(Activity_Mainbook.class, next);
		TabHost tabs = hub.getTabHost();
		int[] buttons = { R.id.mainbook_rb_shujia, R.id.mainbook_rb_shuji, R.id.mainbook_rb_yuedu,
				R.id.mainbook_rb_qiye, R.id.mainbook_rb_xiaoxi };
		Class<?>[] screens = { ShelfActivity.class, Activity_bookShuji.class, Activity_bookYuedu.class,
				Activity_bookQiye.class, Activity_bookXiaoxi.class };
		// Index i ties button i, tab i and screen class i together, so the two arrays must stay in
		// the same order.
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) hub.findViewById(buttons[i])).setChecked(true);
			assertEquals(i, tabs.getCurrentTab());
			assertEquals(screens[i], hub.getLocalActivityManager().getCurrentActivity().getClass());
			View shown = tabs.getCurrentView();
			assertEquals(View.VISIBLE, shown.getVisibility());
			assertEquals(tabs.getTabContentView(), shown.getParent());
		}
	}
}
