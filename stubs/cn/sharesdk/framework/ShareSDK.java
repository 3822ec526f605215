/*
 * Stand-in for MobTech ShareSDK 2.x's ShareSDK (not rebuilt): no third-party platform is reachable,
 * so every platform it hands out is unbound and cannot be authorized.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	public static void stopSDK(Context context) {
	}
}
