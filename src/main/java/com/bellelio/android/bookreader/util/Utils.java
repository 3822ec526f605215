package com.bellelio.android.bookreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.LogInActivity;
import com.bellelio.android.bookreader.data.Book;
import com.bellelio.android.bookreader.data.BookDownLoadTask;
import com.bellelio.android.bookreader.data.CityBookModel;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.PurchasedBookModel;
import com.bellelio.android.bookreader.data.ShelvesDataManager;
import com.bellelio.app.common.HttpManager;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * App-wide helpers: the logged-in user, putting books on the shelf and downloading them, and
 * small view helpers.
 */
public class Utils {

	private static final Pattern EX_CHAR = Pattern
			.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]");

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/** The logged-in user's id (config/userID), or null when nobody is logged in. */
	public static String getUserID(Context context) {
		String id = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(
				"userID", null);
		return TextUtils.isEmpty(id) ? null : id;
	}

	/** True when a user is logged in; otherwise the login screen is opened. */
	public static boolean isLoggedIn(Context context) {
		if (getUserID(context) != null) {
			return true;
		}
		Intent intent = new Intent(context, LogInActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	/**
	 * Puts the book on the shelf (stored at once) and starts its download. A trial download keeps
	 * the book's trial limit. A book already on the shelf is resumed unless it is downloading or
	 * complete.
	 */
	public static void downLoadBook(Activity activity, PurchasedBookModel model,
			boolean isProbation) {
		Book book = ShelvesDataManager.getBookByID(activity, model.mBookID);
		if (book == null) {
			book = new Book();
			book.bookID = model.mBookID;
			book.categoryID = model.mCategory;
			book.downUrl = model.mBookUrl;
			book.mName = model.mBookName;
			book.mCoverUrl = model.mCoverUrl;
			book.mVerID = model.mVerID;
			book.bookType = model.mBookType;
			book.mProbationRate = isProbation && model instanceof CityBookModel
					? ((CityBookModel) model).mProbationRate : 0;
			book.state = Book.DOWNLOADING;
			File root = activity.getExternalFilesDir(null);
			if (root == null) {
				root = activity.getFilesDir();
			}
			// the id names a folder: keep it to one plain path segment
			String dir = String.valueOf(model.mBookID).replaceAll("[^A-Za-z0-9_.-]", "_");
			book.mData = new File(root, "book/" + dir).getPath() + "/";
			book.mCoverPath = book.mData + "cover";
			book = ShelvesDataManager.addBook(activity, book);
		} else if (book.state == Book.DOWNLOADING || book.state == Book.DOWNLOAD_SUCCESS) {
			return;
		}
		book.state = Book.DOWNLOADING;
		startDownloadTask(book, activity);
	}

	/** Downloads the book in the background; downloads run one after another. */
	public static void startDownloadTask(Book book, Activity activity) {
		new BookDownLoadTask(activity).executeOnExecutor(BookDownLoadTask.SERIAL_EXECUTOR, book);
	}

	/** Tells the server that a book was downloaded (blocking; call off the main thread). */
	public static void recordBookDownload(Context context, String verID, String categoryID) {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put(Constants.SHELF_ID_URL_KEY, Constants.SHELF_ID_URL_VALUE);
		form.put(Constants.BOOK_VERSION_URL_KEY, verID);
		form.put(Constants.BOOK_CATEGORY_ID_URL_KEY, categoryID);
		form.put(Constants.USER_ID_URL_KEY, getUserID(context));
		form.put(Constants.PLATFORM_URL_KEY, Constants.PLATFORM_URL_VALUE);
		HttpManager.postDataToUrl(Constants.BOOK_DOWNLOAD_RECORD_URL, form);
	}

	/** Shows a problem as the field's hint: the text is cleared, the hint set in color. */
	public static void setHint(EditText editText, int strRes, int color) {
		editText.setText("");
		editText.setHint(strRes);
		editText.setHintTextColor(color);
		editText.requestFocus();
	}

	/** Makes child react to touches up to px pixels around it, within parent. */
	public static void expandTouchArea(final View parent, final View child, final int px) {
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				child.getHitRect(rect);
				rect.inset(-px, -px);
				parent.setTouchDelegate(new TouchDelegate(rect, child));
			}
		});
	}

	/** True when the text holds punctuation or other special characters. */
	public static boolean compileExChar(String s) {
		return s != null && EX_CHAR.matcher(s).find();
	}

	/** versionName of this app, or "" when unknown. */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** Shows the book's file type (MEB, PDF, EPUB, TXT) as a small badge image; nothing if unknown. */
	public static void setFileTypeImage(ImageView imageView, int bookType, Context context) {
		String label = null;
		int image = 0;
		if (bookType == Book.BOOK_TYPE_MEB) {
			label = "MEB";
			image = R.drawable.type_meb;
		} else if (bookType == Book.BOOK_TYPE_PDF) {
			label = "PDF";
			image = R.drawable.type_pdf;
		} else if (bookType == Book.BOOK_TYPE_EPUB) {
			label = "EPUB";
			image = R.drawable.type_epub;
		} else if (bookType == Book.BOOK_TYPE_TXT) {
			label = "TXT";
			image = R.drawable.type_txt;
		}
		imageView.setContentDescription(label);
		imageView.setImageResource(image);
	}
}
