/*
 * Shows the signed-in user's read books as a grid of covers. initDatas shows a wait dialog and
 * posts "bookCenter/getReadBook" with the user id stored under "userid". The handler parses the
 * "bookList" array with Gson into mList and, if it holds any books, attaches a ReadAdapter that
 * draws each cover and title. A failure reply shows its message as a toast, and the back button
 * finishes the activity.
 */
package com.brilevia.read.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.model.ReadModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.uibase.TaxiBaseAdapter;
import com.brilevia.read.uibase.ViewHolder;
import com.brilevia.read.utils.ToastUtils;
import com.brilevia.read.view.GridView;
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

/**
 * 我读过的书
 * 
 */
public class ReadBookActivity extends BaseActivity {
	private GridView gv_read;// 已读列表
	private List<ReadModel> mList = new ArrayList<ReadModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		initViews();
		initDatas();
		bindListener();
	}

	@Override
	public void initViews() {
		gv_read = (GridView) findViewById(R.id.gv_read);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initDatas() {
		// Closed in the handler on its reply.
		showWaitDialog(R.string.common_loading);
		Map<String, String> params = new HashMap<String, String>();
		String userId = SharedPreManager.getInstance().getString(
				"userid", "");
		params.put("userId", userId);
		params.put("crcCode", "7787");
		HttpRequestUtil.sendHttpPostCommonRequest("bookCenter/getReadBook",
				params, handler);
	}

	class ReadAdapter extends TaxiBaseAdapter<ReadModel> {

		protected ReadAdapter(List<ReadModel> mList, Context mContext,
				int mLayoutId) {
			super(mList, mContext, mLayoutId);
		}

		@Override
		protected void conVertView(ViewHolder holder, int position) {
			// Null entries in the parsed list are skipped, so a JSON null in "bookList" does not
			// throw here.
			if(mList.get(position)!=null){
				// The cover URL is the files server prefix joined to the relative path from the
				// server.
				finalBitmap.display(holder.getImageView(R.id.img_item_coll), System.getProperty("files.server", "http://203.0.113.10") + "/bookhouse"
					+mList.get(position)
					.getCoverUrl());
				holder.getTextView(R.id.tv_item_coll).setText(mList.get(position)
					.getBookName());
			}
		}
	}

	/**
	 * Created with the main looper when the activity is built. A what of 0 carries an error text,
	 * and a what of 1 carries the JSON body.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					ToastUtils.showShortToast(ReadBookActivity.this,
							msg.obj.toString());
				}
				dismissWaitDialog();
				break;
			case 1:
				if (msg.obj != null) {
					String json = msg.obj.toString();
					System.out.println("json=" + json);
					try {
						JSONObject jsonObj = new JSONObject(json);
						JSONArray array = jsonObj.getJSONArray("bookList");
						if (null == array) {
							return;
						}
						Gson gson = new Gson();
						Type listType = new TypeToken<List<ReadModel>>() {
						}.getType();
						mList = gson.fromJson(array.toString(), listType);
						// An empty list attaches no adapter, so the grid keeps what it showed
						// before, which is nothing on the first load.
						if(mList.size() != 0){
							gv_read.setAdapter(new ReadAdapter(mList, ReadBookActivity.this,
									R.layout.item_grid_collect));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached whether parsing succeeds or throws JSONException, so the dialog
					// opened in initDatas closes on both paths.
					dismissWaitDialog();
				}
				break;

			default:
				break;
			}
		}
	};
}
