package host;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's side of what a phone does and Robolectric doesn't (named in robolectric.properties):
 * LocalActivityManager needs a system context for the SDK sandbox check, and Robolectric's own
 * TabHost/TabActivity shadows keep a list of tabs instead of running the real ones, so a tab's
 * intent never shows its activity, and its activities don't know their parent. These shadows let
 * the framework's code run.
 */
public class HostShadows {

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** An embedded activity's parent is the one that LocalActivityManager attached it to. */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
		}
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParent {
	}
}
