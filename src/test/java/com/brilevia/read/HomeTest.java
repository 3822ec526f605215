/*
 * Opens the hub for user 1 and checks that its pager holds three pages. It then taps each tab from
 * the last to the first, checking that the pager moves to that tab's page and that the page's own
 * view is found inside it.
 */
package com.brilevia.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static host.Screens.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import host.Servers;

/** The reading circle's hub opens with its three pages: contacts, friend circle, me. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void opensWithItsThreePagesAndTheTabsSwitchThem() {
		// The servers must be running before the hub requests anything.
		Servers.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("UserID", "1");
		HomeActivity home = open(HomeActivity.class, intent);
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		int[] pages = { R.id.letterListView, R.id.ll_main_listView, R.id.rl_user };
		int[] tabs = { R.id.tab_kinds_layout, R.id.tab_near_layout, R.id.tab_person_layout };
		for (int i = 2; i >= 0; i--) {
			home.findViewById(tabs[i]).performClick();
			// Runs pending main-thread work so that the tab's switch has happened before the
			// current item is read.
			ShadowLooper.idleMainLooper();
			assertEquals(i, pager.getCurrentItem());
			assertNotNull(page(pager, pages[i]));
		}
	}
}
