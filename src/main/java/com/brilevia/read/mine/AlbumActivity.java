/*
 * Shows a photo album, either another user's or the signed-in user's, chosen by the "FLAG" intent
 * extra. On every onResume the layout is rebuilt, the header is filled and findAlbumByUserId posts
 * a request. handlerAlbum then receives the response, parses it with Gson into an AlbumModel and
 * binds the list to an AlbumAdapter. listModels is shared between the adapter and the item-click
 * listener. A click passes the chosen AlbumListModel, with the header icon and name, on to
 * AlbumDetailActivity.
 */
package com.brilevia.read.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.contacts.FriendInfoActivity;
import com.brilevia.read.model.AlbumListModel;
import com.brilevia.read.model.AlbumModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.sharephoto.MainActivity;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.StringUtils;
import com.brilevia.read.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人相册
 */
public class AlbumActivity extends BaseActivity{
	
	private RelativeLayout rl_today;
	private ListView lv_album;
	private ImageView iv_head_img;
	private TextView tv_headName;
	private AlbumAdapter adapter;
	private String flag;
	/**
	 * Holds the list the adapter shows, so that list positions from item clicks index straight
	 * into it.
	 */
	List<AlbumListModel> listModels = new ArrayList<AlbumListModel>();
	private TextView tv_emp; //如相册为空
	/**
	 * The album owner's user id, icon URL and display name, forwarded to the detail screen and to
	 * FriendInfoActivity.
	 */
	private String str_id,str_name,str_icon;
	private TextView tv_top;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Views are rebuilt and listeners rebound on every resume, so returning from another screen
	 * reloads the album from the server.
	 */
	@Override
	protected void onResume() {
		initViews();
		bindListener();
		super.onResume();
	}

	@Override
	public void initViews() {
		// The layout is inflated here rather than in onCreate, because initViews runs on each
		// onResume.
		setContentView(R.layout.activity_album);

		rl_today = (RelativeLayout) findViewById(R.id.rl_today);
		lv_album = (ListView) findViewById(R.id.lv_album);
		tv_emp = (TextView) findViewById(R.id.tv_emp);
		iv_head_img = (ImageView) findViewById(R.id.iv_head_img);
		tv_headName = (TextView) findViewById(R.id.tv_headName);
		tv_top = (TextView) findViewById(R.id.tvTop);
		flag = getIntent().getStringExtra("FLAG");
		// "0" means another user's album, whose id, icon and name come from intent extras; any
		// other value shows the signed-in user's album from SharedPreManager, with the "today"
		// entry visible.
		if (flag.equals("0")) {
			tv_top.setText("个人相册");
			rl_today.setVisibility(View.GONE);
			str_id = getIntent().getStringExtra("ID"); //该用户身份id
			findAlbumByUserId(str_id);
			str_icon = getIntent().getStringExtra("ICON");
			str_name = getIntent().getStringExtra("NAME");
			tv_headName.setText(str_name);
			// An icon equal to the literal text "null" is treated as missing, and the stored
			// "noImg" URL is shown instead.
			if (!StringUtils.isEmpty(str_icon) && !str_icon.equals("null")) {
				finalBitmap.display(iv_head_img, str_icon);
			} else {
				finalBitmap.display(iv_head_img, SharedPreManager.getInstance().getString("noImg", ""));	
			}
			
		} else {
			tv_top.setText("我的相册");
			rl_today.setVisibility(View.VISIBLE);
			str_id = SharedPreManager.getInstance().getString("userid", "");
			findAlbumByUserId(str_id);
			str_icon = SharedPreManager.getInstance().getString("userIcon", ""); 
			str_name = SharedPreManager.getInstance().getString("nickName", "");
			tv_headName.setText(SharedPreManager.getInstance().getString("nickName",""));
			finalBitmap.display(iv_head_img, SharedPreManager.getInstance().getString("userIcon",""));	
		}
	}

	@Override
	public void initDatas() {
		
	}

	@Override
	public void bindListener() {
		
		findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlbumActivity.this.finish();
			}
		});
		rl_today.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AlbumActivity.this, MainActivity.class));
			}
		});
		
		iv_head_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AlbumActivity.this,FriendInfoActivity.class);
				intent.putExtra("ID", str_id);
				startActivity(intent);
			}
		});
		
		lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				// The clicked position maps to the same list the adapter was built from, since
				// both use listModels.
				AlbumListModel albumListModel = listModels.get(position);
				intent.putExtra("AlbumModel", albumListModel);
				intent.putExtra("ICON", str_icon);
				intent.putExtra("NAME", str_name);
				activityManager.startNextActivity(intent, AlbumDetailActivity.class);
			}
		});
		
	}
	
	//个人相册
	private void findAlbumByUserId(String myId) {
		showWaitDialog(R.string.common_loading);//添加loading动画
		Map<String,String> params = new HashMap<String,String>();
		// fUserId is sent only when the album belongs to someone else; userId is always the
		// signed-in user.
		if (!myId.equals(SharedPreManager.getInstance().getString("userid", ""))) {
			params.put("fUserId", myId);	
		} 
		params.put("userId", SharedPreManager.getInstance().getString("userid", ""));
		HttpRequestUtil.sendHttpPostCommonRequest("album/findAlbumByUserId", params, handlerAlbum);
	}
	/***
	 * 个人相册
	 */
	private Handler handlerAlbum = new Handler() {
		// msg.what 0 is a failed request, whose obj is shown as a toast; 1 is a response whose obj
		// is the JSON text.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 请求失败
				if (msg.obj != null) {
					ToastUtils.showShortToast(AlbumActivity.this, msg.obj.toString());
				}
				dismissWaitDialog();
				break;
			case 1: //请求成功
				if (msg.obj != null) { // 请求是否有响应
					String json = msg.obj.toString();
					try {
						JSONObject jsonObject = new JSONObject(json);
						// A resCode ending in "1" is handled as an error: resMessag is toasted and
						// parsing stops. If the JSON cannot be read, the exception is logged and
						// the text is still passed to Gson.
						if (jsonObject.getString("resCode").endsWith("1")) {
							ToastUtils.showShortToast(AlbumActivity.this,
									jsonObject.getString("resMessag"));
							dismissWaitDialog();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Gson gson = new Gson();
					Type listType = new TypeToken<AlbumModel>(){}.getType();
					AlbumModel albumModel = gson.fromJson(json, listType);
					// With no albums, the empty hint is shown and the adapter is left unchanged.
					if (albumModel.getAlbumList() == null || albumModel.getAlbumList().isEmpty()) {
						tv_emp.setVisibility(View.VISIBLE);
					} else {
						listModels = albumModel.getAlbumList();
						adapter = new AlbumAdapter(AlbumActivity.this, listModels, finalBitmap,flag);
						lv_album.setAdapter(adapter);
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
