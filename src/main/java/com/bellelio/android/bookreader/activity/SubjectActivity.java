/*
 * Shows one subject page: the title passed in the intent goes to the top bar, and a
 * SubjectFragment receives the subject URL and ID as its arguments. The fragment is added only on
 * first creation, because after recreation the FragmentManager restores it and adding again would
 * duplicate it. goBack lets a view trigger the normal back behaviour.
 */
package com.bellelio.android.bookreader.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.fragment.SubjectFragment;

/**
 * 专题界面.
 * 
 **/
public class SubjectActivity extends ImageCacheActivity {

	/**
	 * Subject URL.
	 */
	public static final String EXTRA_SUBJECT_URL = "subjectUrl";
	
	/**
	 * SUBJECT ID.
	 */
	public static final String EXTRA_SUBJECT_ID = "subjectID";
	
	/**
	 * SUBJECT 标题.
	 */
	public static final String EXTRA_SUBJECT_TITLE = "subjectTitle";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject);

		// 设置标题栏.
		setTopBarTitle();

		if (savedInstanceState == null) {
			// 添加Fragment并显示.
			setContent();
		}
	}

	/**
	 * 设置标题栏.
	 */
	private void setTopBarTitle() {
		String title = getIntent().getStringExtra(EXTRA_SUBJECT_TITLE);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_top_bar);
		titleTextView.setText(title);
	}

	/**
	 * 添加Fragment并显示.
	 */
	private void setContent() {
		String url = getIntent().getStringExtra(EXTRA_SUBJECT_URL);
		String id = getIntent().getStringExtra(EXTRA_SUBJECT_ID);
		SubjectFragment fragment = new SubjectFragment();
		// The fragment reads its arguments under the same keys as the intent extras, so
		// EXTRA_SUBJECT_URL and EXTRA_SUBJECT_ID serve both purposes.
		Bundle bundle = new Bundle(2); 
		bundle.putString(EXTRA_SUBJECT_URL, url); 
		bundle.putString(EXTRA_SUBJECT_ID, id); 
		fragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.fl_container_subject, fragment);
		ft.commit();
	}

	/** 
	 * 返回. 
	 * 
	 * @param view 
	 */ 
	public void goBack(View view) {
		// Calls the base back handling directly, so the view click behaves exactly like the Back
		// key.
		super.onBackPressed();
	}
}
