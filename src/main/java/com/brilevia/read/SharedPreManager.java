package com.brilevia.read;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilevia.read.im.App;
import com.brilevia.read.manager.BaseManager;

/**
 * Key/value settings of the reading circle (user id, cached profile, switches), kept in one
 * SharedPreferences file. Ready without an explicit init: the context comes from the Application
 * (App).
 */
public class SharedPreManager extends BaseManager {

	private static final String PREFS_NAME = "brilevia_read";
	private static SharedPreManager instance;
	private SharedPreferences prefs;

	public static synchronized SharedPreManager getInstance() {
		if (instance == null) {
			instance = new SharedPreManager();
		}
		if (!instance.isInit && App.getInstance() != null) {
			instance.init(App.getInstance());
		}
		return instance;
	}

	@Override
	public void init(Context context) {
		super.init(context);
		prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private SharedPreferences prefs() {
		if (prefs == null) {
			throw new IllegalStateException("SharedPreManager used before the application started");
		}
		return prefs;
	}

	public String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	/** A null value removes the key, so the next getString answers its default. */
	public void setString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public void setInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}
}
