/*
 * Shows the signed-in user's labels in a list that is fetched from the server on every resume,
 * with each row giving the label name and its friend count in parentheses. onResume looks up the
 * views, starts the tag/index request and wires the listeners. The request's Handler fills
 * mList_sign from the labelManagerList array and installs a SignAdapter over it. Tapping a row
 * opens LabelDetailActivity with that row's ID and NAME extras, the right title view opens
 * AddLabelActivity, and both actions close this screen.
 */
package com.brilevia.read.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.model.SignModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.uibase.TaxiBaseAdapter;
import com.brilevia.read.uibase.ViewHolder;
import com.brilevia.read.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelActivity extends BaseActivity {
	private ListView mListView;
	/**
	 * Backing list shared by the Handler that fills it, the item-click listener that indexes it by
	 * position, and the adapter built over it.
	 */
	private List<SignModel> mList_sign = new ArrayList<SignModel>();
	private TextView tvRight;
	private TextView tv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so views are looked up, data is reloaded and
		// listeners are rebound each time; initViews must come first because bindListener uses
		// mListView and tvRight.
		initViews();
		initDatas();
		bindListener();
	}

	@Override
	public void initViews() {
		mListView = (ListView) findViewById(R.id.lv_sign);
		tvRight = (TextView) findViewById(R.id.tvRight);
		tv_empty = (TextView) findViewById(R.id.tv_empty);

	}

	@Override
	public void bindListener() {
		findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent();
				// The numeric id is turned into a string because LabelDetailActivity reads ID with
				// getStringExtra; arg2 is the tapped row position, which matches the index in
				// mList_sign because the adapter is built over that list.
				intent.putExtra("ID", mList_sign.get(arg2).getId()+"");
				intent.putExtra("NAME", mList_sign.get(arg2).getLabelName());
				activityManager
						.startNextActivity(intent, LabelDetailActivity.class);
				finish();				

			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.startNextActivity(AddLabelActivity.class);
				finish();
			}
		});

	}

	@Override
	public void initDatas() {
		// Created on the main thread, so handleMessage runs there and may touch views; the cases
		// treat what as 0 or 1, and obj as the error text or the JSON body.
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// 请求失败
				case 0:
					dismissWaitDialog();
					if (msg.obj != null) {
						ToastUtils.showShortToast(LabelActivity.this,
								msg.obj.toString());
					}
					break;
				// 请求成功
				case 1:
					if (msg.obj != null) {
						String json = msg.obj.toString();
						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonarray = (JSONArray) jsonObject
									.get("labelManagerList");
							// Cleared before refilling so that reloading on each resume does not
							// duplicate rows.
							mList_sign.clear();
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jsonObject2 = jsonarray
										.getJSONObject(i);
								SignModel model = new SignModel();
								model.setFriendNum(jsonObject2
										.getString("friendNum"));
								model.setLabelName(jsonObject2
										.getString("labelName"));
								model.setId(jsonObject2.getInt("id"));
								mList_sign.add(model);							
							}
							// With no labels only the empty-state text is made visible; otherwise
							// a new adapter replaces any previous one and the empty text is
							// hidden.
							if (mList_sign.size() == 0) {								
									tv_empty.setVisibility(View.VISIBLE);
							}else {								
								mListView.setAdapter(new SignAdapter(mList_sign, LabelActivity.this,R.layout.item_sign));
								tv_empty.setVisibility(View.GONE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						dismissWaitDialog();
					}
					break;
				default:
					break;
				}
			};
		};
		showWaitDialog(R.string.common_loading);
		Map<String, String> params = new HashMap<String, String>();
		// The user id comes from shared preferences under userid, defaulting to an empty string
		// when none is stored.
		params.put("userId", SharedPreManager.getInstance().getString("userid", ""));
		HttpRequestUtil.sendHttpPostCommonRequest("tag/index", params, handler);

	}

	public class SignAdapter extends TaxiBaseAdapter<SignModel> {

		protected SignAdapter(List<SignModel> mList, Context mContext,
				int mLayoutId) {
			super(mList, mContext, mLayoutId);
		}

		@Override
		protected void conVertView(ViewHolder holder, int position) {
			// The same textView variable is pointed at the count view next, so a label with
			// friendNum 3 shows as (3).
			TextView textView = holder.getTextView(R.id.tv_sign);
			textView.setText(mList.get(position).getLabelName());
			textView = holder.getTextView(R.id.tv_sign_num);
			textView.setText("(" + mList.get(position).getFriendNum()
					+ ")");
		}

	}

}
