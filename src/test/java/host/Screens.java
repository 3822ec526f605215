package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the tests do on the app's screens as a user would: open them, read, type, tap, pull, and wait for them. */
public class Screens {

	/** Starts the screen and lets a frame pass, so its views are laid out (a pager adds its pages then). */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		return a;
	}

	/** The next screen the app has started, from any of its activities (or threads); waits for it. */
	public static Intent started() {
		Intent[] next = new Intent[1];
		Servers.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The same, checked to be that screen. */
	public static Intent started(Class<?> screen) {
		Intent next = started();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The screen the app has started, checked and opened. */
	public static <T extends Activity> T next(Class<T> screen) {
		return open(screen, started(screen));
	}

	/** Waits until the screen closes and returns what it started instead, checked to be that screen. */
	public static Intent replacedBy(Activity from, Class<?> screen) {
		finished(from);
		return started(screen);
	}

	public static void finished(Activity a) {
		Servers.waitFor(() -> a.isFinishing());
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of a view in the row or screen; "" while a (recycled) row doesn't have it yet. */
	public static String text(View root, int id) {
		TextView text = (TextView) root.findViewById(id);
		return text == null ? "" : text.getText().toString();
	}

	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	public static void waitText(View view, String s) {
		Servers.waitFor(() -> s.equals(((TextView) view).getText().toString()));
	}

	public static void waitToast(String s) {
		Servers.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void waitVisible(View view) {
		Servers.waitFor(() -> view.getVisibility() == View.VISIBLE);
	}

	/** Row i of a list as its adapter makes it (headers count). */
	public static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The rows a list's adapter holds, headers and footers aside (0 without an adapter). */
	public static int rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter h = (HeaderViewListAdapter) a;
			return a.getCount() - h.getHeadersCount() - h.getFootersCount();
		}
		return a == null ? 0 : a.getCount();
	}

	public static void waitRows(AdapterView<?> list, int n) {
		Servers.waitFor(() -> rows(list) == n);
	}

	/** A slow finger drag over the view, from and to fractions of its height. */
	public static void drag(View view, float from, float to) {
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y0 = view.getHeight() * from, y1 = view.getHeight() * to;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls a list down from its top and lets go (pull to refresh). */
	public static void pull(View list) {
		drag(list, 0.1f, 0.9f);
	}

	/** Presses the latest alert's positive button (the dialog hands the press on through the looper). */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** What the latest popup window shows (it must be showing). */
	public static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	/** Clicks the clickable view that shows the label. */
	public static void click(Activity a, String label) {
		View v = find(a.getWindow().getDecorView(), label, true);
		assertNotNull(label, v);
		v.performClick();
	}

	/** The view showing label (a clickable one, if asked). */
	public static View find(View v, String label, boolean clickable) {
		if (v instanceof TextView && (!clickable || v.isClickable()) && label.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label, clickable);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The texts a view shows, a line each (empty ones left out). */
	public static String shown(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String s = shown(((ViewGroup) v).getChildAt(i));
			if (s.length() > 0) {
				sb.append(sb.length() > 0 ? "\n" : "").append(s);
			}
		}
		return sb.toString();
	}

	/** All the text a screen shows. */
	public static String shown(Activity a) {
		return shown(a.getWindow().getDecorView());
	}

	/** The drawable resource an image view shows. */
	public static int drawable(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** A view of an embedded screen: its window is a page of the pager, and a search stops at such windows. */
	public static View page(ViewPager pager, int id) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Runs what starts a request and waits for the toast it gives; the wait dialog it showed must be gone by then. */
	public static void failsWithToast(String toast, Runnable start) {
		Dialog before = ShadowDialog.getLatestDialog();
		int n = ShadowToast.shownToastCount();
		start.run();
		Servers.waitFor(() -> ShadowToast.shownToastCount() > n && toast.equals(ShadowToast.getTextOfLatestToast()));
		Dialog wait = ShadowDialog.getLatestDialog();
		assertNotSame(before, wait);
		assertTrue(wait instanceof ProgressDialog);
		assertFalse(wait.isShowing());
	}
}
