/*
 * Downloads one book's zip into its data directory, resuming from the bytes already on disk, then
 * unzips it and marks the book finished. doInBackground sends an HTTP Range request starting at
 * the current zip length, appends each chunk with RandomAccessFile and updates the Book's
 * progress. onProgressUpdate turns each published message into an "action_progress" broadcast
 * carrying the book ID. The Book's state field is shared with other code and is read after every
 * chunk, so any value other than DOWNLOADING stops the transfer. SERIAL_EXECUTOR lets callers run
 * these tasks one at a time.
 */
package com.bellelio.android.bookreader.data;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.bellelio.android.bookreader.activity.ShelfActivity;
import com.bellelio.android.bookreader.util.MyLog;
import com.bellelio.android.bookreader.util.Utils;
import com.bellelio.app.common.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 书籍下载
 * 
 * @ClassName: BookDownLoadTask
 * 
 */
public class BookDownLoadTask extends AsyncTask<Book, Integer, Boolean> {

	private static final String TAG = BookDownLoadTask.class.getSimpleName();

 	/**
 	 * Names threads "AsyncTask #1", "AsyncTask #2" and so on; only the pre-Honeycomb single-thread
 	 * executor uses it.
 	 */
 	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};
 
	/**
	 * Either branch runs submitted tasks one after another. From Honeycomb on, SerialExecutor
	 * feeds them to AsyncTask's thread pool one at a time.
	 */
	public static final Executor SERIAL_EXECUTOR = Utils.hasHoneycomb() ? new SerialExecutor()
			: Executors.newSingleThreadExecutor(sThreadFactory);

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		Runnable mActive;

		private SerialExecutor() {
		}

		/**
		 * Each runnable is wrapped so that scheduleNext runs in finally, and the queue moves on
		 * even if the runnable throws. A new chain starts only when nothing is active.
		 */
		public synchronized void execute(final Runnable r) {
			mTasks.offer(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			if (mActive == null) {
				scheduleNext();
			}
		}

		/**
		 * When the queue is empty, mActive becomes null, so the next execute call starts the chain
		 * again.
		 */
		protected synchronized void scheduleNext() {
			if ((mActive = mTasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}

	Book mBook;
	private Activity mActivity;

	public BookDownLoadTask(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected Boolean doInBackground(Book... params) {
		mBook = params[0];
		Log.d("mouee", "BookDownLoadTask  book id is " + mBook.bookID);
		// 这里开始下载数据下载
		FileOutputStream fout = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile raf = null;

		try {
			
			// mData is used as a directory and must end with a separator, because the zip path is
			// built by plain concatenation: "/books/42/" gives "/books/42/book.zip".
			if (!(new File(mBook.mData)).exists()) {
				(new File(mBook.mData)).mkdirs();
			}
			
			String zipName = mBook.mData + "book.zip";
			File fZip = new File(zipName);
			
			if(!fZip.exists()){
				fZip.createNewFile();
			}
			
			// 移到本文件的长度(断点)  
			long fileSize = fZip.length();

			conn = (HttpURLConnection) (new URL(mBook.downUrl))
					.openConnection();
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; .NET CLR 1.1.4322)");
			// 设置获取数据的起始位置和截至位置
			String sProperty = "bytes=" + fileSize + "-";
			// With 3000 bytes on disk, the header is "bytes=3000-", which asks only for the rest.
			conn.setRequestProperty("RANGE", sProperty);
			// 将要下载的文件写到保存在保存路径下的文件中
			raf = new RandomAccessFile(fZip, "rwd");
			
			raf.seek(fileSize);
            
			int fileRealSize = conn.getContentLength();
			
			// Progress is the bytes on disk over the bytes on disk plus the bytes still to come;
			// 3000 on disk with a content length of 7000 gives 0.3.
			double progress = (double) fZip.length() / (fileRealSize+fileSize);
			mBook.mCurrentRate = progress;
			publishProgress(ShelfActivity.MSG_PROGRESS);
			
			int responseCode = conn.getResponseCode();
			MyLog.d(TAG,"responseCode="+responseCode);
			// 416: the range starts at the end of a zip already whole on disk, so nothing is left to read
			boolean whole = responseCode == 416 && fileSize > 0;
			
			// The body is read only while the book is still DOWNLOADING and the server answered
			// 200, 206 or a 416 on a whole file; anything else pauses.
			if (mBook.state == Book.DOWNLOADING
					&& (conn.getResponseCode() == 200 || conn.getResponseCode() == 206 || whole)) {
				// 200: the server ignored the range and sends the whole file, which replaces the part on disk
				if (responseCode == 200) {
					fileSize = 0;
					// Truncating drops the partial bytes so the full body is written from offset
					// 0, and a fileSize of 0 keeps the progress total equal to the full length.
					raf.setLength(0);
				}
				in = whole ? null : conn.getInputStream();
				
				// When whole is true the stream is null, and the loop is skipped.
				byte[] buffer = new byte[512];
				int data = 0;
				progress = 0;
				while (in != null && (data = in.read(buffer, 0, buffer.length)) != -1) {
					raf.write(buffer, 0, data);

					double td = (double) fZip.length()
							/ (fileRealSize+fileSize);
					// Progress is published only when it rises by more than 0.0001, which keeps
					// the number of broadcasts bounded.
					if (td > 0.0001 + progress) {
						progress = td;
						mBook.mCurrentRate = progress;
						publishProgress(ShelfActivity.MSG_PROGRESS);
					}
					// The state is set from outside the task, so it is checked after each chunk;
					// DELETED also removes the book before stopping.
					if (mBook.state == Book.DELETED) {

						ShelvesDataManager.deleteBook(mActivity, mBook);

						return false;
					}
					if (mBook.state != Book.DOWNLOADING) {
						return false;
					}
				}

				// If the stream ended short of the total, this is skipped and the method returns
				// false with the state still DOWNLOADING and the partial zip kept for a later
				// resume.
				if (whole || fZip.length() >= (fileSize + fileRealSize)) {
					 
					mBook.mCurrentRate = 1.0;
					publishProgress(ShelfActivity.MSG_PROGRESS);
					// The hide-button message goes out before unzipping starts.
					publishProgress(ShelfActivity.MSG_DOWN_HIDEBTN); 
 
					ZipUtil.UnZipFolder(zipName, mBook.mData);
					zipName = mBook.mData+"book.zip";
					fZip = new File(zipName);

					// The zip is removed only after extraction into the same directory.
					if(fZip.exists())
						fZip.delete();
					
					// The book is recorded as finished before the completion message is broadcast.
					ShelvesDataManager.finishBook(mActivity, mBook);
					publishProgress(ShelfActivity.MSG_DOWN_OVER);
					return true;
				}

			} else {
				// A state that another part of the code already set, such as DELETED, is kept;
				// only DOWNLOADING turns into CONNECT_ERROR.
				if (mBook.state == Book.DOWNLOADING) {
					mBook.state = Book.CONNECT_ERROR;
				}
				publishProgress(ShelfActivity.MSG_BOOK_PAUSE);
			}
		} catch (Exception e) {
			Log.e("mouee", "下载失敗。", e);
			// Any exception during setup or transfer is treated as a connection error, but only
			// while the book is still DOWNLOADING.
			if (mBook.state == Book.DOWNLOADING) {
				mBook.state = Book.CONNECT_ERROR;
				publishProgress(ShelfActivity.MSG_BOOK_PAUSE);
			}
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		MyLog.d(TAG, "onPostExecute runs");
	}
 
	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is one of ShelfActivity's message codes; receivers match the broadcast to the
		// book by the "bookID" extra.
		final Integer type = values[0];
		final Intent intent = new Intent("action_progress");
 		intent.putExtra("type", type);
		intent.putExtra("bookID", mBook.bookID);
		mActivity.sendBroadcast(intent);
		if (ShelfActivity.MSG_DOWN_OVER == type.intValue()) {

			// The download is recorded on its own thread, so onProgressUpdate returns right away.
			new Thread(
					new Runnable() {

						@Override
						public void run() {
							Utils.recordBookDownload(mActivity, mBook.mVerID,
									mBook.categoryID);
						}
					}).start();
		}
	}

	/**
	 * Parses the stream with SAX into the given handler; a null stream does nothing, parse errors
	 * are logged, and the stream is closed in every case once parsing is tried.
	 */
	public void decodeModel(InputStream xmlStream, ContentHandler handler) {
		if (xmlStream != null) {
			try {
				SAXParserFactory sp = SAXParserFactory.newInstance();
				XMLReader reader;
				reader = sp.newSAXParser().getXMLReader();
				// xml内容处理类
				reader.setContentHandler(handler);
				reader.parse(new InputSource(xmlStream));
			} catch (Exception e) {
				Log.e("mouee", e.getMessage(), e);
			} finally {
				try {
					xmlStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
