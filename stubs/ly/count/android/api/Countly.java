/*
 * Stand-in for the old Countly Android SDK's Countly (package ly.count.android.api): records and
 * sends nothing.
 */
package ly.count.android.api;

import android.content.Context;

public class Countly {
	private static final Countly INSTANCE = new Countly();

	private Countly() {
	}

	public static Countly sharedInstance() {
		return INSTANCE;
	}

	public void init(Context context, String serverURL, String appKey) {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
