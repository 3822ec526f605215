package com.brilevia.read.im;

import android.app.Application;

import com.brilevia.read.model.ContactsModel;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application: keeps itself for code that needs a context before any screen (SharedPreManager),
 * starts Rong IM and holds the contact list last loaded by ContactActivity for the chat lookups.
 */
public class App extends Application {

	private static App instance;

	/** Contacts in server order; filled by ContactActivity, read by the Rong user-info lookups. */
	public static List<ContactsModel> mList = new ArrayList<ContactsModel>();

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		RongIM.init(this);
		RongCloudEvent.getInstance();
	}
}
