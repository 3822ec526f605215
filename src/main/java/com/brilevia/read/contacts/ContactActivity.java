/*
 * Shows the signed-in user's contacts as a letter-indexed list fetched from the server, and opens
 * a contact's profile when a row is tapped. onCreate sets an empty adapter, then initDatas posts
 * "message/index"; the reply reaches handlerStore, which parses userBeanList into mList_contact,
 * copies it into the shared App.mList, sorts it and installs a fresh ContactAdapter. Each contact
 * is shown by its display name (nickname, or user name when the nickname is empty), and that name
 * is the only link between a row, its tag and the contact whose id is sent to FriendInfoActivity.
 */
package com.brilevia.read.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.brilevia.read.im.App;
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

/**
 * Description:联系人页面 <br/>
 */
public class ContactActivity extends BaseActivity {

    /**
     * Found in initViews; the reply handler looks it up again only if it is still null.
     */
    private LetterListView       mLetterListView;
    /**
     * The empty adapter installed at start; later data goes into a new ContactAdapter, so this
     * field keeps the initial one.
     */
    private ContactAdapter       mContactAdapter;
    // 个人标签
    private LinearLayout         layout_sign;
    /**
     * Assigned only inside registerMessageReceiver.
     */
    private BroadcastReceiver    mMessageReceiver;
    // 通讯录
    @SuppressWarnings("unchecked")
    private List<ContactsModel>  mList_contact = new ArrayList();
    private String[]             mlist         = { "bds", "test", "f", "rfrr", "efie" };
    /**
     * Receives the result of the "message/index" request: what 0 carries an error text to toast,
     * what 1 the JSON body. Built with the no-argument constructor, it runs on the looper of the
     * thread that creates the activity, which lets it touch views directly.
     */
    private Handler handlerStore               = new Handler() {
                                                   @Override
                                                   public void handleMessage(Message msg) {
                                                       // Other what values fall through with no action, so
                                                       // the wait dialog is not dismissed for them.
                                                       switch (msg.what) {
                                                           case 0:
                                                               dismissWaitDialog();
                                                               if (msg.obj != null) {
                                                                   ToastUtils.showShortToast(ContactActivity.this, msg.obj.toString());
                                                               }
                                                               break;
                                                           case 1:
                                                               dismissWaitDialog();
                                                               if (msg.obj != null) {
                                                                   String json = msg.obj.toString();
                                                                   try {
                                                                       JSONObject jsonObject = new JSONObject(json);
                                                                       // A missing or non-array userBeanList throws
                                                                       // JSONException, which the catch below only prints;
                                                                       // the dialog is already dismissed by then.
                                                                       JSONArray jsonArray = jsonObject.getJSONArray("userBeanList");
                                                                       // Checks the array's text form, so an array that
                                                                       // serialises as empty or as "null" stops here and
                                                                       // leaves the current list shown.
                                                                       if (StringUtils.isEmpty(jsonArray.toString()) || jsonArray.toString().equals("null")) {
                                                                           LogN.e("parseFromJsonToList", "jsonArray  is  null  ");
                                                                           return;
                                                                       }
                                                                       Gson gson = new Gson();
                                                                       Type listType = new TypeToken<List<ContactsModel>>() {
                                                                       }.getType();
                                                                       // This replaces the list object rather than filling
                                                                       // it. The adapter constructor, getContainerView and
                                                                       // the click handler all read mList_contact, so it
                                                                       // must be assigned before the new ContactAdapter is
                                                                       // built below.
                                                                       mList_contact = gson.fromJson(jsonArray.toString(), listType);
                                                                       // App.mList is filled before the sort, so it keeps
                                                                       // the server's order; FriendInfoActivity copies it
                                                                       // to answer chat user-info lookups.
                                                                       App.mList.clear();
                                                                       App.mList.addAll(mList_contact);
                                                                       // With zero contacts the adapter set in initViews
                                                                       // stays, so the list simply remains empty.
                                                                       if (mList_contact.size() != 0) {
                                                                           // Relies on ContactsModel being Comparable; the
                                                                           // resulting row order comes from its compareTo.
                                                                           Collections.sort(mList_contact);
                                                                           if (mLetterListView == null) {
                                                                               mLetterListView = (LetterListView) findViewById(R.id.letterListView);
                                                                           }
                                                                           // The new adapter reads the already sorted
                                                                           // mList_contact in its constructor, so sorting must
                                                                           // happen first.
                                                                           mLetterListView.setAdapter(new ContactAdapter());
                                                                       }
                                                                   } catch (JSONException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                               }
                                                               break;
                                                       }
                                                   }
                                               };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        // initViews must run first because initDatas and bindListener use the views it looks up.
        initViews();
        initDatas();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        layout_sign = (LinearLayout) findViewById(R.id.layout_sign);

        mLetterListView = (LetterListView) findViewById(R.id.letterListView);
        mContactAdapter = new ContactAdapter();
        // mList_contact is still empty here, so the list starts with no rows until the server
        // reply arrives.
        mLetterListView.setAdapter(mContactAdapter);

    }

