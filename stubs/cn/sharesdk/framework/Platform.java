/*
 * Stand-in for a ShareSDK 2.x Platform (not rebuilt): never bound; authorize() reports an error
 * to the listener because no sign-in with the platform is possible here.
 */
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public boolean isValid() {
		return false;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void authorize() {
		if (listener != null) {
			listener.onError(this, ACTION_AUTHORIZING,
					new UnsupportedOperationException("Signing in to " + name + " is not available in this build"));
		}
	}

	public void removeAccount() {
	}
}
