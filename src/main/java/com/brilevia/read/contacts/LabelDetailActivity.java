/*
 * Edits one label by showing the name passed in as NAME, loading the label's members from
 * tag/getFriends into a grid, and letting the user save or delete the label. The labelId read from
 * the ID extra in initDatas is shared by all three requests, so onCreate runs initViews, initDatas
 * and bindListener in that order, before either button can be used. Saving sends the trimmed name
 * and the member ids joined with semicolons to tag/updateTag, and deleting posts the id to
 * tag/deleteTag. After a matching success message, either action closes this screen and reopens
 * LabelActivity.
 */
package com.brilevia.read.contacts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签详情
 */
public class LabelDetailActivity extends BaseActivity {

	private GridView grid_label;
	private EditText et_labelName;
	private Button btn_delete_label;
	/**
	 * Members of the label, filled once by the getFriends response and read on save to build
	 * friendIds.
	 */
	private List<ContactsModel> mList = new ArrayList<ContactsModel>();
	private TextView tvRight;
	private String labelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_label_detail);
		super.onCreate(savedInstanceState);
		initViews();
		initDatas();
		bindListener();
	}

	@Override
	public void initViews() {
		grid_label = (GridView) findViewById(R.id.iv_label_content);
		et_labelName = (EditText) findViewById(R.id.et_labelName);
		btn_delete_label = (Button) findViewById(R.id.btn_delete_label);
		tvRight = (TextView) findViewById(R.id.tvRight);
	}

	@Override
	public void bindListener() {

		findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh Handler is made on each click, and its what 0 case shows the error text
				// as a toast when one is present.
				Handler handler_update = new Handler() {
					public void handleMessage(android.os.Message msg) {
						switch (msg.what) {
						// 请求失败
						case 0:
							if (msg.obj != null) {
								ToastUtils.showShortToast(
										LabelDetailActivity.this,
										msg.obj.toString());
							}
							break;
						// 请求成功
						case 1:
							if (msg.obj != null) {
								String json = msg.obj.toString();
								try {
									JSONObject jsonObject = new JSONObject(json);
									// Success is recognised only by comparing message with the
									// exact text 修改成功; any other message is shown as a toast and
									// the screen stays open.
									if (jsonObject.getString("message").equals(
											"修改成功")) {
										finish();
										// LabelActivity reloads its list in onResume, so the
										// renamed label appears there once it is started again.
										activityManager
												.startNextActivity(LabelActivity.class);

									} else {
										ToastUtils.showShortToast(
												LabelDetailActivity.this,
												jsonObject.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
							break;
						default:
							break;
						}
					};
				};
				String IdStr = "";
				// Builds a semicolon-joined id list: members with ids 12 and 40 give 12;40; and
				// then 12;40 after the trim below, while no members send friendIds as an empty
				// string.
				for(int i = 0;i<mList.size();i++){
					IdStr += mList.get(i).getId()+";";
				}
				// drop the trailing separator
				if (IdStr.length() > 0) {
					IdStr = IdStr.substring(0, IdStr.length()-1);
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("labelId", labelId);
				// The name is trimmed before sending, so leading or trailing spaces are not
				// stored.
				params.put("labelName", et_labelName.getText().toString().trim());
				params.put("userId", SharedPreManager.getInstance().getString("userid", ""));				
				params.put("friendIds", IdStr);
				 

				HttpRequestUtil.sendHttpPostCommonRequest("tag/updateTag",
						params, handler_update);
			}
		});
		btn_delete_label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Handler handler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						switch (msg.what) {
						// 请求失败
						case 0:
							if (msg.obj != null) {
								ToastUtils.showShortToast(
										LabelDetailActivity.this,
										msg.obj.toString());
							}
							break;
						// 请求成功
						case 1:
							if (msg.obj != null) {
								String json = msg.obj.toString();
								try {
									JSONObject jsonObject = new JSONObject(json);
									// Only the exact 删除成功 message leaves the screen; unlike
									// saving, any other message is ignored without a toast.
									if (jsonObject.getString("message").equals(
											"删除成功")) {
										finish();
										activityManager
												.startNextActivity(LabelActivity.class);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
							break;
						default:
							break;
						}
					};
				};
				Map<String, String> params = new HashMap<String, String>();
				// Only the label id is sent; no user id goes with this request.
				params.put("labelId", labelId);

				HttpRequestUtil.sendHttpPostCommonRequest("tag/deleteTag",
						params, handler);
			}
		});
	}

	@Override
	public void initDatas() {

		// NAME and ID are the extras LabelActivity puts in, and labelId is kept for the save and
		// delete requests.
		et_labelName.setText(getIntent().getStringExtra("NAME"));
		labelId = getIntent().getStringExtra("ID");
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// 请求失败
				case 0:
					if (msg.obj != null) {
						ToastUtils.showShortToast(LabelDetailActivity.this,
								msg.obj.toString());
					}
					break;
				// 请求成功
				case 1:
					if (msg.obj != null) {
						String json = msg.obj.toString();
						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonarray = jsonObject
									.getJSONArray("tableUserList");
							// Rows are appended to mList without clearing, which depends on
							// initDatas running once from onCreate; getString throws JSONException
							// for a missing key.
							for (int i = 0; i < jsonarray.length(); i++) {
								ContactsModel model = new ContactsModel();
								model.setId(jsonarray.getJSONObject(i)
										.getString("id"));
								model.setUserName(jsonarray.getJSONObject(i)
										.getString("userName"));
								model.setNickName(jsonarray.getJSONObject(i)
										.getString("nickName"));
								model.setUserIcon(jsonarray.getJSONObject(i)
										.getString("userIcon"));
								mList.add(model);
							}
							// The adapter is set only after every row parses, so a JSONException
							// on any row leaves the grid without an adapter even though earlier
							// rows were already added to mList.
							grid_label.setAdapter(new GridViewAdapter(mList,
									LabelDetailActivity.this,
									R.layout.item_grid_label));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			};
		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("labelId", labelId);
		HttpRequestUtil.sendHttpPostCommonRequest("tag/getFriends", params,
				handler);

	}

	class GridViewAdapter extends TaxiBaseAdapter<ContactsModel> {

		protected GridViewAdapter(List<ContactsModel> mList, Context mContext,
				int mLayoutId) {
			super(mList, mContext, mLayoutId);
		}

		@Override
		protected void conVertView(ViewHolder holder, int position) {
			TextView textView = holder.getTextView(R.id.tv_label_name);
			// Shows the nickname, falling back to the user name when StringUtils reports the
			// nickname empty.
			String name = mList.get(position).getNickName();
			if (StringUtils.isEmpty(name)) {
				name = mList.get(position).getUserName();
			}
			textView.setText(name);

			// An icon equal to the text null falls back to the value stored under noImg; any other
			// value is passed to finalBitmap as the image to display.
			if (!mList.get(position).getUserIcon().equals("null")) {
				finalBitmap.display(holder.getImageView(R.id.img_label_logo),
						mList.get(position).getUserIcon());
			} else {
				finalBitmap.display(holder.getImageView(R.id.img_label_logo),
						SharedPreManager.getInstance().getString("noImg", ""));
			}
		}
	}
}
