/*
 * Shows a single comment in a dialog-sized screen, four fifths of the screen wide. It takes the
 * CommentModel held in Global, clears that slot, and passes the model, the content view and this
 * activity to CommentPreviewFragment.setCommentItem, which fills the views.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.CommentModel;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.fragment.CommentPreviewFragment;
import com.bellelio.android.bookreader.util.DisplayUtil;

public class CommentDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_detail);

		TextView textView = (TextView) findViewById(R.id.tv_content);
		// Multi-line is turned on so the whole comment text can wrap instead of staying on one
		// line.
		textView.setSingleLine(false);

		FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
		int screenWidth = DisplayUtil.getScreenWidth(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth * 4 / 5, FrameLayout.LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(params);

		setTopBarTitle();

		CommentModel commentModel = Global.getCommentModel();
		// The slot is cleared right after reading, so each model that is set there is shown once.
		Global.setCommentModel(null);

		CommentPreviewFragment.setCommentItem(commentModel, contentView, this);
	}

	private void setTopBarTitle() {
		TextView textView = (TextView) findViewById(R.id.tv_title_top_bar);
		textView.setText(R.string.comment_detail);
	}
}