    @Override
    public void bindListener() {
        layout_sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 我的标签
                activityManager.startNextActivity(LabelActivity.class);
            }
        });

        mLetterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Kept on the listener between clicks; when a tag matches no contact, the contact from
            // the previous click is used.
            private ContactsModel contactsModel;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Contact rows carry their display name as tag (set in getContainerView); letter
                // headers from getLetterView get no tag, so tapping them returns null and does
                // nothing.
                String userName = (String) view.getTag();
                if (userName != null) {
                    for (int i = 0; i < mList_contact.size(); i++) {
                        ContactsModel conModel = mList_contact.get(i);
                        // The first contact in sorted order whose nickname or user name equals the
                        // tag wins, so two contacts sharing a name both open the first one.
                        if (userName.equals(conModel.getNickName()) || userName.equals(conModel.getUserName())) {// 用户注册时的用户名和昵称二者之一与key匹配
                            contactsModel = conModel;// 经过系统排序后的mList_contact与key匹配获得对应的Item
                            break;
                        }
                    }
                    Intent intent = new Intent(ContactActivity.this, FriendInfoActivity.class);
                    // FriendInfoActivity reads this id with getStringExtra("ID").
                    intent.putExtra("ID", contactsModel.getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 从服务器获取联系人列表
     */
    @Override
    public void initDatas() {
        // handlerStore dismisses this dialog on both the error and success paths.
        showWaitDialog(R.string.common_loading);
        Map<String, String> hashMap = new HashMap<String, String>();

        // 自己
        String userId = SharedPreManager.getInstance().getString("userid", "");
        // Falls back to an empty string when no user id has been stored.
        hashMap.put("userId", userId);

        HttpRequestUtil.sendHttpPostCommonRequest("message/index", hashMap, handlerStore);
    }

    /**
     * 注册自定义消息广播接收器
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiverListAll();
        IntentFilter filter = new IntentFilter();
        // Priority only matters for ordered broadcasts, where it puts this receiver ahead of
        // normal ones.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.brilevia.read.MESSAGE_RECEIVED_ACTION2");
        registerReceiver(mMessageReceiver, filter);
        System.out.println("注册广播成功");
    }

    /**
     * Only logs when a matching broadcast arrives; it changes no state.
     */
    public class MessageReceiverListAll extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println(" contact is  on  receiver!!!!");
        }
    }

    /**
     * Items are NameValuePairs: a contact entry has its index in mList_contact (as text) as name
     * and its display name as value, while a letter header has name LETTER_KEY and the letter as
     * value.
     */
    class ContactAdapter extends LetterBaseListAdapter<NameValuePair> {

        /**
         * Contact entries use numeric index strings as names, so they can never be mistaken for a
         * header with this key.
         */
        private static final String LETTER_KEY = "letter";

        public ContactAdapter() {
            List<NameValuePair> dataList = new ArrayList<NameValuePair>();
            for (int i = 0; i < mList_contact.size(); i++) {
                String name = mList_contact.get(i).getNickName();
                if (StringUtils.isEmpty(name)) {
                    name = mList_contact.get(i).getUserName();
                }
                // For example, contact 0 with an empty nickname and user name "amy" becomes the
                // pair ("0", "amy").
                NameValuePair pair = new BasicNameValuePair(String.valueOf(i), name);
                dataList.add(pair);
            }
            // The entries are handed to the base adapter, which holds them in list for the getters
            // below.
            setContainerList(dataList);
        }

        @Override
        public Object getItem(int position) {
            // Returns the whole pair, header or contact, at that position.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public String getItemString(NameValuePair t) {
            // The display name is the text each contact entry is represented by.
            return t.getValue();
        }

        @Override
        public NameValuePair create(char letter) {
            // Builds a header entry whose value is the single letter, e.g. 'A' gives ("letter",
            // "A").
            return new BasicNameValuePair(LETTER_KEY, String.valueOf(letter));
        }

        @Override
        public boolean isLetter(NameValuePair t) {
            // Any entry whose name is LETTER_KEY is treated as a header; everything else is a
            // contact.
            return t.getName().equals(LETTER_KEY);
        }

        @Override
        public View getLetterView(final int position, View convertView, ViewGroup parent) {
            // Styling is applied only when a new TextView is created; a recycled view keeps its
            // earlier styling and just gets new text.
            if (convertView == null) {
                convertView = new TextView(ContactActivity.this);
                ((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
                convertView.setBackgroundColor(getResources().getColor(R.color.gray_main));
                ((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
                ((TextView) convertView).setPadding(getResources().getDimensionPixelSize(R.dimen.common_10), 0, 0, 0);
                ((TextView) convertView).setHeight(getResources().getDimensionPixelSize(R.dimen.letter_list_item_height));
            }
            ((TextView) convertView).setText(list.get(position).getValue());
            return convertView;
        }

        @Override
        public View getContainerView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            View view = LinearLayout.inflate(ContactActivity.this, R.layout.item_contact, null);
            TextView tv_contact = (TextView) view.findViewById(R.id.tv_contact);
            ImageView img_contact = (ImageView) view.findViewById(R.id.img_contact);
            ContactsModel contact;
            // Every contact is compared with the row's display name and the loop does not break,
            // so with duplicate names the last match sets the icon, text and tag; each row costs a
            // full pass over the list.
            for (int i = 0; i < mList_contact.size(); i++) {
                contact = mList_contact.get(i);
                String name = contact.getNickName();
                if (StringUtils.isEmpty(name)) {
                    name = contact.getUserName();
                }
                if (name.equals(list.get(position).getValue())) {

                    String userIcon = mList_contact.get(i).getUserIcon();
                    if (!StringUtils.isEmpty(userIcon)) {
                        // Loads the contact's icon URL into the row's image view.
                        finalBitmap.display(img_contact, userIcon);
                    } else {
                        // Without an icon the URL stored under "noImg" is shown instead.
                        finalBitmap.display(img_contact, SharedPreManager.getInstance().getString("noImg", ""));
                    }
                    tv_contact.setText(name);
                    // 通讯录Item的Tag被赋值为备注昵称（或好友昵称），可以在OnItemClick中用作关键key与其他对象的NickName值比较
                    view.setTag(name);
                }
            }
            // If no contact matches, the row comes back with no text and no tag, so a tap on it is
            // ignored.
            return view;
        }

    }
}
