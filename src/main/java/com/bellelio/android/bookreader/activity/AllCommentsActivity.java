/*
 * Shows a book's average grade and comment count taken from intent extras, and hosts
 * AllCommentsFragment with the book ID from the same intent. setSummary stores bookID, which
 * setFragment then passes on.
 */
package com.bellelio.android.bookreader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.fragment.AllCommentsFragment;

/**
 * 获取全部评论的Activity
 */
public class AllCommentsActivity extends FragmentActivity {

	public static final String EXTRA_KEY_AVG_GRADE = "avgGrade";
	public static final String EXTRA_KEY_COMMENT_SUM = "commentSum";

	public static final String EXTRA_KEY_BOOK_ID = "bookID";

	private String bookID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_comments);

		// 设置顶部标题栏标题
		setTopBarTitle();
		// 显示评论均分和评论数
		setSummary();

		// Added only on first creation, since the fragment manager restores the fragment after
		// recreation. setSummary has already set bookID for it.
		if (savedInstanceState == null) {
			setFragment();
		}
	}

	private void setTopBarTitle() {
		TextView title = (TextView) findViewById(R.id.tv_title_top_bar);
		title.setText(R.string.title_all_comments);
	}

	private void setSummary() {
		float avgGrade = getIntent().getFloatExtra(EXTRA_KEY_AVG_GRADE, 0);
		int commentSum = getIntent().getIntExtra(EXTRA_KEY_COMMENT_SUM, 0);
		bookID = getIntent().getStringExtra(EXTRA_KEY_BOOK_ID);

		RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		// The grade is halved for the stars: 8.0 shows 4 stars. Missing extras give 0 stars and a
		// count of 0.
		ratingBar.setRating(avgGrade / 2.0f);

		TextView commentsCountTextView = (TextView) findViewById(R.id.tv_comments_count);
		String commentsCountString = String.format(
				getResources().getString(R.string.comments_count), commentSum);
		commentsCountTextView.setText(commentsCountString);

	}

	/**
	 * 通过bookID，加载Fragment，并向Fragment传入bookID数据
	 */
	private void setFragment() {
		Fragment fragment = new AllCommentsFragment();
		Bundle bundle = new Bundle(1);
		bundle.putString(EXTRA_KEY_BOOK_ID, bookID);
		fragment.setArguments(bundle);

		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragment).commit();
	}

	public void goBack(View view) {
		super.onBackPressed();
	}

}
