/*
 * Downloads a book's cover from its cover URL to its cover path off the main thread, then
 * broadcasts ACTION_COVER_DOWNLOAD_OVER with the book id so receivers can refresh. The broadcast
 * follows the download call whatever its outcome, and only the first Book passed is used.
 */
package com.bellelio.android.bookreader.data;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.bellelio.app.common.HttpManager;

public class CoverDownloadTask extends AsyncTask<Book, Void, Void> {
	private Book mBook;
	private Activity mActivity;

	public CoverDownloadTask(Activity context) {
		mActivity = context;
	}

	@Override
	protected Void doInBackground(Book... params) {
		mBook = params[0];
		HttpManager.downLoadResource(mBook.mCoverUrl, mBook.mCoverPath);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Intent intent = new Intent(Constants.ACTION_COVER_DOWNLOAD_OVER);
		intent.putExtra(Constants.EXTRA_BOOK_ID, mBook.bookID);
		mActivity.sendBroadcast(intent);
	}
}
