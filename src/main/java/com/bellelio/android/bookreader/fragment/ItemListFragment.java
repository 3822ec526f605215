package com.bellelio.android.bookreader.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;

/**
 * Base of the fragments showing one plain list (no header): the list, a progress bar, a reload
 * button and an empty tip, built in code with the ids ItemFragment looks up. The first load starts
 * as soon as the view is made.
 */
public abstract class ItemListFragment extends ItemFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		ListView lv = new ListView(inflater.getContext());
		lv.setId(R.id.lv_item_list);
		view.addView(lv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		ProgressBar pb = new ProgressBar(inflater.getContext());
		pb.setId(R.id.pb_item_list);
		pb.setVisibility(View.GONE);
		view.addView(pb, center);

		Button btn = new Button(inflater.getContext());
		btn.setId(R.id.btn_item_list);
		btn.setText("重新加载");
		btn.setVisibility(View.GONE);
		view.addView(btn, new FrameLayout.LayoutParams(center));

		TextView empty = new TextView(inflater.getContext());
		empty.setId(R.id.tv_empty_item_list);
		empty.setVisibility(View.INVISIBLE);
		view.addView(empty, new FrameLayout.LayoutParams(center));

		initUI(view);
		load(0);
		return view;
	}
}
