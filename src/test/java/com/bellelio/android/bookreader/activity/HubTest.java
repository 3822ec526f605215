package com.bellelio.android.bookreader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bellelio.android.bookreader.R;

import host.Servers;

/** The start: the launcher logs in against the stand-in and reaches the five-tab hub. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

	@Before
	public void phone() {
		Servers.start();
		Servers.phone();
	}

	private LogInActivity logIn(String user, String password) {
		LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_email)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void aGoodLogInReachesTheHubWhoseTabsShowTheirScreens() {
		final LogInActivity login = logIn("zhangwei", "123456");
		Servers.waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Activity_Mainbook.class.getName(), next.getComponent().getClassName());

		Activity_Mainbook hub = Robolectric.buildActivity(Activity_Mainbook.class, next).setup().get();
		TabHost tabs = hub.getTabHost();
		int[] buttons = { R.id.mainbook_rb_shujia, R.id.mainbook_rb_shuji, R.id.mainbook_rb_yuedu,
				R.id.mainbook_rb_qiye, R.id.mainbook_rb_xiaoxi };
		Class<?>[] screens = { ShelfActivity.class, Activity_bookShuji.class, Activity_bookYuedu.class,
				Activity_bookQiye.class, Activity_bookXiaoxi.class };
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
