/*
 * Stand-in for RongCloud IMKit's RongIM (not rebuilt): no IM service is reached. connect() answers
 * from the token alone: a null or empty token is an error, any other succeeds with the user id the
 * token carries (the text before its first ':', "" when it has none). startPrivateChat opens
 * RongChatActivity, a plain screen naming the peer.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	private static final RongIM INSTANCE = new RongIM();
	private static UserInfoProvider sUserInfoProvider;
	private static String sUserId;

	private RongIM() {
	}

	public static void init(Context context) {
	}

	public static RongIM getInstance() {
		return INSTANCE;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		sUserInfoProvider = provider;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onError(RongIMClient.ErrorCode.TOKEN_EMPTY);
					return;
				}
				int colon = token.indexOf(':');
				sUserId = colon > 0 ? token.substring(0, colon) : "";
				callback.onSuccess(sUserId);
			}
		});
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Intent intent = new Intent(context, RongChatActivity.class);
		intent.putExtra(RongChatActivity.EXTRA_TARGET_ID, targetUserId);
		intent.putExtra(RongChatActivity.EXTRA_TITLE, title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	static UserInfo findUserInfo(String userId) {
		return sUserInfoProvider == null || userId == null ? null : sUserInfoProvider.getUserInfo(userId);
	}

	static String connectedUserId() {
		return sUserId;
	}
}
