/*
 * Stand-in for RongCloud IMLib's RongIMClient (not rebuilt): only the callback types the app uses.
 */
package io.rong.imlib;

public class RongIMClient {

	private RongIMClient() {
	}

	public enum ErrorCode {
		/** connect() was given a null or empty token. */
		TOKEN_EMPTY
	}

	/** Answered on the main thread. */
	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}
}
