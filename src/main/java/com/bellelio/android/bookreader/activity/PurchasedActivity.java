/*
 * Hosts PurchasedFragment and handles the row buttons for purchased books. The fragment is added
 * only on a fresh start, and onStart looks it up again by container id. goBack, read and download
 * each take a View; read and download get the PurchasedBookModel from the view's tag. download
 * starts a book download and refreshes the fragment. DownloadOverReceiver refreshes it again when
 * an "action_progress" broadcast reports MSG_DOWN_OVER.
 */
package com.bellelio.android.bookreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.book.BookReadActivity;
import com.bellelio.android.bookreader.data.Book;
import com.bellelio.android.bookreader.data.PurchasedBookModel;
import com.bellelio.android.bookreader.data.ShelvesDataManager;
import com.bellelio.android.bookreader.fragment.PurchasedFragment;
import com.bellelio.android.bookreader.util.Utils;

public class PurchasedActivity extends ImageCacheActivity {
	private PurchasedFragment fragment;
	private IntentFilter filter = new IntentFilter(
			"action_progress");
	private DownloadOverReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchased);
		setTopBarTitle();
		// After recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a second copy in fl_container.
		if (savedInstanceState == null) {
			setContent();
		}
	}

	private void setContent() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fl_container, new PurchasedFragment());
		transaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Looked up here rather than in setContent because a committed transaction is applied
		// later, and the reference has to be refreshed after recreation.
		fragment = (PurchasedFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fl_container);
		receiver = new DownloadOverReceiver();
		// 接收下载完广播事件
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Nulling the receiver pairs each onStart registration with exactly one unregister; a new
		// receiver is created on each start.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 设置顶部标签
	 */
	private void setTopBarTitle() {
		String title = getResources().getString(R.string.purchased_books);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_top_bar);
		titleTextView.setText(title);
	}

	public void goBack(View view) {
		super.onBackPressed();
	}

	public void read(View view) {
		// The clicked view's tag must hold a PurchasedBookModel; the book is then looked up by its
		// mBookID.
		PurchasedBookModel model = (PurchasedBookModel) view.getTag();
		Book book = ShelvesDataManager
				.getBookByID(this, model.mBookID);
		BookReadActivity.show(this, book);
	}

	public void download(View view) {
		PurchasedBookModel model = (PurchasedBookModel) view.getTag();
		Utils.downLoadBook(this, model,false);
		// Refreshes right away so the row can show the started download; the receiver refreshes
		// again on completion.
		fragment.notifyDataSetChanged();
	}

	private class DownloadOverReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "type" extra defaults to 0 and falls through to default, so nothing is
			// refreshed.
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			// 下载完成
			case ShelfActivity.MSG_DOWN_OVER: {
				fragment.notifyDataSetChanged();
				break;
			}
			default:
				break;
			}
		}
	}

}
