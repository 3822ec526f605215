/*
 * Drives the store's side menu, whose direct child views are its items; each item carries its own
 * index as a string tag. The selected index is kept in the hosting StoreActivity, which this
 * fragment reads and updates. A click on a different item posts message 0 with that index to the
 * activity's handler.
 */
package com.bellelio.android.bookreader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.StoreActivity;

public class StoreMenuFragment extends Fragment implements View.OnClickListener {
	private ViewGroup menu;
    private StoreActivity mActivity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=(StoreActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.store_menu, container, false);
		menu = (ViewGroup) v;
		for (int i = 0; i < menu.getChildCount(); i++) {
			menu.getChildAt(i).setOnClickListener(this);
		}
		selectMenuItem(mActivity.getSelectedMenuItem());

		return v;
	}

	@Override
	public void onClick(View v) {
		Integer position = Integer.parseInt((String) v.getTag());
		if (position != mActivity.getSelectedMenuItem()) {
			selectMenuItem(position);
			StoreActivity activity = (StoreActivity) getActivity();
			activity.handler.obtainMessage(0, position)
					.sendToTarget();
		}
	}

	/**
	 * For example, with item 0 selected, position 2 clears child 0, marks child 2 and stores 2.
	 * When called with the current index, as from onCreateView, it only re-marks that child.
	 */
	private void selectMenuItem(int position) {
		if (mActivity.getSelectedMenuItem() != position) {
			menu.getChildAt(mActivity.getSelectedMenuItem()).setSelected(false);
		}
		menu.getChildAt(position).setSelected(true);
		mActivity.setSelectedMenuItem(position);
	}
}
