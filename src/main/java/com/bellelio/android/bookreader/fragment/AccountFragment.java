/*
 * Builds the account screen as a fixed four-row menu whose rows open account info, the
 * purchased-books list, Weibo binding or the about page. onCreateView inflates the list and
 * setContent fills it and wires the clicks. Both the purchased row and onResume go through
 * showPurchasedBooks, which opens that list only when Utils reports a user ID.
 */
package com.bellelio.android.bookreader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.AboutActivity;
import com.bellelio.android.bookreader.activity.AccountInfoActivity;
import com.bellelio.android.bookreader.activity.BindWeiboActivity;
import com.bellelio.android.bookreader.activity.PurchasedActivity;
import com.bellelio.android.bookreader.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountFragment extends Fragment {

	private static final String ITEM_NAME = "itemName";
	private boolean isShowPurchasedDelayed = false;

	/**
	 * The inflated layout's root must itself be a ListView, because it is cast and returned
	 * directly.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView lv = (ListView) inflater.inflate(R.layout.account, container,
				false);
		setContent(lv);
		return lv;
	}
	
	/**
	 * While the flag is set, each resume checks for a user ID; the flag is cleared only once one
	 * exists, so resumes with no user leave it set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(isShowPurchasedDelayed){
			String userID = Utils.getUserID(getActivity());
			if(userID != null){
				isShowPurchasedDelayed = false;
				showPurchasedBooks(userID);
			}
		}
	}

	private void setContent(ListView lv) {
		// items:ListView显示的内容
		List<Map<String, String>> data = new ArrayList<Map<String, String>>(4);
		// Row positions follow this array's order (0 account info, 1 purchased, 2 Weibo, 3 about),
		// and the click switch depends on it, so reordering one means reordering the other.
		int[] stringIDs = new int[] { R.string.account_info,
				R.string.purchased_books, R.string.bind_weibo, R.string.about
		};
		for (int i = 0; i < stringIDs.length; i++) {
			Map<String, String> map = new HashMap<String, String>(1);
			map.put(ITEM_NAME, getResources().getString(stringIDs[i]));
			data.add(map);
		}
		// 实例化Adapter
		lv.setAdapter(new SimpleAdapter(getActivity(), data,
				R.layout.account_item, new String[] { ITEM_NAME },
				new int[] { R.id.tv_account_item }));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any position outside 0 to 3 falls through every case and does nothing.
				switch (position) {
				case 0:
					Intent intent = new Intent(getActivity(),
							AccountInfoActivity.class);
					startActivity(intent);
					break;
				case 1:
					String userID = Utils.getUserID(getActivity());
					// With no user ID the tap is ignored silently.
					if(userID != null){
						showPurchasedBooks(userID);
					}
					break;
				case 2:
					intent = new Intent(getActivity(), BindWeiboActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(getActivity(), AboutActivity.class);
					startActivity(intent);
					break;
				}
			}
		});
	}

	private void showPurchasedBooks(String userID) {
		Intent intent;
		intent = new Intent(getActivity(), PurchasedActivity.class);
		// The list screen receives the user under the "userID" extra key.
		intent.putExtra("userID", userID);
		startActivity(intent);
	}
}
