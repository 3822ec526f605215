/*
 * Stand-in for RongCloud IMLib's UserInfo: a user's id, name and portrait, of which only the name is read.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
	private final String name;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
