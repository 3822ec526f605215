/*
 * Shows one user's profile, fetched from the server, and starts a RongIM private chat with that
 * user. initDatas reads the "ID" extra, hides the chat button and signature when it is the
 * signed-in user's own id, and posts "message/getPsersonInfo"; the reply fills the area,
 * signature, names, album thumbnails, label and avatar, and stores str_icon, nickName and UserName
 * for the click listeners. The message button asks "chat/getToken" for a token, stores it,
 * connects RongIM and opens the private chat. The activity also serves as RongIM's user info
 * provider, answering from a copy of App.mList made in initViews.
 */
package com.brilevia.read.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.im.App;
import com.brilevia.read.im.RongCloudEvent;
import com.brilevia.read.mine.AlbumActivity;
import com.brilevia.read.model.Friend;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.StringUtils;
import com.brilevia.read.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友个人资料详情页面
 */
public class FriendInfoActivity extends BaseActivity implements RongIM.UserInfoProvider {
    /**
     * img_large is a full-size avatar overlay; while it shows, layout_all is made fully
     * transparent.
     */
    private ImageView             iv_friendHeader, img_large;
    private TextView              tv_userName, tv_nickName, tv_id, tv_area, tv_qianming, tv_biaoqian;
    private RelativeLayout        rl_album;
    private Button                btn_mess;
    /**
     * Filled by the profile reply and read by the click listeners; until that reply arrives
     * str_icon, str_nickName, nickName and UserName are null.
     */
    private String                friendId, str_nickName, token, str_icon, str_id, str_cover, nickName, UserName;
    private LinearLayout          layout_all, ll_sign;
    private LinearLayout          lv_albumImg;                               // 我的相册图片
    /**
     * Lookup table for getUserInfo, built in initViews.
     */
    private List<Friend>          friendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_info);
        initViews();
        // initDatas must come before bindListener because it is where iv_friendHeader is looked
        // up; bindListener sets a listener on it.
        initDatas();
        bindListener();
    }

    /*
     * 初始化控件
     */
    @Override
    public void initViews() {
        tv_userName = (TextView) findViewById(R.id.tv_friendName);
        tv_nickName = (TextView) findViewById(R.id.tv_friendNiChen);
        tv_id = (TextView) findViewById(R.id.tv_friendID);
        rl_album = (RelativeLayout) findViewById(R.id.rl_album);
        btn_mess = (Button) findViewById(R.id.btn_mess);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_qianming = (TextView) findViewById(R.id.tv_qianming);
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        img_large = (ImageView) findViewById(R.id.img_large);
        tv_biaoqian = (TextView) findViewById(R.id.tv_biaoqian);
        lv_albumImg = (LinearLayout) findViewById(R.id.lv_albumImg);
        ll_sign = (LinearLayout) findViewById(R.id.ll_sign);
        friendList = new ArrayList<Friend>();
        // friendList is a snapshot of App.mList taken at creation, so contacts loaded after this
        // are not known to getUserInfo.
        for (int i = 0; i < App.mList.size(); i++) {
            // Each Friend is built from id, nickname and icon only; unlike the contact list, there
            // is no fallback to the user name when the nickname is empty.
            friendList.add(new Friend(App.mList.get(i).getId(), App.mList.get(i).getNickName(), App.mList.get(i).getUserIcon()));
        }
        // 设置用户信息提供者
        RongIM.setUserInfoProvider(this, true);
    }

    @Override
    public void bindListener() {
        // The left title button closes this screen.
        findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_large.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the overlay and makes the profile visible again.
                img_large.setVisibility(View.GONE);
                layout_all.setAlpha(1f);
            }
        });

        iv_friendHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_large.setVisibility(View.VISIBLE);
                // Alpha 0 only hides the profile visually; it stays laid out under the overlay.
                layout_all.setAlpha(0f);
                // str_icon is null before the profile reply and the text "null" when the server
                // sent JSON null; both show the "noImg" image.
                if (str_icon == null || str_icon.equals("null")) {
                    finalBitmap.display(img_large, SharedPreManager.getInstance().getString("noImg", ""));
                } else {
                    finalBitmap.display(img_large, str_icon);
                }

            }
        });
        // 查看相册
        rl_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // These extra keys must match the ones AlbumActivity reads. friendId is the profile
                // being shown.
                intent.putExtra("FLAG", "0");
                intent.putExtra("ICON", str_icon);
                intent.putExtra("NAME", str_nickName);
                // Passes the id of the profile being shown, not the signed-in user's.
                intent.putExtra("ID", friendId);
                activityManager.startNextActivity(intent, AlbumActivity.class);
            }
        });

        // 发消息
        btn_mess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap runs the whole token request and connect sequence again.
                getAndConnctToken();

            }
        });
    }

    @Override
    public void initDatas() {
        // Set by ContactActivity when a contact is tapped.
        friendId = getIntent().getStringExtra("ID");
        // 如果查看的是自己，不显示发消息按钮和个性签名
        if (friendId.equals(SharedPreManager.getInstance().getString("userid", ""))) {
            btn_mess.setVisibility(View.GONE);
            ll_sign.setVisibility(View.GONE);
        }
        // Looked up here rather than in initViews, which is why onCreate calls initDatas before
        // bindListener.
        iv_friendHeader = (ImageView) findViewById(R.id.iv_friendHeader);

        // 从服务器获取好友详细信息
        Handler handlerFriendInfo = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        dismissWaitDialog();
                        if (msg.obj != null) {
                            ToastUtils.showShortToast(FriendInfoActivity.this, msg.obj.toString());
                        }
                        break;

                    case 1:
                        // 返回好友信息成功
                        if (msg.obj != null) {
                            try {
                                String str_area = "";
                                String json = msg.obj.toString();
                                JSONObject jsonObject = new JSONObject(json);
                                String str_province;
                                // getString returns the text "null" for a JSON null, hence the
                                // extra check. With provinceArea {areaName:"A"} and cityArea
                                // {areaName:"B"} the area reads "AB"; with a null province it
                                // reads "无" and the city is not read.
                                if (!StringUtils.isEmpty(jsonObject.getString("provinceArea")) && !jsonObject.getString("provinceArea").equals("null")) {
                                    str_province = jsonObject.getJSONObject("provinceArea").getString("areaName");
                                    str_area = jsonObject.getJSONObject("cityArea").getString("areaName");
                                } else {
                                    // 省份areaid为空
                                    str_province = "无";
                                }
                                tv_area.setText(str_province + str_area);
                                // Shown as "无" when the signature is empty or JSON null.
                                String str_sign = jsonObject.getString("personSign");
                                if (StringUtils.isEmpty(str_sign) || str_sign.equals("null")) {
                                    tv_qianming.setText("无");
                                } else {
                                    tv_qianming.setText(str_sign);
                                }
                                // The remaining fields all come from the nested tableUserBean
                                // object.
                                str_icon = jsonObject.getJSONObject("tableUserBean").getString("userIcon");
                                nickName = jsonObject.getJSONObject("tableUserBean").getString("nickName");
                                UserName = jsonObject.getJSONObject("tableUserBean").getString("userName");
                                tv_nickName.setText(nickName);
                                tv_userName.setText(UserName);
                                // 如果用户没有设置昵称，昵称用用户名
                                str_nickName = nickName;
                                // str_nickName is what the album screen receives as NAME.
                                if (StringUtils.isEmpty(str_nickName) || str_nickName.equals("null")) {
                                    str_nickName = UserName;
                                }
                                tv_id.setText(jsonObject.getJSONObject("tableUserBean").getString("userRealName"));
                                // 从后台获取相册的图片并显示
                                JSONArray albumImgUrl = jsonObject.getJSONArray("albumImgUrl");
                                List<ImageView> imgViewList = new ArrayList<ImageView>();
                                for (int i = 0; i < albumImgUrl.length(); i++) {
                                    ImageView mImageView = new ImageView(FriendInfoActivity.this);
                                    // Thumbnails are 150 by 150 raw pixels, not density-scaled
                                    // units.
                                    mImageView.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
                                    mImageView.setPadding(10, 5, 10, 5);
                                    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imgViewList.add(mImageView);
                                    // Views are appended to whatever the container already holds.
                                    lv_albumImg.addView(mImageView);
                                }
                                // The second loop loads the j-th URL into the j-th view created
                                // above; both loops run albumImgUrl.length() times.
                                for (int j = 0; j < imgViewList.size(); j++) {
                                    finalBitmap.display(imgViewList.get(j), albumImgUrl.get(j).toString());
                                }
                                // 获取用户标签
                                String str_label = jsonObject.getJSONObject("tableUserBean").getString("labelName");
                                // A JSON null label arrives as the text "null" and is shown as
                                // "无".
                                if (!str_label.equals("null")) {
                                    tv_biaoqian.setText(str_label);
                                } else {
                                    tv_biaoqian.setText("无");
                                }
                                // 获取用户真实头像
                                if (str_icon.equals("null")) {
                                    // With no avatar the image stored under "noImg" is shown.
                                    finalBitmap.display(iv_friendHeader, SharedPreManager.getInstance().getString("noImg", ""));
                                } else {
                                    finalBitmap.display(iv_friendHeader, str_icon);
                                }

                                dismissWaitDialog();
                            } catch (JSONException e) {
                                // Any parse failure still dismisses the dialog, but the fields set
                                // before the failure stay as they are.
                                e.printStackTrace();
                                dismissWaitDialog();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        };
        showWaitDialog(R.string.common_loading);
        Map<String, String> hashMap = new HashMap<String, String>();
        // Only when viewing someone else is fUserId sent; for one's own id the request carries
        // just userId.
        if (!friendId.equals(SharedPreManager.getInstance().getString("userid", ""))) {
            hashMap.put("fUserId", friendId);// 如果不是自己就传入好友的id
        }
        hashMap.put("userId", SharedPreManager.getInstance().getString("userid", ""));// 自己
        HttpRequestUtil.sendHttpPostCommonRequest("message/getPsersonInfo", hashMap, handlerFriendInfo);
    }

    /**
     * 获取自己的融云token并连接，成功后进入与好友的私聊
     */
    public void getAndConnctToken() {
        // Handles the token reply: what 0 toasts the error, what 1 carries JSON with a "token"
        // field.
        Handler handlerChat = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        dismissWaitDialog();
                        // 获取融云token失败信息返回
                        if (msg.obj != null) {
                            ToastUtils.showShortToast(FriendInfoActivity.this, msg.obj.toString());
                        }
                        break;
                    case 1:
                        // 获取融云token成功信息返回
                        if (msg.obj != null) {
                            String json = msg.obj.toString();
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(json);
                                token = jsonObject.getString("token");
                                // The token is saved under "token" before connecting, so it is
                                // kept even if the connection then fails.
                                SharedPreManager.getInstance().setString("token", token);
                                // 连接融云服务器
                                RongIM.connect(token, new RongIMClient.ConnectCallback() {

                                    @Override
                                    public void onTokenIncorrect() {
                                        dismissWaitDialog();
                                    }

                                    @Override
                                    public void onSuccess(String arg0) {
                                        dismissWaitDialog();
                                        // 进入聊天界面
                                        String str_nick = nickName;
                                        // The chat title is the nickname, or the user name when
                                        // the nickname is empty or a JSON null.
                                        if (StringUtils.isEmpty(nickName) || nickName.equals("null")) {// 用户名字为空，显示用户名
                                            str_nick = UserName;
                                        }

                                        // friendId is used as the RongIM target id, so it must be
                                        // the same id the chat server knows this user by.
                                        RongIM.getInstance().startPrivateChat(FriendInfoActivity.this, friendId,
                                                str_nick);
                                        // Runs only after a successful connect and chat start.
                                        RongCloudEvent.getInstance().setOtherListener();
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode arg0) {
                                        dismissWaitDialog();
                                        Toast.makeText(FriendInfoActivity.this, "connect onError", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                                dismissWaitDialog();
                            }
                        }
                        break;
                }
            }
        };
        // handlerChat or the connect callbacks dismiss this dialog, except when the reply's obj is
        // null.
        showWaitDialog(R.string.common_loading);
        Map<String, String> hashMap = new HashMap<String, String>();
        String userId = SharedPreManager.getInstance().getString("userid", "");
        hashMap.put("userId", userId);

        // Requests a token for the signed-in user, not for the friend.
        HttpRequestUtil.sendHttpPostCommonRequest("chat/getToken", hashMap, handlerChat);
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // Linear search of the snapshot; ids loaded into App.mList after initViews are not found.
        for (Friend i : friendList) {
            if (i.getUserId().equals(userId)) {
                // Builds RongIM's user record from the friend's id, nickname and icon URL.
                return new UserInfo(i.getUserId(), i.getUserName(), Uri.parse(i.getPortraitUri()));
            }
        }
        // An unknown id yields null.
        return null;
    }

}
