/*
 * Shows the contacts received under "ADDLIST" in a grid and takes a label name. On confirm it
 * posts the user id, the trimmed label name and the semicolon-joined friend ids to "tag/addTag".
 * When the server's "message" equals the expected success text, it opens LabelActivity and
 * finishes; any other message is shown as a toast.
 */
package com.brilevia.read.contacts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.model.ContactsModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.uibase.TaxiBaseAdapter;
import com.brilevia.read.uibase.ViewHolder;
import com.brilevia.read.utils.StringUtils;
import com.brilevia.read.utils.ToastUtils;
import com.brilevia.read.view.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLabelDetailActivity extends BaseActivity {

	private GridView grid_label;
	private EditText et_labelName;
	private List<ContactsModel> mList = new ArrayList<ContactsModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_detail2);
		initViews();
		initDatas();
		bindListener();
	}
	@Override
	public void initViews() {
		grid_label = (GridView) findViewById(R.id.iv_label_content);
		et_labelName = (EditText) findViewById(R.id.et_labelName);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.tvRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, so input made only of spaces counts as empty and produces
				// the prompt below.
				final String LabelStr = et_labelName.getText().toString().trim();
				if (!StringUtils.isEmpty(LabelStr)) {

					String IdStr ="";
					// Joins the ids and then drops the trailing separator: ids 3 and 7 give "3;7;"
					// and then "3;7". This needs a non-empty list, because with none substring(0,
					// -1) throws; AddLabelActivity only sends a non-empty selection.
					for (int i=0;i<mList.size();i++){
						IdStr=IdStr+mList.get(i).getId()+";";
					}
					IdStr = IdStr.substring(0,IdStr.length()-1);
					final String finalIdStr = IdStr;
					// A new handler is made for each confirm tap, and it runs on the main thread
					// because it is created inside the click callback.
					Handler handler_add = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
								case CommonData.HTTP_HANDLE_FAILE:
									if (msg.obj != null) {
										ToastUtils.showShortToast(AddLabelDetailActivity.this, msg.obj.toString());
									}
									break;
								case CommonData.HTTP_HANDLE_SUCCESS:
									if (msg.obj != null) {
										String json = msg.obj.toString();
										try {
											JSONObject jsonObject = new JSONObject(json);
											// Success is judged by an exact match on the message
											// text; a response without "message" throws
											// JSONException and is only logged.
											if (jsonObject.getString("message").equals("添加成功")) {
												activityManager.startNextActivity(LabelActivity.class);
												finish();
											} else {
												ToastUtils.showShortToast(AddLabelDetailActivity.this, jsonObject.getString("message"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									break;
							}
						}
					};

					Map<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("userId", SharedPreManager.getInstance().getString(CommonData.USERID, ""));
					hashMap.put("labelName", LabelStr);
					hashMap.put("friendIds", finalIdStr);
					HttpRequestUtil
					.sendHttpPostCommonRequest("tag/addTag", hashMap, handler_add);
				}else {
					ToastUtils.showShortToast(AddLabelDetailActivity.this, "请输入标签名称");
				}
			}
		});

	}

	@Override
	public void initDatas() {

		// This is an unchecked cast of the extra, and it is null if the activity was started
		// without "ADDLIST".
		mList = (List<ContactsModel>) getIntent().getSerializableExtra("ADDLIST");
		grid_label.setAdapter(new GridViewAdapter(mList,this,R.layout.item_grid_label));
	}

	/**
	 * TaxiBaseAdapter is given the list and the cell layout, and conVertView fills one cell for
	 * each position.
	 */
	class GridViewAdapter extends TaxiBaseAdapter<ContactsModel> {
		protected GridViewAdapter(List<ContactsModel> mList, Context mContext, int mLayoutId) {
			super(mList, mContext, mLayoutId);
		}

		@Override
		protected void conVertView(ViewHolder holder, int position) {

			String name = mList.get(position).getNickName();
			if (StringUtils.isEmpty(name)) {
				name = mList.get(position).getUserName();
			}
			holder.getTextView(R.id.tv_label_name).setText(name);
			String userIcon = AddLabelDetailActivity.this.mList.get(position).getUserIcon();
			// An empty icon or the literal text "null" counts as no icon, so the NOIMG preference
			// image is shown instead.
			if (!StringUtils.isEmpty(userIcon)&&!userIcon.equals("null")) {
				finalBitmap.display(holder.getImageView(R.id.img_label_logo),userIcon);
			}else{
				finalBitmap.display(holder.getImageView(R.id.img_label_logo),SharedPreManager.getInstance().getString(CommonData.NOIMG,""));
			}
		}
	}
}
