package com.bellelio.android.bookreader.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local shelf: the books put on it, kept in the SQLite table "books" and cached in memory.
 * The cache holds the very Book objects that the download tasks and screens share, so the
 * progress, pause and delete flags set on one are seen by all. Everything is synchronized on the
 * class, because the UI thread and download threads both call in.
 */
public class ShelvesDataManager {

	private static final String TABLE = "books";
	private static final String WHERE_ID = "book_id=?";

	private static DbHelper dbHelper;
	/** The shelf in display order, or null until loaded (again, after resetBookList). */
	private static CopyOnWriteArrayList<Book> bookList;

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, "shelf.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (book_id TEXT PRIMARY KEY,"
					+ " display_order INTEGER UNIQUE, name TEXT, category_id TEXT, ver_id TEXT,"
					+ " down_url TEXT, cover_url TEXT, cover_path TEXT NOT NULL,"
					+ " data_path TEXT NOT NULL, book_type INTEGER, state INTEGER,"
					+ " probation_rate INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static SQLiteDatabase db(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbHelper(context.getApplicationContext());
		}
		return dbHelper.getWritableDatabase();
	}

	/**
	 * The shelf, never null, loaded on first use. A book stored while downloading (state 0) was
	 * cut off when the process died, so it comes back as a connection error (-2) to be resumed.
	 */
	public static synchronized List<Book> getBookList(Context context) {
		if (bookList == null) {
			CopyOnWriteArrayList<Book> list = new CopyOnWriteArrayList<Book>();
			Cursor c = db(context).query(TABLE, null, null, null, null, null, "display_order");
			try {
				while (c.moveToNext()) {
					Book b = new Book();
					b.bookID = c.getString(c.getColumnIndexOrThrow("book_id"));
					b.mOrder = c.getInt(c.getColumnIndexOrThrow("display_order"));
					b.mName = c.getString(c.getColumnIndexOrThrow("name"));
					b.categoryID = c.getString(c.getColumnIndexOrThrow("category_id"));
					b.mVerID = c.getString(c.getColumnIndexOrThrow("ver_id"));
					b.downUrl = c.getString(c.getColumnIndexOrThrow("down_url"));
					b.mCoverUrl = c.getString(c.getColumnIndexOrThrow("cover_url"));
					b.mCoverPath = c.getString(c.getColumnIndexOrThrow("cover_path"));
					b.mData = c.getString(c.getColumnIndexOrThrow("data_path"));
					b.bookType = c.getInt(c.getColumnIndexOrThrow("book_type"));
					b.state = c.getInt(c.getColumnIndexOrThrow("state"));
					b.mProbationRate = c.getInt(c.getColumnIndexOrThrow("probation_rate"));
					if (b.state == Book.DOWNLOADING) {
						b.state = Book.CONNECT_ERROR;
					}
					if (b.state == Book.DOWNLOAD_SUCCESS) {
						b.mCurrentRate = 1.0;
					}
					list.add(b);
				}
			} finally {
				c.close();
			}
			bookList = list;
		}
		return bookList;
	}

	/** The cached Book with this id, or null when the book is not on the shelf. */
	public static synchronized Book getBookByID(Context context, String bookID) {
		if (bookID == null) {
			return null;
		}
		for (Book b : getBookList(context)) {
			if (bookID.equals(b.bookID)) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Puts a book at the end of the shelf and stores it at once. mOrder is set to the next free
	 * position (from 1). When a book with this id is already on the shelf, that one is returned
	 * and nothing is stored.
	 */
	public static synchronized Book addBook(Context context, Book book) {
		Book old = getBookByID(context, book.bookID);
		if (old != null) {
			return old;
		}
		int order = 0;
		for (Book b : bookList) {
			order = Math.max(order, b.mOrder);
		}
		book.mOrder = order + 1;
		ContentValues v = new ContentValues();
		v.put("book_id", book.bookID);
		v.put("display_order", book.mOrder);
		v.put("name", book.mName);
		v.put("category_id", book.categoryID);
		v.put("ver_id", book.mVerID);
		v.put("down_url", book.downUrl);
		v.put("cover_url", book.mCoverUrl);
		v.put("cover_path", book.mCoverPath);
		v.put("data_path", book.mData);
		v.put("book_type", book.bookType);
		v.put("state", book.state);
		v.put("probation_rate", book.mProbationRate);
		db(context).insertOrThrow(TABLE, null, v);
		bookList.add(book);
		return book;
	}

	private static void update(Context context, String bookID, String column, int value) {
		ContentValues v = new ContentValues();
		v.put(column, value);
		db(context).update(TABLE, v, WHERE_ID, new String[] { bookID });
	}

	/** Stores the book's current state. */
	public static synchronized void saveBookState(Context context, Book book) {
		update(context, book.bookID, "state", book.state);
	}

	/** Marks the book as completely downloaded and stores that. */
	public static synchronized void finishBook(Context context, Book book) {
		book.state = Book.DOWNLOAD_SUCCESS;
		book.mCurrentRate = 1.0;
		update(context, book.bookID, "state", book.state);
	}

	/** After a purchase the whole book may be read: drops the trial limit. */
	public static synchronized void cancelBookProbation(Context context, String bookID) {
		Book book = getBookByID(context, bookID);
		if (book != null) {
			book.mProbationRate = 0;
		}
		update(context, bookID, "probation_rate", 0);
	}

	/**
	 * Takes the book off the shelf and deletes its row and files (cover and data folder). Calling
	 * it again for the same book does nothing harmful; a stale copy of a book that has since been
	 * put on the shelf anew does not remove the new one.
	 */
	public static synchronized void deleteBook(Context context, Book book) {
		Book cached = getBookByID(context, book.bookID);
		if (cached != null && cached != book) {
			return;
		}
		if (cached != null) {
			bookList.remove(cached);
		}
		db(context).delete(TABLE, WHERE_ID, new String[] { book.bookID });
		if (book.mCoverPath != null) {
			new File(book.mCoverPath).delete();
		}
		if (book.mData != null) {
			deleteFiles(new File(book.mData));
		}
	}

	private static void deleteFiles(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteFiles(c);
			}
		}
		f.delete();
	}

	/** Drops the cache; the next call reloads the shelf from the database. */
	public static synchronized void resetBookList() {
		bookList = null;
	}
}
