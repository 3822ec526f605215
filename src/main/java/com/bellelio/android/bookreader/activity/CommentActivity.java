/*
 * A dialog-sized screen where the user writes and rates a comment on a book. onCreate reads the
 * book id and version from the Intent and the nickname and user id from the "config" preferences.
 * It then lays out the rating bar, the user line and a text box limited to 180 characters. submit
 * checks the text, chooses the anonymous device id or the user id, and runs AddCommentTask with
 * five values. The task posts a form, decodes the XML reply and treats status 2 as success, which
 * sends a broadcast and closes the screen. progressDialog is shared by the task and onDestroy.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.AddCommentResultXMLHandler;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.data.ResultModel;
import com.bellelio.android.bookreader.util.DisplayUtil;
import com.bellelio.app.common.HttpManager;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class CommentActivity extends Activity {
	private static final String tag = CommentActivity.class.getSimpleName();
	public static final String EXTRA_BOOK_ID = "bookID";
	public static final String EXTRA_BOOK_VERSION = "bookVersion";
	private String bookID;
	private String bookVersion;
	/**
	 * Holds the rating in RatingBar units. It starts at 5.0 until the listener reports a change,
	 * and submit doubles it into starLevel.
	 */
	private float rating = 5.0f;
	private String nickname;
	private String userID;
	private boolean isAnonymous = false;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both reads run before the layout is set; setUserName below needs the nickname already
		// loaded.
		getBookInfo();
		getUserInfo();
		setContentView(R.layout.comment);

		FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
		int screenWidth = DisplayUtil.getScreenWidth(this);
		// Narrows the window content to four fifths of the screen width. For example, a 1080 px
		// wide screen gives 864 px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth * 4 / 5, FrameLayout.LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(params);

		setTopBarTitle();
		setRatingBar();
		setUserName();
		setContentEditor();
	}

	private void getBookInfo() {
		Intent intent = getIntent();
		bookID = intent.getStringExtra(EXTRA_BOOK_ID);
		bookVersion = intent.getStringExtra(EXTRA_BOOK_VERSION);
	}

	private void setTopBarTitle() {
		TextView textView = (TextView) findViewById(R.id.tv_title_top_bar);
		textView.setText(R.string.comment);
	}

	private void setRatingBar() {
		RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		final TextView ratingTextView = (TextView) findViewById(R.id.tv_rating);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				ratingTextView.setText(String.valueOf(rating));
				// The value is stored on the activity so that submit reads the latest rating.
				CommentActivity.this.rating = rating;
			}
		});
	}

	private void setUserName() {
		TextView userNameTextView = (TextView) findViewById(R.id.tv_user_name);
		// If no nickname was saved, the format string receives an empty string.
		String text = String.format(getResources().getString(R.string.someone_logged_in), nickname);
		userNameTextView.setText(text);
	}

	private void getUserInfo() {
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		nickname = sp.getString("nickname", "");
		userID = sp.getString("userID", "");
	}

	private void setContentEditor() {
		editText = (EditText) findViewById(R.id.et_content);
		// The LengthFilter rejects typing past LENGTH_UPPER_LIMIT, so the counter below never goes
		// above it.
		InputFilter filter = new InputFilter.LengthFilter(LENGTH_UPPER_LIMIT);
		editText.setFilters(new InputFilter[] { filter });

		final TextView lengthTextView = (TextView) findViewById(R.id.tv_length);
		lengthTextView.setText("0/" + LENGTH_UPPER_LIMIT);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = editText.length();
				lengthTextView.setText(new StringBuilder(String.valueOf(length)).append("/")
						.append(LENGTH_UPPER_LIMIT).toString());

				// The counter is gray below the limit and red only at exactly 180. For example,
				// 179 characters show gray and 180 show red.
				lengthTextView.setTextColor((length < LENGTH_UPPER_LIMIT) ? (getResources().getColor(R.color.gray))
						: (getResources().getColor(R.color.red)));
			}

		});
	}

	public void toggleAnonymous(View view) {
		isAnonymous = !isAnonymous;
		TextView textView = (TextView) view;

		if (isAnonymous) {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anonymous_on, 0, 0, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anonymous_off, 0, 0, 0);
		}
	}

	public void cancel(View view) {
		super.onBackPressed();
	}

	public void submit(View view) {
		String content = editText.getText().toString();

		// Empty text sends nothing; it only turns the hint red.
		if (TextUtils.isEmpty(content)) {
			editText.setHintTextColor(getResources().getColor(R.color.red));
		} else {
			String idString;

			if (isAnonymous) {
				// An anonymous comment is sent under Global.getUdid() instead of the saved user
				// id.
				idString = Global.getUdid();
			} else {
				idString = userID;
			}

			// The rating is doubled and cut to an int. For example, 3.5 gives "7" and 5.0 gives
			// "10".
			String starLevel = String.valueOf((int)(rating * 2));

			// The array order must match the indexes read in doInBackground: book id, version,
			// user id, text, star level.
			new AddCommentTask().execute(new String[] { bookID, bookVersion, idString, editText.getText().toString(),
					starLevel });
		}
	}

	/** The wait dialog while a comment is sent; it is closed with the screen that showed it. */
	private ProgressDialog progressDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	class AddCommentTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled by the user. It closes in onPostExecute or in
			// onDestroy.
			progressDialog = ProgressDialog.show(CommentActivity.this,
					getResources().getString(R.string.comment), getResources().getString(R.string.being_submit_comment), false, false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The form always carries shelfId "3" plus the five values passed in.
			HashMap<String, String> formData = new HashMap<String, String>(6);
			formData.put("shelfId", "3");
			formData.put("bookId", params[0]);
			formData.put("verCode", params[1]);
			formData.put("userId", params[2]);
			formData.put("comments", params[3]);
			formData.put("starLevel", params[4]);

			String content = HttpManager.postDataToUrl(Constants.ADD_COMMENT_URL, formData);
			boolean b = false;

			// An empty or null reply, or a failure to encode it as UTF-8, ends the task as a
			// failure.
			if (!TextUtils.isEmpty(content)) {
				ByteArrayInputStream is;

				try {
					is = new ByteArrayInputStream(content.getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					return false;
				}

				ResultModel resultModel = new ResultModel();
				DataManager.decodeModel(is, new AddCommentResultXMLHandler(resultModel));

				// Only status 2 counts as success. The broadcast is sent from the background
				// thread before the result is returned.
				if (2 == resultModel.getStatus()) {
					sendSuccessBroadcast(params[0]);
					b = true;
				}
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The dialog was shown non-cancelable, so it is closed only here or when the screen
			// goes (then this dismiss does nothing).
			progressDialog.dismiss();
			progressDialog = null;

			String toastString;

			// On success the screen closes. On failure it stays open with the text kept, so the
			// user can submit again.
			if (result) {
				toastString = getResources().getString(R.string.comment_success);
				CommentActivity.this.finish();
			} else {
				toastString = getResources().getString(R.string.comment_failed);
			}

			Toast.makeText(CommentActivity.this, toastString, Toast.LENGTH_SHORT).show();
		}

		private void sendSuccessBroadcast(String bookID) {
			// Other parts of the app can listen for this action; the extra carries the id of the
			// commented book.
			Intent intent = new Intent("android.intent.action.comment_success");
			intent.putExtra(CommentActivity.EXTRA_BOOK_ID, bookID);
			CommentActivity.this.sendBroadcast(intent);
		}
	}

	/**
	 * The one length limit used by the input filter, the counter text and the counter color.
	 */
	private static final int LENGTH_UPPER_LIMIT = 180;
}
