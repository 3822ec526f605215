/*
 * Activity that shows the user's friend-circle album posts in a pull-to-refresh XListView with an
 * inflated header. onCreate runs initViews, which ends by calling initDatas, then bindListener.
 * initDatas posts the stored userId to album/getFriendGroupList. The handler field turns the
 * albumList reply into mList through Gson and binds a new MainListViewAdapter, which gets
 * handler_position to report removed rows. Long-pressing another user's post records its id in
 * albumId and opens the store pop-up; its button posts that id to storeInfo/updateStoreInfo, and
 * handler_store reports the result.
 */
package com.brilevia.read.friends;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevia.read.HomeActivity;
import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.adapter.MainListViewAdapter;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.mine.AlbumActivity;
import com.brilevia.read.model.FriendCircleModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.sharephoto.MainActivity;
import com.brilevia.read.testpic.PublishedActivity;
import com.brilevia.read.testpic.TestPicActivity;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.LogN;
import com.brilevia.read.utils.StringUtils;
import com.brilevia.read.utils.ToastUtils;
import com.brilevia.read.view.XListView;
import com.brilevia.read.view.XListView.IXListViewListener;
import com.brilevia.read.widget.PoPModifyPriceManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能：朋友圈
 */
public class FriendsCircle extends BaseActivity implements IXListViewListener,
		OnClickListener {
	/**
	 * Taken from the parent activity's layout and handed to every adapter built here.
	 */
	private ViewPager viewPager;
	/**
	 * layout_pyq anchors every pop-up; mReplaceBackground lives in the list header and opens the
	 * cover pop-up.
	 */
	private RelativeLayout layout_pyq, mReplaceBackground;

	// 填充数据的list
	private List<FriendCircleModel> mList = new ArrayList<FriendCircleModel>();

	// 自定义的弹出框类
	private PoPModifyPriceManager modifyPriceManager;

	// 展示论坛文章的XListView
	private XListView ll_main_listView, mListView;

	/**
	 * Made visible on pull-to-refresh and hidden by handler on an error message, a parse error or
	 * a successful bind.
	 */
	private ProgressBar pb_head;

	// 每个Item底侧评论回复的相对布局
	private LinearLayout ll_below_comment;

	// 自定义的适配器
	private MainListViewAdapter mAdapter;
	// handler
	private Handler mHandler;

	// 头像
	private ImageView img_logo;
	// 照相机
	private ImageView img_camera;
	private TextView tv_headName;
	/**
	 * Request code 0 is used for both the gallery pick, which goes through the parent activity,
	 * and the camera capture.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	// 专辑ID
	private String albumId;
	/**
	 * A what of 1 carries a list position as text in obj. For example, obj "2" removes the third
	 * post, and the list is then rebound through a new adapter. Non-numeric text throws
	 * NumberFormatException, and a position outside mList throws IndexOutOfBoundsException.
	 */
	private Handler handler_position = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int p = Integer.parseInt(msg.obj.toString());
				mList.remove(p);
				System.out.println("removed====" + mList.toString());
				mAdapter = new MainListViewAdapter(FriendsCircle.this, mList,
						ll_below_comment, finalBitmap, viewPager,
						handler_position);
				mListView.setAdapter(mAdapter);
				break;

			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pengyouquan);
		// Must come before bindListener, which attaches listeners to img_logo, img_camera and
		// mListView, all found here.
		initViews();
		bindListener();

	}
	@Override
	public void initViews() {
		layout_pyq = (RelativeLayout) findViewById(R.id.layout_pyq);
		mHandler = new Handler();
		mListView = (XListView) findViewById(R.id.ll_main_listView);
		pb_head = (ProgressBar) findViewById(R.id.pb_head);
		// Passed to each adapter, and hidden by onKeyDown while CommonData.ISINPUT is set.
		ll_below_comment = (LinearLayout) findViewById(R.id.ll_below_comment);
			// 得到布局实例化类
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 把xml文件装换为View（将xml布局文件装换为view）
			View addHeaderView = inflater.inflate(R.layout.head_listview,null);
			mReplaceBackground = (RelativeLayout) addHeaderView
					.findViewById(R.id.rl_click_replace_background);
			mReplaceBackground.setOnClickListener(this);
			// The header is added before any setAdapter call, which only happens later in handler
			// or handler_position.
			mListView.addHeaderView(addHeaderView); // 添加头布局
			mListView.setXListViewListener(this);

		img_logo = (ImageView) findViewById(R.id.iv_head_img);
		img_camera = (ImageView) findViewById(R.id.camera);
		tv_headName = (TextView) findViewById(R.id.tv_headName);
		// The nickname and icon come from preferences, with "" when absent.
		tv_headName.setText(SharedPreManager.getInstance().getString("nickName",""));
		finalBitmap.display(img_logo,SharedPreManager.getInstance().getString("userIcon",""));

		// Needs this activity to run inside a parent activity whose layout has circle_viewPager.
		// Without a parent, getParent() returns null and this line throws.
		viewPager = (ViewPager) getParent()
				.findViewById(R.id.circle_viewPager);
		// Runs last, so the reply's use of pb_head and mListView finds them already assigned.
		initDatas();
	}
	/**
	 * Ends both the refresh and the load-more states of the list.
	 */
	private void onLoad() {
		// 首先把上拉加载和下拉刷新都关闭
		mListView.stopRefresh();
		mListView.stopLoadMore();

	}
	@Override
	public void bindListener() {
		img_logo.setOnClickListener(this);
		img_camera.setOnClickListener(this);
		// Returning false leaves the long press unconsumed, so releasing the finger also runs
		// onClick for R.id.camera, which starts MainActivity.
		img_camera.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(FriendsCircle.this,
						PublishedActivity.class);
				startActivity(intent);
				return false;
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view's adapter counts the header rows, which hold no post, and holds
				// the posts shown, which HomeActivity may have replaced. The pop-up opens only
				// for posts by other users, and the event is not consumed.
				FriendCircleModel post = (FriendCircleModel) parent.getAdapter().getItem(position);
				if (post != null && !post.getUserId().equals(SharedPreManager.getInstance().getString("userid",""))) {
					showPopup(2);
					// Kept until the store button is tapped; initStore's request reads the latest
					// value.
					albumId = post.getId();
				}
				return false;
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initDatas() {
		Map<String, String> map = new HashMap<String, String>();
		// Sent with crcCode "0". Replies reach handler with what 0 for an error text and what 1
		// for the JSON body.
		String userId = SharedPreManager.getInstance().getString("userid","");
		map.put("userId", userId);
		map.put("crcCode", "0");
		HttpRequestUtil.sendHttpPostCommonRequest(
				"album/getFriendGroupList", map,
				handler);
			
	}

	// 弹出框样式
	private void showPopup(int mode) {
		// Mode 0 shows the photo-source pop-up, 1 the cover pop-up and 2 the store pop-up. Any
		// other value inits no layout, yet showPopAllLocation still runs. Each call replaces
		// modifyPriceManager, so later dismiss calls act on the newest pop-up.
		modifyPriceManager = new PoPModifyPriceManager();
		// The full display size is passed to init to size the pop-up.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		if (0 == mode) {
			modifyPriceManager.init(FriendsCircle.this, width, height,
					R.layout.popwindow);
			initModifyWidgets();
		} else if (1 == mode) {
			modifyPriceManager.init(FriendsCircle.this, width, height,
					R.layout.popwindow2);
			initModifyCover();
		} else if (2 == mode) {
			modifyPriceManager.init(FriendsCircle.this, width, height,
					R.layout.pop_store);
			initStore();
		}
		modifyPriceManager.showPopAllLocation(layout_pyq, Gravity.CENTER, 0, 0);
	}

	// 添加到专辑的弹出框
	public void initStore() {
		final View view = modifyPriceManager.getView();
		View tv_store = view.findViewById(R.id.tv_store);
		tv_store.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> formData = new HashMap<String, String>();
				formData.put("userId", SharedPreManager.getInstance()
						.getString("userid",""));
				// Stores with type "0" and an empty URL for the album last long-pressed.
				formData.put("storeType", "0");
				formData.put("storeUrl", "");
				formData.put("albumId", albumId);
				HttpRequestUtil.sendHttpPostCommonRequest(
						"storeInfo/updateStoreInfo", formData,
						handler_store);
			}
		});
	}

	// 收藏返回数据的处理
	private Handler handler_store = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// A what of 0 carries an error text to show.
			case 0:
				if (null != msg.obj) {
					ToastUtils.showShortToast(FriendsCircle.this,
							msg.obj.toString());
				}
				break;

			case 1:
				if (null != msg.obj) {
					String jsonData = msg.obj.toString();
					try {
						JSONObject json = new JSONObject(jsonData);
						String resCode = json.getString("resCode");
						// Only resCode "0" dismisses the pop-up. Any other code leaves it open
						// and shows the server's resMessag. A missing resCode throws
						// JSONException, which is only printed.
						if (resCode.equals("0")) {
							ToastUtils.showShortToast(FriendsCircle.this, "收藏成功");
							modifyPriceManager.dismissPop();
						} else {
							ToastUtils.showShortToast(FriendsCircle.this, json.getString("resMessag"));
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

	/**
	 * The pick is started on the parent activity, so its result goes there, not to this class's
	 * empty onActivityResult.
	 */
	private void initModifyCover() {
		View updateForm = modifyPriceManager.getView();
		updateForm.findViewById(R.id.tv_change_cover).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 打开系统相册
						Intent intent_pick = new Intent(Intent.ACTION_PICK);
						intent_pick.setType("image/*");
						getParent().startActivityForResult(intent_pick,
								TAKE_PICTURE);
						modifyPriceManager.dismissPop();
					}
				});
		updateForm.findViewById(R.id.tv_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						modifyPriceManager.dismissPop();
					}
				});
	}

	/**
	 * The album button opens TestPicActivity, and the photograph button runs photo(); both close
	 * the pop-up.
	 */
	private void initModifyWidgets() {
		View updataForm = modifyPriceManager.getView();
		updataForm.findViewById(R.id.tv_album).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FriendsCircle.this,
								TestPicActivity.class);
						startActivity(intent);
						modifyPriceManager.dismissPop();
					}
				});
		updataForm.findViewById(R.id.tv_photograph).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						photo();
						modifyPriceManager.dismissPop();
					}
				});
	}

	/**
	 * Builds a file named after the current time in milliseconds plus ".jpg" at the external
	 * storage root. If createNewFile throws IOException, it makes the parent directories instead.
	 * It stores the absolute path in CommonData.PhotoPath, points the camera's EXTRA_OUTPUT at the
	 * file, and starts the capture with TAKE_PICTURE.
	 */
	public void photo() {
		// 创建封装了 摄像头的intent
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 设置 系统相机存储路径
		File file = new File(Environment.getExternalStorageDirectory(),
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		// 如果路径 不存在 先创建路径
		try {
			file.getParentFile().createNewFile();
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			file.getParentFile().mkdirs();
		}
		CommonData.PhotoPath = file.getAbsolutePath();

		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Left empty, so camera results are not handled in this class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_click_replace_background: // 点击修改背景
			showPopup(1);
			break;
		case R.id.iv_head_img:
			Intent intent_myalbum = new Intent();
			intent_myalbum.putExtra("FLAG", "1");
			// FLAG "1" goes to AlbumActivity through the base class's activityManager.
			activityManager.startNextActivity(intent_myalbum,
					AlbumActivity.class);
			break;
		case R.id.camera:
			Intent intent = new Intent(FriendsCircle.this, MainActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onRefresh() {
		// onLoad stops the refresh animation right away; pb_head alone shows that the request is
		// still pending.
		pb_head.setVisibility(View.VISIBLE);
		initDatas();
		onLoad();
	}

	/**
	 * Loading more does nothing.
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies to every key, not only back. While a comment input is open (CommonData.ISINPUT),
		// the key hides ll_below_comment, clears the flag and is consumed by returning true.
		boolean flag = true;
		if (CommonData.ISINPUT) {
			ll_below_comment.setVisibility(View.GONE);
			CommonData.ISINPUT = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 功能 解析展示的集合
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				pb_head.setVisibility(View.GONE);
				// Both reply branches and the parse-error path hide pb_head and the wait dialog.
				HomeActivity.dismissWaitDialog();
				if (null != msg.obj) {
					ToastUtils.showShortToast(FriendsCircle.this,
							msg.obj.toString());
				}
				break;

			case 1:
				if (null != msg.obj) {
					String jsonData = msg.obj.toString();
					try {
						JSONObject json = new JSONObject(jsonData);
						// getJSONArray throws if albumList is missing or not an array. The
						// previous list then stays shown.
						JSONArray jsonArray = json.getJSONArray("albumList");
						// Compares the array's string form against empty and "null" before
						// parsing.
						if (!StringUtils.isEmpty(jsonArray.toString())
								&& !jsonArray.toString().equals("null")) {
							Gson gson = new Gson();
							Type type = new TypeToken<List<FriendCircleModel>>() {
							}.getType();
							// mList is replaced, not cleared, so handler_position afterwards
							// removes rows from this new list.
							mList = gson.fromJson(jsonArray.toString(), type);
							// mListView is assigned in initViews; this lookup only runs if it is
							// still null.
							if (mListView == null) {
								mListView = (XListView) findViewById(R.id.ll_main_listView);
							}
							mAdapter = new MainListViewAdapter(
									FriendsCircle.this, mList, ll_below_comment,
									finalBitmap, viewPager, handler_position);

							mListView.setAdapter(mAdapter);
							// ISLOADING changes only after a successful parse.
							pb_head.setVisibility(View.GONE);
							HomeActivity.dismissWaitDialog();
							// Set only after a list has been bound.
							CommonData.ISLOADING = true;
						} else {
							LogN.e("parseFromJsonToList",
									"jsonArray  is  null  ");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pb_head.setVisibility(View.GONE);
						HomeActivity.dismissWaitDialog();
					}

				}
				break;
			default:
				break;
			}
		};
	};
}
