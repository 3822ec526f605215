/*
 * Shows the child cities of the stored area id and lets the user pick one. The pick is saved
 * locally and then posted to the server, and the screen closes once the reply parses as JSON.
 * onCreate registers a broadcast receiver, finds the list view, sends the first load, then
 * attaches the click listener. initDatas requests userArea/getChildCity, and its handler replaces
 * mListcity with the parsed "readUserAreaBeanList" and sets a fresh adapter on it. Each matching
 * broadcast calls initDatas again, so the list reloads. The receiver is unregistered in onDestroy.
 */
package com.brilevia.read.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.model.AreaCityModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.uibase.TaxiBaseAdapter;
import com.brilevia.read.uibase.ViewHolder;
import com.brilevia.read.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends BaseActivity{
	private ListView lv_city;
	/**
	 * Replaced wholesale by each getChildCity response. The click listener reads it by row
	 * position, which lines up because every adapter is built on this same list object.
	 */
	private List<AreaCityModel> mListcity = new ArrayList<AreaCityModel>();
	/**
	 * Created in registerMessageReceiver; registering it first in onCreate pairs with the
	 * unregisterReceiver call in onDestroy.
	 */
	private MessageReceiverListAll mMessageReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		registerMessageReceiver();
		initViews();
		initDatas();
		bindListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	@Override
	public void initViews() {
		lv_city = (ListView) findViewById(R.id.list_city);
	}

	@Override
	public void bindListener() {
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The city name is stored before the request is sent, so it stays saved even when
				// the server call fails.
				SharedPreManager.getInstance().setString("userCity", mListcity.get(arg2).getAreaName());
				// A new handler is made per tap. what=0 carries an error text to toast, and what=1
				// carries the response body.
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0:
							if (msg.obj != null) {
								ToastUtils.showShortToast(CityActivity.this,
										msg.obj.toString());
							}
							break;
						case 1:
							if (msg.obj != null) {
								String json = msg.obj.toString();
								System.out.println("json="+json.toString());
								JSONObject jsonObject = null;
								try {
									// only checks that the response is valid JSON
									jsonObject = new JSONObject(json);
									
									// Reached only when the body parses; a JSONException keeps the
									// screen open.
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
							break;
						}
					}
				};
				Map<String, String> hashMap = new HashMap<String, String>();
				// areaId comes from the tapped row's model, and userId from the stored "userid"
				// (empty string if it was never saved).
				hashMap.put("areaId", mListcity.get(arg2).getAreaId());
				hashMap.put("userId", SharedPreManager.getInstance().getString("userid", ""));
				System.out.println("areaId="+mListcity.get(arg2).getAreaName()+"userId="+SharedPreManager.getInstance().getString("userid", ""));
				HttpRequestUtil.sendHttpPostCommonRequest(
						"userArea/addAddress", hashMap, handler);
			}
		});
		
		
		
	}

	@Override
	public void initDatas() {
		// Handles the getChildCity reply: what=0 toasts the error text, and what=1 rebuilds the
		// list from the body.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (msg.obj != null) {
						ToastUtils.showShortToast(CityActivity.this,
								msg.obj.toString());
					}
					break;
				case 1:
					if (msg.obj != null) {
						String json = msg.obj.toString();
						System.out.println("json="+json.toString());
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							// getJSONArray throws if the key is missing; the catch below then
							// leaves the previous list and adapter in place.
							JSONArray jsonArray = jsonObject.getJSONArray("readUserAreaBeanList");
							Gson gson = new Gson();
							Type listType = new TypeToken<List<AreaCityModel>>() {
							}.getType();
							// Gson maps each array element to an AreaCityModel. The field is then
							// pointed at the new list and a new adapter is attached, so old rows
							// are dropped.
							mListcity = gson.fromJson(jsonArray.toString(), listType);
							lv_city.setAdapter(new AreaCityAdapter(mListcity, CityActivity.this, R.layout.item_area));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					break;
				}
			}
		};
		Map<String, String> hashMap = new HashMap<String, String>();
		// The parent area id is read from shared preferences; if it was never stored, an empty
		// string is still sent.
		String areaId = SharedPreManager.getInstance().getString("areaid", "");
		hashMap.put("areaId", areaId);
		HttpRequestUtil.sendHttpPostCommonRequest(
				"userArea/getChildCity", hashMap, handler);
		
	}
	/**
	 * Binds one AreaCityModel per row of item_area, putting only the area name into tv_city.
	 */
	public class AreaCityAdapter extends TaxiBaseAdapter<AreaCityModel>{

		public AreaCityAdapter(List<AreaCityModel> mList, Context mContext,
				int mLayoutId) {
			super(mList, mContext, mLayoutId);
		}

		@Override
		protected void conVertView(ViewHolder holder, int position) {
			holder.getTextView(R.id.tv_city).setText(mList.get(position).getAreaName());
		}
		
	}
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiverListAll();
		IntentFilter filter = new IntentFilter();
		// The filter takes the highest priority and matches only the custom
		// MESSAGE_RECEIVED_ACTION.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.brilevia.read.MESSAGE_RECEIVED_ACTION");
		registerReceiver(mMessageReceiver, filter);
		System.out.println("注册广播成功");
		}
	public class MessageReceiverListAll extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent arg1) {
			System.out.println(" city is on receiver!!!!");
			// Every matching broadcast sends a new getChildCity request, which replaces the list
			// and the adapter.
			initDatas();
		}
	}

}
