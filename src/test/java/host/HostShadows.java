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
 * intent never shows its activity; Robolectric's Activity shadow answers getParent() from its own field, so
 * an activity started by a LocalActivityManager doesn't see the parent it was attached to. These
 * shadows let the framework's code run.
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

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			return parent != null ? parent : super.getParent();
		}

		/** As Activity.finish does, an embedded activity's finish finishes its parent too. */
		@Implementation
		protected void finish() {
			super.finish();
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			if (parent != null) {
				parent.finishFromChild(real);
			}
		}
	}
}
