/*
 * Lists provinces from the server and records the one picked. initDatas builds a handler and posts
 * "userArea/index"; the reply's "readUserAreaBeanList" array is parsed with Gson into mListPro and
 * shown through AreaProAdapter. Tapping a row writes its area id and name to SharedPreManager
 * under "areaid" and "userPro". It then broadcasts the action MineAreaActivity listens for, so the
 * host pager turns to its city page.
 */
package com.brilevia.read.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.model.AllProvinceModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.uibase.TaxiBaseAdapter;
import com.brilevia.read.uibase.ViewHolder;
import com.brilevia.read.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省级
 * 
 */
public class ProvinceActivity extends BaseActivity {
	private ListView lv_pro;
	/**
	 * Replaced by the parsed list on each successful reply; the adapter is built from the same
	 * list, so the row positions used by the item click match it.
	 */
	private List<AllProvinceModel> mListPro = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province);
		initViews();
		initDatas();
		bindListener();
	}

	@Override
	public void initViews() {
		lv_pro=(ListView)findViewById(R.id.list_province);
	}

	@Override
	public void bindListener() {
		
		lv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the position of the clicked row, used as the index into mListPro.
				SharedPreManager.getInstance().setString("areaid", mListPro.get(arg2).getAreaId());
				SharedPreManager.getInstance().setString("userPro", mListPro.get(arg2).getAreaName());
				// Sent only after both preference writes, so anything reacting to the broadcast
				// sees the new area.
				sendAreaBroadcast();
			}
		});
	}

	@Override
	public void initDatas() {
	
		// No wait dialog is shown on this screen, so a reply only needs to show an error toast or
		// fill the list.
		Handler	handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (msg.obj != null) {
						ToastUtils.showShortToast(ProvinceActivity.this,
								msg.obj.toString());
					}
					break;
				case 1:
					if (msg.obj != null) {
						String json = msg.obj.toString();
						System.out.println("json=" + json.toString());
						try {
							JSONObject jsonObj = new JSONObject(json);
							// A missing or non-array key throws JSONException, and the list and
							// adapter stay as they were.
							JSONArray array = jsonObj.getJSONArray("readUserAreaBeanList");
						
							Gson gson = new Gson();
							Type listType = new TypeToken<List<AllProvinceModel>>() {
							}.getType();
							mListPro =  gson.fromJson(array.toString(), listType);
							lv_pro.setAdapter(new AreaProAdapter(mListPro,ProvinceActivity.this,R.layout.item_area));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

				default:
					break;
				}
			}
		};
		HttpRequestUtil.sendHttpPostCommonRequest("userArea/index", null, handler);
	}
	public class AreaProAdapter extends TaxiBaseAdapter<AllProvinceModel>{
		public AreaProAdapter(List<AllProvinceModel> mList, Context mContext,
				int mLayoutId) {
			super(mList, mContext, mLayoutId);
		}
		@Override
		protected void conVertView(ViewHolder holder, int position) {
			holder.getTextView(R.id.tv_city).setText(mList.get(position).getAreaName());
		}
	}
	private void sendAreaBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.brilevia.read.MESSAGE_RECEIVED_ACTION");
		sendBroadcast(intent);
	}
}
