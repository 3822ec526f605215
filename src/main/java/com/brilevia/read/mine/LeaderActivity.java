/*
 * Shows a ranked list of lead readers fetched from the server. initDatas shows a wait dialog and
 * posts "bookCenter/getLeadReaders" with the activity's handler. The handler parses the reply's
 * "leadReadersList" array with Gson into mList, puts the first entry's nickname in the header text
 * and attaches a LeaderAdapter for the rows. The back button only finishes the activity.
 */
package com.brilevia.read.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.model.LeaderModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.uibase.TaxiBaseAdapter;
import com.brilevia.read.uibase.ViewHolder;
import com.brilevia.read.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的活动：我是领读者
 */
public class LeaderActivity extends BaseActivity {
	private ListView lv_bookLeaderList;// 领读者列表
	private TextView tv_bookerName;	//	活动迷
    /**
     * Replaced by a new list on each successful reply rather than filled in place.
     */
    private List<LeaderModel> mList = new ArrayList<LeaderModel>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader);
		initViews();
		initDatas();
		bindListener();
	}

	@Override
	public void initViews() {
		lv_bookLeaderList = (ListView) findViewById(R.id.lv_bookLeaderList);
		tv_bookerName = (TextView) findViewById(R.id.tv_bookerName);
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
		// The handler closes the dialog on its reply.
		showWaitDialog(R.string.common_loading);
		HttpRequestUtil.sendHttpPostCommonRequest("bookCenter/getLeadReaders", null, handler);
	}
	
	class LeaderAdapter extends TaxiBaseAdapter<LeaderModel>{

		private BitmapUtils bitmapUtil;
		protected LeaderAdapter(List<LeaderModel> mList, Context mContext,
				int mLayoutId) {
			super(mList, mContext, mLayoutId);
		}

		@Override
		protected void conVertView(ViewHolder holder, int position) {
			holder.getTextView(R.id.tv_name).setText(mList.get(position).getNickName());
			// The rank shown is the zero-based row plus one, so the row at position 0 reads "1".
			holder.getTextView(R.id.tv_paiming).setText((position+1)+"");
			holder.getTextView(R.id.tv_num).setText(mList.get(position).getReadTime());
		}
	}
	
	/**
	 * Created with the main looper when the activity is built, so its callbacks can update views
	 * directly. A what of 0 carries an error text shown as a toast, and a what of 1 carries the
	 * JSON reply.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					ToastUtils.showShortToast(LeaderActivity.this,
							msg.obj.toString());
				}
				dismissWaitDialog();
				break;
			case 1:
				if (msg.obj != null) {
					String json = msg.obj.toString();
					try {
						JSONObject jsonObj = new JSONObject(json);
						// getJSONArray throws JSONException when the key is missing or is not an
						// array, so that case goes to the catch and still reaches
						// dismissWaitDialog below.
						JSONArray array = jsonObj.getJSONArray("leadReadersList");
						if(null == array){
							return;
						}
						
						Gson gson = new Gson();
						Type listType = new TypeToken<List<LeaderModel>>() {
						}.getType();
						mList =  gson.fromJson(array.toString(), listType);
						// The header shows the top-ranked reader only when the list has an entry;
						// an empty array leaves the header untouched and attaches an empty
						// adapter.
						if (!mList.isEmpty()) {
							tv_bookerName.setText(mList.get(0).getNickName());
						}
						lv_bookLeaderList.setAdapter(new LeaderAdapter(mList,
								LeaderActivity.this, R.layout.item_leader));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					dismissWaitDialog();
				} 
				break;

			default:
				break;
			}
		}
	};
}
