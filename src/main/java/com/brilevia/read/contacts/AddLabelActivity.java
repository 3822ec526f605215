/*
 * Loads the current user's contacts, shows them in a letter-indexed list, lets the user toggle
 * contacts on and off, and passes the chosen ContactsModel objects to AddLabelDetailActivity under
 * "ADDLIST". onCreate builds an adapter over the still-empty contact list and then posts
 * "message/index". handlerStore parses "userBeanList" with Gson, sorts it, and installs a new
 * adapter built from it. Selection state lives in three lists that are updated together on each
 * click: display names, index strings into the sorted contact list, and the models themselves.
 */
package com.brilevia.read.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.model.ContactsModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.LogN;
import com.brilevia.read.utils.StringUtils;
import com.brilevia.read.utils.ToastUtils;
import com.brilevia.read.widget.letter.LetterBaseListAdapter;
import com.brilevia.read.widget.letter.LetterListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLabelActivity extends BaseActivity{

	private LetterListView mLetterListView;
	private ContactAdapter mContactAdapter;
	private TextView tvLeft, tvRight;
	/**
	 * Replaced wholesale by each successful load; the indices stored in mListChecks refer to
	 * positions in this sorted list.
	 */
	private List<ContactsModel> mList_contact = new ArrayList<ContactsModel>();

	private List<ContactsModel> mContactList = new ArrayList<ContactsModel>();

	private List<String> mNameList = new ArrayList<String>();
	/**
	 * Holds positions in mList_contact as strings, such as "0" or "12", and getContainerView reads
	 * them to draw checkmarks.
	 */
	private List<String> mListChecks = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_label);
		initViews();
		initDatas();
		bindListener();
	}
	@Override
	public void initViews() {
		mLetterListView = (LetterListView) findViewById(R.id.letterListView);
		// mList_contact is still empty here, so this adapter starts with no contacts; the real
		// adapter is built in handlerStore.
		mContactAdapter = new ContactAdapter();
		mLetterListView.setAdapter(mContactAdapter);
		tvLeft = (TextView) findViewById(R.id.tvLeft);
		tvRight = (TextView) findViewById(R.id.tvRight);
	}

	@Override
	public void bindListener() {
		mLetterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			ContactsModel contactsModel;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Contact rows carry their display name as the tag (set in getContainerView),
				// while letter header views carry none, so clicks on headers are ignored.
				String str_name = (String) view.getTag();
				if (str_name != null) {
					for (int i = 0; i < mList_contact.size(); i++) {
						ContactsModel conModel = mList_contact.get(i);
						// Picks the first contact whose nickname or user name equals the tag, so
						// two contacts with the same display name resolve to the first one.
						if (str_name.equals(conModel.getNickName())
								|| str_name.equals(conModel.getUserName())) {
							contactsModel = conModel;
							// Toggles the selection: an unselected name is added to all three
							// lists, and a selected one is removed from all three, keeping them in
							// step.
							if (!mNameList.contains(str_name)) {
								view.findViewById(R.id.img_choose).setBackgroundResource(R.drawable.choice_choose);
								mListChecks.add(i + "");
								mNameList.add(str_name);
								mContactList.add(contactsModel);
								if(mNameList.size()!=0){
									tvRight.setText("确定(" + mNameList.size() + ")");
								}
							} else {
								view.findViewById(R.id.img_choose).setBackgroundResource(R.drawable.choice_normal);
								mNameList.remove(str_name);
								// Since the argument is a String, this calls remove(Object), which
								// drops the first matching index string rather than removing by
								// position.
								mListChecks.remove(i + "");
								mContactList.remove(contactsModel);
								if(mNameList.size()!=0){
									tvRight.setText("确定(" + mNameList.size() + ")");
								}else{
									tvRight.setText("确定");
								}

							}
							// Redraws the rows so that getContainerView reapplies the checkmarks
							// from mListChecks.
							mLoadedAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one contact must be chosen before moving on.
				if (mContactList.size() == 0) {
					ToastUtils.showShortToast(AddLabelActivity.this, "请选择联系人");
				} else {
					Intent intent = new Intent();
					System.out.println("=="+mContactList.toString());
					// The ArrayList is Serializable, and AddLabelDetailActivity reads it back with
					// getSerializableExtra("ADDLIST"). This screen then finishes, so the selection
					// is not kept.
					intent.putExtra("ADDLIST", (Serializable) mContactList);
					activityManager.startNextActivity(intent,AddLabelDetailActivity.class);
					finish();
				}
			}
		});
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initDatas() {
		// The wait dialog is dismissed by handlerStore on either result code.
		showWaitDialog(R.string.common_loading);
		Map<String, String> hashMap = new HashMap<String, String>();
		// If no user id is stored, the request is sent with an empty userId.
		String userId = SharedPreManager.getInstance().getString(CommonData.USERID, "");
		hashMap.put("userId", userId);
		HttpRequestUtil
				.sendHttpPostCommonRequest("message/index", hashMap, handlerStore);
	}

	/**
	 * Created during construction on the main thread, so the result messages are handled on the UI
	 * thread, where views may be touched.
	 */
	private Handler handlerStore = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CommonData.HTTP_HANDLE_FAILE:
					dismissWaitDialog();
					if (msg.obj != null) {
						ToastUtils.showShortToast(AddLabelActivity.this, msg.obj.toString());
					}
					break;
				case CommonData.HTTP_HANDLE_SUCCESS:
					dismissWaitDialog();
					if (msg.obj != null) {
						String json = msg.obj.toString();
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A missing or non-array "userBeanList" throws JSONException, which
							// the catch below logs, leaving the previous list and adapter in
							// place.
							JSONArray  jsonArray = jsonObject.getJSONArray("userBeanList");
							if (jsonArray==null) {
								LogN.e("parseFromJsonToList","jsonArray  is  null  ");
								return;
							}
							Gson gson = new Gson();
							Type type = new TypeToken<List<ContactsModel>>() {
							}.getType();

							mList_contact = gson.fromJson(jsonArray.toString(), type);
							// Sorting relies on ContactsModel being Comparable. The resulting
							// order fixes the indices that selections store, and a reload keeps
							// old index strings in mListChecks.
							Collections.sort(mList_contact);

							if (mLetterListView==null) {
								mLetterListView = (LetterListView) findViewById(R.id.letterListView);
							}
							mLoadedAdapter = new ContactAdapter();
							mLetterListView.setAdapter(mLoadedAdapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
	};
	private ContactAdapter mLoadedAdapter;

	/**
	 * Each contact becomes a NameValuePair whose name is its index string and whose value is its
	 * display name, while letter headers use the name "letter".
	 */
	class ContactAdapter extends LetterBaseListAdapter<NameValuePair> {
		private String name;

		public ContactAdapter() {
			ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>();
			for (int i = 0; i < mList_contact.size(); i++) {
				// The display name is the nickname, falling back to the user name when the
				// nickname is empty.
				String name = mList_contact.get(i).getNickName();
				if(StringUtils.isEmpty(name)){
					name = mList_contact.get(i).getUserName();
				}

				NameValuePair nameValuePair = new BasicNameValuePair(i
						+ "", name);
				dataList.add(nameValuePair);
			}
			setContainerList(dataList);
		}

		/**
		 * Contact items are named with numeric index strings, so only headers created by
		 * create(char) can carry this key.
		 */
		private static final String LETTER_KEY = "letter";

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public String getItemString(NameValuePair t) {
			return t.getValue();
		}

		@Override
		public NameValuePair create(char letter) {
			return new BasicNameValuePair(LETTER_KEY, String.valueOf(letter));
		}

		@Override
		public boolean isLetter(NameValuePair t) {
			return t.getName().equals(LETTER_KEY);
		}

		@Override
		public View getLetterView(int position, View convertView,
								  ViewGroup parent) {
			// A header view is styled only when it is first created; when a view is recycled, only
			// its text is replaced below.
			if (convertView == null) {
				convertView = new TextView(AddLabelActivity.this);
				((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
				convertView.setBackgroundColor(getResources().getColor(
						R.color.gray_main));
				((TextView) convertView).setTextColor(getResources().getColor(
						R.color.black));
				((TextView) convertView).setPadding(getResources()
						.getDimensionPixelSize(R.dimen.common_10), 0, 0, 0);
				((TextView) convertView).setHeight(getResources()
						.getDimensionPixelSize(R.dimen.letter_list_item_height));
			}
			((TextView) convertView).setText(list.get(position).getValue());
			return convertView;
		}

		@Override
		public View getContainerView(int position, View convertView,
									 ViewGroup parent) {
			// The row is inflated fresh each time, and its contact is then found by scanning every
			// contact and comparing display names. With duplicate names, the last match sets the
			// icon, text and checkmark.
			View view =  LinearLayout.inflate(AddLabelActivity.this,R.layout.item_add_label, null);

			TextView tv_contact = (TextView) view.findViewById(R.id.tv_contact);
			ImageView img_contact = (ImageView) view.findViewById(R.id.img_contact);
			ImageView img_choose = (ImageView) view.findViewById(R.id.img_choose);
			for (int i = 0; i < mList_contact.size(); i++) {
				ContactsModel contact = mList_contact.get(i);
				name = contact.getNickName();
				// Here a literal "null" nickname is also treated as missing before falling back to
				// the user name.
				if(StringUtils.isEmpty(name)||name.equals("null")){
					name = contact.getUserName();
				}
				if (name
						.equals(list.get(position).getValue())) {
					String userIcon =mList_contact.get(i).getUserIcon();
					if (!StringUtils.isEmpty(userIcon)) {
						finalBitmap.display(img_contact,userIcon);
					}else{
						// A contact without an icon gets the image address stored under the NOIMG
						// preference key.
						finalBitmap.display(img_contact,SharedPreManager.getInstance().getString(CommonData.NOIMG,""));
					}
					tv_contact.setText(name);
					view.setTag(name);
					// The checkmark reflects whether this contact's index is in mListChecks, so
					// the selection survives row re-creation.
					if (mListChecks.contains(i + "")) {
						img_choose.setBackgroundResource(R.drawable.choice_choose);
					} else {
						img_choose.setBackgroundResource(R.drawable.choice_normal);
					}
				}
			}
			return view;
		}
	}
}
