/*
 * Book detail screen hosting three fragments: basic info, image preview and comment preview. The
 * book ID comes from the intent, or else from Global.getModel(), and it is kept across recreation
 * together with the version. MyHandler receives MSG_WHAT_GRADE messages carrying the grade and
 * comment count, and forwards them to the BasicInfoFragment in fl_container_basic_info.
 */
package com.bellelio.android.bookreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.CityBookModel;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.fragment.BasicInfoFragment;
import com.bellelio.android.bookreader.fragment.CommentPreviewFragment;
import com.bellelio.android.bookreader.fragment.ImagePreviewFragment;

import java.lang.ref.WeakReference;

/**
 * 详情页面对应的Activity
 */
public class BookDetailActivity extends ImageCacheActivity {

	@SuppressWarnings("unused")
	private static final String tag = BookDetailActivity.class.getSimpleName();

	public static final String EXTRA_BOOK_ID = "bookID";
	public static final String EXTRA_BOOK_ISBUY = "ISBUY";
	private String bookID;
	private String bookVersion;
	private ImageView img_dl;
	private String isBuy;

	/**
	 * 存放评论均分，用于更新显示评论均分的RatingBar的Handler
	 */
	public static final int MSG_WHAT_GRADE = 0; // handler message flag
	public static final String MSG_DATA_KEY_AVG_GRADE = "avgGrade";
	public static final String MSG_DATA_KEY_COMMENT_SUM = "commentSum";

	/**
	 * 显示评论均分的RatingBar的父容器对应的Handler
	 */
	public Handler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.book_detail);

		// Fragments are added only on first creation. After recreation the fragment manager
		// restores them, and the book comes from the saved state.
		if (savedInstanceState == null) {

			// 产生三个Fragment的对象
			BasicInfoFragment infoFragment = new BasicInfoFragment();
			ImagePreviewFragment imageFragment = new ImagePreviewFragment();
			CommentPreviewFragment commentFragment = new CommentPreviewFragment();

			bookID = getIntent().getStringExtra(EXTRA_BOOK_ID);
			isBuy = getIntent().getStringExtra(EXTRA_BOOK_ISBUY);
			// The info fragment gets arguments (ID and purchase flag) only when the intent has an
			// ID. Example: with no intent ID and a model ID "42", the image and comment fragments
			// get "42" and the info fragment gets none.
			if (!TextUtils.isEmpty(bookID)) {
				Bundle bundle = new Bundle(1);
				bundle.putString(EXTRA_BOOK_ID, bookID);
				bundle.putString(EXTRA_BOOK_ISBUY, isBuy);
				infoFragment.setArguments(bundle);
			} else {
				// 获取对应的书籍信息
				CityBookModel model = Global.getModel();
				if (model != null) {
					bookID = model.mBookID;
					// The version is set only on this path; with an intent ID it stays null until
					// setBookVersion is called.
					bookVersion = model.mVersion;
				}
			}
			if (!TextUtils.isEmpty(bookID)) {
				Bundle bundle = new Bundle(1);
				bundle.putString(EXTRA_BOOK_ID, bookID);
				imageFragment.setArguments(bundle);
				commentFragment.setArguments(bundle);
			}

			// 加载各个Fragment组件
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.fl_container_basic_info, infoFragment);
			transaction.add(R.id.fl_container_image_preview, imageFragment);
			transaction.add(R.id.fl_container_comment_preview, commentFragment);
			transaction.commit();
		} else {
			// Only the ID and version are saved, so isBuy stays null after recreation.
			bookID = savedInstanceState.getString(EXTRA_BOOK_ID);
			bookVersion = savedInstanceState.getString("bookVersion");
		}

		// 显示标题栏标题
		setTopBarTitle();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(EXTRA_BOOK_ID, bookID);
		outState.putString("bookVersion", bookVersion);
	}

	private void setTopBarTitle() {
		TextView title = (TextView) findViewById(R.id.tv_title_top_bar);
		title.setText(R.string.book_detail);
		img_dl = (ImageView) findViewById(R.id.img_dl);
		img_dl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the current bookID, which is null if neither the intent nor the model
				// supplied one.
				Intent intent = new Intent(BookDetailActivity.this,ActivityShowStartBBS.class);
				intent.putExtra("extra_book_id", bookID);
				startActivity(intent);
			}
		});
	}

	/**
	 * 返回按钮
	 */
	public void goBack(View view) {
		super.onBackPressed();
	}

	public String getBookVersion() {
		return bookVersion;
	}

	public void setBookVersion(String versionString) {
		this.bookVersion = versionString;
	}

	public String getBookID() {
		return bookID;
	}

	/**
	 * 内部类，用于更新显示评论均分的RatingBar的Handler. <br>
	 *
	 * Note:防止Handler泄漏
	 *
	 */
	static class MyHandler extends Handler {

		WeakReference<BookDetailActivity> mActivity;

		public MyHandler(BookDetailActivity activity) {
			mActivity = new WeakReference<BookDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Example: a message with avgGrade 7.5 and commentSum 12 calls refreshGradeInfo(7.5,
			// 12). If the container holds any other fragment, nothing changes.
			case MSG_WHAT_GRADE:
				Bundle data = msg.getData();
				float avgGrade = data.getFloat(MSG_DATA_KEY_AVG_GRADE);
				int commentSum = data.getInt(MSG_DATA_KEY_COMMENT_SUM);
				Fragment fragment = mActivity.get().getSupportFragmentManager()
						.findFragmentById(R.id.fl_container_basic_info);
				if (fragment instanceof BasicInfoFragment) {
					BasicInfoFragment basicInfoFragment = (BasicInfoFragment) fragment;
					basicInfoFragment.refreshGradeInfo(avgGrade, commentSum);

				}
				break;
			default:
				break;
			}
		}
	}

}
