/*
 * Lists the books bought from this device. onCreate builds the list, reads the device id and, when
 * it is non-empty, starts HasBuyTask for page 0. The result arrives as an "ABCD" broadcast
 * carrying a serialized HasBuyBean, which the receiver registered in onResume passes to setData.
 * setData replaces the contents of the shared data list that the adapter wraps. Tapping a row
 * opens BookDetailActivity for that book's id.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.adapter.HasBuyAdapter;
import com.bellelio.android.bookreader.bean.HasBuyBean;
import com.bellelio.android.bookreader.data.HasBuyTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购书籍
 */
public class HasBuyActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView listView;
	private SharedPreferences sp;
	private String deviceid;
	private HasBuyAdapter adapter;
	protected boolean isLoading = false;
	private HasBuyBean bean;
	/**
	 * The adapter is built over this same list instance, so setData must change it in place rather
	 * than reassign it.
	 */
	private List<HasBuyBean.DataBean> data = new ArrayList<HasBuyBean.DataBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hasbuy_layout);
		initView();
		sp =getSharedPreferences("config", Context.MODE_PRIVATE);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
		// getDeviceId needs the phone-state permission; a null or empty id skips the load, and the
		// list stays empty.
		deviceid = tm.getDeviceId();
		if (!TextUtils.isEmpty(deviceid)) {
			initData(0);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ABCD");
		// A broadcast sent before this registration is not delivered here, so the task's result
		// only reaches setData once the receiver is registered.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initData(int page){
		// The task receives only a page number and the device id; its result comes back through
		// the "ABCD" broadcast, not as a return value.
		new HasBuyTask(this,page,deviceid).execute();
	}


	private void initView() {
		ImageView left_btn = (ImageView) findViewById(R.id.fanhui);
		left_btn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new HasBuyAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	// 更新UI
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ABCD")) {
				bean = (HasBuyBean) intent
						.getSerializableExtra("bean");
				setData();
			}
		}

	};
	private void setData(){
		// A missing "bean" extra is ignored silently; a bean whose status is false shows a failure
		// toast and keeps the previous rows.
		if (bean!=null) {
			if (bean.isStatus()) {
				data.clear();
				data.addAll(bean.getData());
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "数据下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.fanhui){
			finish();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes data directly, which matches the adapter's list because both share the
		// same instance.
		HasBuyBean.DataBean bean = data.get(position);
		if (bean!=null) {
			String bookId = bean.getBookId();
			Intent intent =new Intent(this,BookDetailActivity.class);
			intent.putExtra("bookID", bookId);
			startActivity(intent);
		}
		
	}
}
