package host;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import org.robolectric.shadows.ShadowLooper;

import com.bellelio.android.bookreader.data.AccountTask;
import com.bellelio.android.bookreader.data.PurchasedBooksManager;
import com.brilevia.read.SharedPreManager;

import standin.BookServer;
import standin.CircleServer;
import standin.PayServer;

/**
 * Starts the stand-in servers on 127.0.0.1 once and points the app's server settings at them,
 * before any app class reads them.
 */
public class Servers {
	public static BookServer book;
	public static PayServer pay;
	public static CircleServer circle;

	private static String testClass;

	/**
	 * Starts the servers; the first call from each test class also gives them their data fresh
	 * from the files, so what one class changed on them doesn't reach the next.
	 */
	public static synchronized void start() {
		String caller = null;
		for (StackTraceElement e : new Throwable().getStackTrace()) {
			if (!e.getClassName().equals(Servers.class.getName())) {
				caller = e.getClassName();
				break;
			}
		}
		if (book != null) {
			if (!caller.equals(testClass)) {
				testClass = caller;
				reload();
			}
			return;
		}
		testClass = caller;
		try {
			book = BookServer.start();
			pay = PayServer.start();
			circle = CircleServer.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (String name : new String[] { "book.server", "site.server", "library.server", "files.server" }) {
			System.setProperty(name, book.base());
		}
		System.setProperty("pay.server", pay.base());
		System.setProperty("circle.server", circle.base());
	}

	/** Gives the running servers their data fresh from the files (for tests that each need it so). */
	public static synchronized void reload() {
		try {
			fresh(book, BookServer.start());
			fresh(pay, PayServer.start());
			fresh(circle, CircleServer.start());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Copies a freshly loaded server's data into the running one, then stops the fresh one. */
	private static void fresh(Object running, Object loaded) {
		try {
			for (Field field : running.getClass().getFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !Modifier.isFinal(modifiers)) {
					field.set(running, field.get(loaded));
				}
			}
			loaded.getClass().getMethod("stop").invoke(loaded);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A test's start, as a phone starts the app afresh: the servers (see start()), the phone-state
	 * permission and a device id, and none of the app's static state an earlier test left (Robolectric
	 * keeps the classes but makes a new Application for each test).
	 */
	public static void phone() {
		start();
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
		PurchasedBooksManager.resetBookList();
		SharedPreManager.getInstance().init(app);
	}

	/** Logs in through the app's own AccountTask, as LogInActivity does; returns the user id. */
	public static String logIn(String user, String password) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences config = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		config.edit().clear().commit();
		new AccountTask(activity, AccountTask.TYPE_LOG_IN).execute(user, password, "device-1");
		waitFor(() -> config.getString("userID", null) != null);
		return config.getString("userID", null);
	}

	public interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
