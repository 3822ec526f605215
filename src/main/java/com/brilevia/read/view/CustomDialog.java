/*
 * Builds an AlertDialog from a Builder. The Builder's setters store their values and return the
 * builder for chaining. create walks getParent up to the top activity and builds the dialog there.
 * It sets only the title and buttons that were given, and the caller shows it.
 */
package com.brilevia.read.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm dialog with title, message and up to two buttons. It is shown on the topmost parent
 * activity, so a screen embedded in a LocalActivityManager can use it too.
 */
public class CustomDialog extends AlertDialog {

	protected CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			Context host = context;
			// A context that is not an Activity is used as it is.
			while (host instanceof Activity && ((Activity) host).getParent() != null) {
				host = ((Activity) host).getParent();
			}
			CustomDialog dialog = new CustomDialog(host);
			if (title != null) {
				dialog.setTitle(title);
			}
			// The message is set even when null, unlike the title.
			dialog.setMessage(message);
			if (positiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			return dialog;
		}
	}
}
