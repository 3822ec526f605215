/*
 * Hosts a three-page ViewPager whose pages are the decor views of ContactActivity, FriendsCircle
 * and MineActivity, started inside a LocalActivityManager, and keeps the bottom tab row in step
 * with the visible page. On creation it stores the user id from the launching intent, requests the
 * user's profile, caches its fields in SharedPreManager and writes the name and icon into headers
 * on pages 1 and 2. RefreshContact and RefreshCircle reload the contact letter list and the
 * friend-circle feed. onResume calls them when static CommonData flags report a changed icon or
 * name, and then clears those flags. It also handles gallery and crop results, and queues a
 * captured photo for PublishedActivity.
 */
package com.brilevia.read;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevia.read.adapter.MainListViewAdapter;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.contacts.ContactActivity;
import com.brilevia.read.friends.FriendsCircle;
import com.brilevia.read.mine.MineActivity;
import com.brilevia.read.model.ContactsModel;
import com.brilevia.read.model.FriendCircleModel;
import com.brilevia.read.model.GetPerCenterListModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.testpic.Bimp;
import com.brilevia.read.testpic.PublishedActivity;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.LogN;
import com.brilevia.read.utils.StringUtils;
import com.brilevia.read.utils.ToastUtils;
import com.brilevia.read.utils.UriUtils;
import com.brilevia.read.view.XListView;
import com.brilevia.read.widget.letter.LetterBaseListAdapter;
import com.brilevia.read.widget.letter.LetterListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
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

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager mPager;
	private LinearLayout layout_tab_contacts;
	private LinearLayout layout_tab_me;
	private LinearLayout layout_tab_pyq;
	private ImageView img_contacts;
	private ImageView img_me;
	private ImageView img_pyq;
	private TextView tv_contacts;
	private TextView tv_me;
	private TextView tv_pyq;
	/**
	 * Index of the selected tab: 0 contacts, 1 friend circle, 2 me. onClick passes it to
	 * mPager.setCurrentItem.
	 */
	private int currentIndex;
	private LetterListView mLetterListView;
	private String str_QR;
	/**
	 * Runs the three child activities whose windows become the pager's pages. onCreate builds it
	 * before initViews needs it.
	 */
	private LocalActivityManager manager;
	private List<GetPerCenterListModel> mList = new ArrayList<GetPerCenterListModel>();
	/**
	 * Friend-circle feed entries. RefreshCircle replaces the whole list, and handler_position
	 * removes one entry at a time.
	 */
	private List<FriendCircleModel> mFriendList = new ArrayList<FriendCircleModel>();
	private MainListViewAdapter mAdapter;
	private String str_nickName;
	private String str_icon;
	private String str_bookFriendId,str_province,str_area;
	private String str_sign;
	private String str_sex;
	/**
	 * Pager pages in fixed order: 0 contacts, 1 friend circle, 2 me. Several methods reach into
	 * pages 1 and 2 by these indices, so the order set in initPagerViewer must not change.
	 */
	ArrayList<View> list = new ArrayList<View>();
	/**
	 * Contacts parsed and sorted by RefreshContact. ContactAdapter reads this list when it builds
	 * its rows and again for every row it draws.
	 */
	private List<ContactsModel> mList_contact = new ArrayList<ContactsModel>();

	/**
	 * Receives removal requests from MainListViewAdapter, which is given this handler in
	 * RefreshCircle. For what 1, obj carries the row position as text; for example obj "3" removes
	 * the fourth entry of mFriendList, and then the adapter redraws.
	 */
	private Handler handler_position = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int p = Integer.parseInt(msg.obj.toString());
				mFriendList.remove(p);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shared reply handler for the profile request and for the fixed-parameter request helpers
	 * below. what 0 carries a message that is shown as a toast. what 1 carries the response body,
	 * which is parsed as a profile.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					ToastUtils.showShortToast(HomeActivity.this, msg.obj.toString());

				}
				break;
			case 1:
				if (msg.obj != null) {
					String json = msg.obj.toString();
					try {
						JSONObject jsonObject = new JSONObject(json);
						// The raw profile JSON is cached whole under "userInfo" before any field
						// is read, so it is stored even if a later getString throws.
						SharedPreManager.getInstance().setString("userInfo", json);
						str_sign = jsonObject.getString("personSign");
						str_sex = jsonObject.getJSONObject("tableUserBean").getString("userSex");
						// provinceArea counts as absent when its text is empty or the word "null".
						// In that case the province gets a fixed placeholder and str_area keeps
						// its previous value. Otherwise both names come from the nested objects:
						// {"provinceArea":{"areaName":"A"},"cityArea":{"areaName":"B"}} gives
						// province A and area B.
						if(StringUtils.isEmpty(jsonObject.getString("provinceArea"))||jsonObject.getString("provinceArea").equals("null")){
							str_province = "无";
						}else{
							str_province = jsonObject.getJSONObject("provinceArea").getString("areaName");
							str_area = jsonObject.getJSONObject("cityArea").getString("areaName");
						}
						str_nickName = jsonObject.getJSONObject("tableUserBean").getString("nickName");
						str_bookFriendId = jsonObject.getJSONObject("tableUserBean").getString("userRealName");
						str_icon = jsonObject.getJSONObject("tableUserBean").getString("userIcon");
						// The server sends the literal text "null" for a missing icon. The default
						// image URL is then fetched asynchronously; handler_noImg stores it and
						// shows it in both headers.
						if(str_icon.equals("null")){
							Handler handler_noImg = new Handler() {
								public void handleMessage(android.os.Message msg) {
									switch (msg.what) {
									case 0:
										if (msg.obj != null) {
											ToastUtils.showShortToast(HomeActivity.this, msg.obj.toString());

										}
										break;
									case 1:
										if (msg.obj != null) {
											String json = msg.obj.toString();
											try {
												JSONObject jsonObject = new JSONObject(json);
												String str_noImg = jsonObject.getString("noImg");
												str_icon = str_noImg;
												// The default image is stored under both keys.
												// ContactAdapter reads "noImg" for contacts that have
												// no icon of their own.
												SharedPreManager.getInstance().setString("userIcon", str_icon);
												SharedPreManager.getInstance().setString("noImg", str_icon);
												// Both headers are updated as soon as the default
												// image arrives. The display calls made earlier in
												// handler ran with the old cached value.
												finalBitmap.display(list.get(1).findViewById(R.id.iv_head_img), str_icon);
												finalBitmap.display(list.get(2).findViewById(R.id.iv_UserHeader), str_icon);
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
							// Requests the default image with no parameters. The reply reaches
							// handler_noImg later, after the code below has already shown whatever
							// "userIcon" held at that moment.
							HttpRequestUtil.sendHttpPostCommonRequest("config/noImg", null, handler_noImg);
						}else{
							SharedPreManager.getInstance().setString("userIcon", str_icon);
						}
						// Caches the remaining profile fields so other screens can read them
						// through SharedPreManager.
						SharedPreManager.getInstance().setString("usersign", str_sign);
						SharedPreManager.getInstance().setString("userCity", str_area);
						SharedPreManager.getInstance().setString("userPro", str_province);
						SharedPreManager.getInstance().setString("userBookId", str_bookFriendId);
						SharedPreManager.getInstance().setString("usersex", str_sex);

						// An empty nickname is replaced with a fixed placeholder before it is
						// cached, so both name headers always get some text.
						if (StringUtils.isEmpty(str_nickName)) {
							str_nickName = "未设置昵称";
						}

						SharedPreManager.getInstance().setString("nickName", str_nickName);
						// The headers are filled from the cache rather than from the locals, so
						// every setString above must come before them.
						finalBitmap.display(list.get(1).findViewById(R.id.iv_head_img),
								SharedPreManager.getInstance().getString("userIcon", ""));
						((TextView) list.get(1).findViewById(R.id.tv_headName))
								.setText(SharedPreManager.getInstance().getString("nickName", ""));
						((TextView) list.get(2).findViewById(R.id.tv_UserName))
								.setText(SharedPreManager.getInstance().getString("nickName", ""));
						String shuyou = SharedPreManager.getInstance().getString("userBookId", "");
						// The book-friend id line shows a placeholder when the cached value is
						// empty or the literal "null".
						if(StringUtils.isEmpty(shuyou)||shuyou.equals("null")){
							((TextView)list.get(2).findViewById(R.id.tv_UserId)).setText("无");
						}else{
							((TextView)list.get(2).findViewById(R.id.tv_UserId)).setText(shuyou);
						}
						finalBitmap.display(list.get(2).findViewById(R.id.iv_UserHeader),
								SharedPreManager.getInstance().getString("userIcon", ""));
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The user id must be stored before initDatas runs, because getCenter and both refresh
		// methods read "userid" from SharedPreManager.
		SharedPreManager.getInstance().setString("userid", getIntent().getStringExtra("UserID"));
		System.out.println("homeId =" + getIntent().getStringExtra("UserID"));
		manager = new LocalActivityManager(this, true);

		// dispatchCreate must run before initViews, because initPagerViewer starts the child
		// activities through this manager.
		manager.dispatchCreate(savedInstanceState);
		// initViews fills list before initDatas sends the profile request, whose handler writes
		// into pages 1 and 2.
		initViews();
		initDatas();
		bindListener();
	}

	/**
	 * Requests the current user's profile. Case 1 of handler processes the reply.
	 */
	private void getCenter() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", SharedPreManager.getInstance().getString("userid", ""));

		hashMap.put("crcCode", "1");

		HttpRequestUtil.sendHttpPostCommonRequest("message/getPsersonInfo", hashMap, handler);

	}

	/**
	 * Each request helper from here to updateCenterInfo posts fixed parameters to its endpoint and
	 * routes the reply to handler, whose case 1 parses it as a profile.
	 */
	private void uploadFile() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("【", "");

		hashMap.put("fileName", "userid");

		hashMap.put("】", "");

		HttpRequestUtil.sendHttpPostCommonRequest("upload/uploadFile", hashMap, handler);

	}

	private void updatestoreinfo() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "10");

		hashMap.put("storeId", "7");

		hashMap.put("storeType", "0");

		hashMap.put("storeUrl", "http//www.sohu.com");

		hashMap.put("albumId", "0");

		hashMap.put("crcCode", "0");

		HttpRequestUtil.sendHttpPostCommonRequest("storeInfo/updateStoreInfo", hashMap, handler);

	}

	private void getStoreInfo() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "76");

		hashMap.put("crcCode", "7788");

		HttpRequestUtil.sendHttpPostCommonRequest("storeInfo/getStoreInfo", hashMap, handler);

	}

	private void deleteStoreInfo() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "76");

		hashMap.put("storeId", "1");

		hashMap.put("crcCode", "7788");

		HttpRequestUtil.sendHttpPostCommonRequest("storeInfo/deleteStoreInfo", hashMap, handler);

	}

	private void getContacts() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "18");

		HttpRequestUtil.sendHttpPostCommonRequest("message/index", hashMap, handler);

	}

	private void getTag() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "18");

		HttpRequestUtil.sendHttpPostCommonRequest("tag/index", hashMap, handler);

	}

	private void getFriends() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("labelId", "27");

		hashMap.put("crcCode", "0");

		HttpRequestUtil.sendHttpPostCommonRequest("tag/getFriends", hashMap, handler);

	}

	private void addTag() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "1");

		hashMap.put("labelName", "test");

		hashMap.put("friendIds", "3;6");

		HttpRequestUtil.sendHttpPostCommonRequest("tag/addTag", hashMap, handler);

	}

	private void updateTag() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("labelId", "29");

		hashMap.put("labelName", "testq");

		hashMap.put("userId", "1");

		hashMap.put("friendIds", "2;3");

		HttpRequestUtil.sendHttpPostCommonRequest("tag/updateTag", hashMap, handler);

	}

	private void deleteTag() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("labelId", "27");

		HttpRequestUtil.sendHttpPostCommonRequest("tag/deleteTag", hashMap, handler);

	}

	private void findAlbumByUserId() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "10");

		hashMap.put("crcCode", "0");

		HttpRequestUtil.sendHttpPostCommonRequest("album/findAlbumByUserId", hashMap, handler);

	}

	private void delUserAlbum() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "10");

		hashMap.put("albumId", "1");

		hashMap.put("crcCode", "0");

		HttpRequestUtil.sendHttpPostCommonRequest("album/delUserAlbum", hashMap, handler);

	}

	private void publishAlbum() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "10");

		hashMap.put("albumImg", "http://www.baidu.com/aaa.jpg");

		hashMap.put("albumType", "1");

		hashMap.put("crcCode", "0");

		HttpRequestUtil.sendHttpPostCommonRequest("album/publishAlbum", hashMap, handler);

	}

	private void addComment() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "10");

		hashMap.put("albumId", "1");

		hashMap.put("toUserId", "1");

		hashMap.put("content", "hello");

		hashMap.put("commentType", "1");

		hashMap.put("crcCode", "0");

		HttpRequestUtil.sendHttpPostCommonRequest("album/addComment", hashMap, handler);

	}

	private void deleteComment() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "10");

		hashMap.put("albumId", "1");

		hashMap.put("commentId", "1");

		hashMap.put("crcCode", "0");

		HttpRequestUtil.sendHttpPostCommonRequest("album/deleteComment", hashMap, handler);

	}

	private void getfriendgrouplist() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "18");

		hashMap.put("crcCode", "0");

		HttpRequestUtil.sendHttpPostCommonRequest("album/getFriendGroupList", hashMap, handler);

	}

	private void getReadbook() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "10");

		hashMap.put("crcCode", "0");

		HttpRequestUtil.sendHttpPostCommonRequest("bookCenter/getReadBook", hashMap, handler);

	}

	/**
	 * Sends no parameters, so HttpRequestUtil receives null in place of a map.
	 */
	private void getLeader() {

		HttpRequestUtil.sendHttpPostCommonRequest("bookCenter/getLeadReaders", null, handler);

	}

	private void getRecommendBook() {

		HttpRequestUtil.sendHttpPostCommonRequest("bookCenter/getRecommendBook", null, handler);

	}

	private void updateCenterInfo() {

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("userId", "userid");

		hashMap.put("userIcon", "3.jpg");

		hashMap.put("email", "reader@mail.example");

		hashMap.put("userSex", "200");

		hashMap.put("userDepartName", "testdept");

		hashMap.put("userPosition", "manage");

		hashMap.put("userLevel", "10");

		hashMap.put("userLoginDev", "android");

		hashMap.put("nickName", "tester");

		hashMap.put("userName", "reader@mail.example");

		hashMap.put("albumRemind", "0");

		hashMap.put("albumCover", "http://sohu.com/aaa.jpg");

		hashMap.put("crcCode", "0");

		HttpRequestUtil.sendHttpPostCommonRequest("percentCenter/updatePercentCenterInfo", hashMap, handler);

	}

	@Override
	public void initViews() {
		// Must run first, because it fills list and mLetterListView below is taken from page 0.
		initPagerViewer();

		layout_tab_contacts = (LinearLayout) findViewById(R.id.tab_kinds_layout);
		layout_tab_pyq = (LinearLayout) findViewById(R.id.tab_near_layout);
		layout_tab_me = (LinearLayout) findViewById(R.id.tab_person_layout);

		img_contacts = (ImageView) findViewById(R.id.tab_kinds_btn);
		img_pyq = (ImageView) findViewById(R.id.tab_near_btn);
		img_me = (ImageView) findViewById(R.id.tab_person_btn);

		tv_contacts = (TextView) findViewById(R.id.tab_kinds_textview);
		tv_pyq = (TextView) findViewById(R.id.tab_near_textview);
		tv_me = (TextView) findViewById(R.id.tab_person_textview);
		// Tab 0 is marked selected here to match setCurrentItem(0) in initPagerViewer. The page
		// listener is attached only after that call, so it does not set this state.
		tv_contacts.setSelected(true);
		img_contacts.setSelected(true);
		mLetterListView = (LetterListView) list.get(0).findViewById(R.id.letterListView);
	}

	@Override
	public void bindListener() {
		layout_tab_contacts.setOnClickListener(this);
		layout_tab_pyq.setOnClickListener(this);
		layout_tab_me.setOnClickListener(this);

	}

	@Override
	public void initDatas() {
		// At start-up this activity sends only the profile request.
		getCenter();

	}

	private void initPagerViewer() {
		mPager = (ViewPager) findViewById(R.id.main_view_pager);

		Intent intent1 = new Intent(this, ContactActivity.class);
		list.add(getView("0", intent1));
		Intent intent2 = new Intent(this, FriendsCircle.class);
		list.add(getView("1", intent2));
		Intent intent3 = new Intent(this, MineActivity.class);
		list.add(getView("2", intent3));

		mPager.setAdapter(new MyPagerAdapter(list));
		mPager.setCurrentItem(0);
		// Keeps the tab row in step when the user swipes. onClick sets the same state when the
		// user taps.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				System.out.println("onPageSelected=" + position);
				if (position == 0) {
					currentIndex = 0;
					tv_contacts.setSelected(true);
					tv_pyq.setSelected(false);
					tv_me.setSelected(false);

					img_contacts.setSelected(true);
					img_pyq.setSelected(false);
					img_me.setSelected(false);
				} else if (position == 1) {
					currentIndex = 1;

					tv_contacts.setSelected(false);
					tv_pyq.setSelected(true);
					tv_me.setSelected(false);

					img_contacts.setSelected(false);
					img_pyq.setSelected(true);
					img_me.setSelected(false);
					// ISLOADING becomes true once RefreshCircle has loaded the feed. Until that
					// first load, selecting the circle tab shows the wait dialog.
					if (!CommonData.ISLOADING) {
						showWaitDialog(R.string.common_loading);
					}

				} else if (position == 2) {
					currentIndex = 2;

					tv_contacts.setSelected(false);
					tv_pyq.setSelected(false);
					tv_me.setSelected(true);

					img_contacts.setSelected(false);
					img_pyq.setSelected(false);
					img_me.setSelected(true);

				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private View getView(String id, Intent intent) {
		// startActivity returns the child's Window, and its decor view becomes the page. The id
		// string is the key for the child within the manager.
		return manager.startActivity(id, intent).getDecorView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_kinds_layout:
			currentIndex = 0;

			tv_contacts.setSelected(true);
			tv_pyq.setSelected(false);
			tv_me.setSelected(false);

			img_contacts.setSelected(true);
			img_pyq.setSelected(false);
			img_me.setSelected(false);
			break;
		case R.id.tab_near_layout:
			currentIndex = 1;

			tv_contacts.setSelected(false);
			tv_pyq.setSelected(true);
			tv_me.setSelected(false);

			img_contacts.setSelected(false);
			img_pyq.setSelected(true);
			img_me.setSelected(false);

			break;
		case R.id.tab_person_layout:
			currentIndex = 2;

			tv_contacts.setSelected(false);
			tv_pyq.setSelected(false);
			tv_me.setSelected(true);

			img_contacts.setSelected(false);
			img_pyq.setSelected(false);
			img_me.setSelected(true);

			break;
		default:
			break;
		}
		mPager.setCurrentItem(currentIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A gallery pick is handed on to the crop activity, and the crop result returns under
		// PHOTO_REQUEST_CUT. A null data does nothing in either branch.
		if (requestCode == CommonData.PHOTO_REQUEST_GALLERY) {

			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == CommonData.PHOTO_REQUEST_CUT) {
			if (data != null) {
				// The crop request sets return-data, so the cropped bitmap arrives in the "data"
				// extra. It is shown as the cover on page 1.
				Bitmap bitmap = data.getParcelableExtra("data");
				ImageView iv_cover = (ImageView) list.get(1).findViewById(R.id.img_fr_cover);
				iv_cover.setImageBitmap(bitmap);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void crop(Uri uri) {
		// Builds a system crop intent. Its result comes back to onActivityResult under
		// PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		UriUtils.resolve(this, uri, intent);
		intent.putExtra("crop", "true");// 可裁剪
		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 180);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CommonData.PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Other screens set these static flags after the user changes the icon or the name. Each
		// flag is cleared once the headers and both lists have been refreshed, so the work happens
		// once per change.
		if (CommonData.ISUPLOADICON) {
			finalBitmap.display((ImageView) list.get(1).findViewById(R.id.iv_head_img),
					SharedPreManager.getInstance().getString("userIcon", ""));
			finalBitmap.display((ImageView) list.get(2).findViewById(R.id.iv_UserHeader),
					SharedPreManager.getInstance().getString("userIcon", ""));
			RefreshCircle();

			RefreshContact();
			CommonData.ISUPLOADICON = false;

		}
		if (CommonData.ISUPLOADNAME) {

			((TextView) list.get(1).findViewById(R.id.tv_headName))
					.setText(SharedPreManager.getInstance().getString("nickName", ""));
			((TextView) list.get(2).findViewById(R.id.tv_UserName))
					.setText(SharedPreManager.getInstance().getString("nickName", ""));
			RefreshCircle();
			RefreshContact();
			CommonData.ISUPLOADNAME = false;
		}

		// CircleReFresh is not cleared here, so the feed reloads on every resume for as long as
		// the flag stays set.
		if (CommonData.CircleReFresh) {
			RefreshCircle();
		}
		// A photo path left in CommonData is checked on resume. A zero-length file is deleted.
		// Otherwise the path is queued in Bimp.drr and the publish screen opened, but only while
		// fewer than 9 images are queued. With 8 queued, this path becomes the ninth; with 9
		// queued, nothing happens.
		if (!TextUtils.isEmpty(CommonData.PhotoPath)) {
			File f = new File(CommonData.PhotoPath);
			if (f.length() <= 0) {
				f.delete();
			} else {
				if (Bimp.drr.size() < 9) {
					Bimp.drr.add(CommonData.PhotoPath);
					startActivity(new Intent(this, PublishedActivity.class));

				}
			}
		}
	}

	/**
	 * Destroys the three child activities, and clears the cached profile keys and the loaded flag,
	 * so the next HomeActivity fetches and displays everything afresh.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing is passed on, so the child activities learn whether this is a final finish.
		manager.dispatchDestroy(isFinishing());
		CommonData.ISLOADING = false;
		SharedPreManager.getInstance().setString("userIcon", "");
		SharedPreManager.getInstance().setString("nickName", "");
		SharedPreManager.getInstance().setString("userBookId", "");
		SharedPreManager.getInstance().setString("userInfo", "");
	}

	/**
	 * Reloads the contact list and rebuilds the letter adapter. mList_contact is replaced, not
	 * appended to, and it is sorted by ContactsModel's own ordering before ContactAdapter reads it.
	 */
	public void RefreshContact() {
		/** 获取联系人列表 **/
		Handler handlerStore = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					dismissWaitDialog();
					if (msg.obj != null) {
						ToastUtils.showShortToast(HomeActivity.this, msg.obj.toString());

					}
					break;
				case 1:
					if (msg.obj != null) {
						String json = msg.obj.toString();

						try {
							// org.json's getJSONArray throws JSONException when userBeanList is
							// missing, and the catch below then dismisses the dialog.
							JSONArray jsonArray = new JSONObject(json).getJSONArray("userBeanList");

							if (jsonArray == null) {
								LogN.e("parseFromJsonToList", "jsonArray  is  null  ");

							} else {
								Gson gson = new Gson();
								Type listType = new TypeToken<List<ContactsModel>>() {
								}.getType();
								mList_contact = gson.fromJson(jsonArray.toString(), listType);

								Collections.sort(mList_contact);

								System.out.println("contact=" + mList_contact.toString());
								// If the list view was not found on page 0, it is looked up in
								// this activity's own content view.
								if (mLetterListView == null) {
									mLetterListView = (LetterListView) findViewById(R.id.letterListView);
								}
								// ContactAdapter reads mList_contact in its constructor, so it
								// must be created after the list is replaced and sorted.
								mLetterListView.setAdapter(new ContactAdapter());
								dismissWaitDialog();

							}
						} catch (JSONException e) {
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

		// The dialog stays up until a reply arrives. Case 0, a parsed list or a JSON error each
		// dismiss it.
		showWaitDialog(R.string.common_loading);

		Map<String, String> hashMap = new HashMap<String, String>();

		String userId = SharedPreManager.getInstance().getString("userid", "");
		hashMap.put("userId", userId);

		HttpRequestUtil.sendHttpPostCommonRequest("message/index", hashMap, handlerStore);

	}

	public void RefreshCircle() {
		// Loads the friend-circle feed for the stored user and binds it to the list on page 1
		// through a new MainListViewAdapter.
		Handler handler_friend = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					dismissWaitDialog();
					if (msg.obj != null) {
						ToastUtils.showShortToast(HomeActivity.this, msg.obj.toString());

					}
					break;
				case 1:
					// Unlike RefreshContact, this handler dismisses the dialog as soon as a
					// success reply arrives, before any parsing.
					dismissWaitDialog();
					if (msg.obj != null) {
						String json = msg.obj.toString();

						try {
							JSONArray jsonArray = new JSONObject(json).getJSONArray("albumList");

							if (jsonArray == null) {
								LogN.e("parseFromJsonToList", "jsonArray  is  null  ");

							} else {
								Gson gson = new Gson();
								Type listType = new TypeToken<List<FriendCircleModel>>() {
								}.getType();
								mFriendList = gson.fromJson(jsonArray.toString(), listType);

								LinearLayout ll_below_comment = (LinearLayout) list.get(1)
										.findViewById(R.id.ll_below_comment);

								// This pager is found in this activity's view tree, not through
								// list, and is handed to the adapter together with
								// handler_position.
								ViewPager viewPager = (ViewPager) findViewById(R.id.circle_viewPager);

								mAdapter = new MainListViewAdapter(HomeActivity.this, mFriendList, ll_below_comment,
										finalBitmap,viewPager,handler_position);
								((XListView) list.get(1).findViewById(R.id.ll_main_listView)).setAdapter(mAdapter);
								// Marks the feed as loaded, which stops onPageSelected from
								// showing the wait dialog on tab 1. onDestroy resets the flag.
								CommonData.ISLOADING = true;

							}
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

		showWaitDialog(R.string.common_loading);

		Map<String, String> hashMap = new HashMap<String, String>();

		String userId = SharedPreManager.getInstance().getString("userid", "");
		hashMap.put("userId", userId);
		hashMap.put("crcCode", "0");

		HttpRequestUtil.sendHttpPostCommonRequest("album/getFriendGroupList", hashMap, handler_friend);
	}

	/**
	 * Feeds LetterListView with display names as NameValuePair items. A contact's key is its index
	 * in mList_contact, and letter headers use LETTER_KEY, which isLetter uses to tell the two
	 * kinds apart.
	 */
	class ContactAdapter extends LetterBaseListAdapter<NameValuePair> {

		private static final String LETTER_KEY = "letter";

		public ContactAdapter() {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			for (int i = 0; i < mList_contact.size(); i++) {
				// The display name is the nickname, or the user name when the nickname is empty.
				// For example, nickName "" with userName "amy" gives "amy". getContainerView
				// applies the same rule to match rows back to contacts.
				String name = mList_contact.get(i).getNickName();
				if (StringUtils.isEmpty(name)) {
					name = mList_contact.get(i).getUserName();
				}
				NameValuePair nvp = new BasicNameValuePair(i + "", name);
				list.add(nvp);
			}

			// Contact keys are index strings such as "0" or "12", so they can never equal
			// LETTER_KEY, which marks the header items made by create.
			setContainerList(list);
		}

		@Override
		public Object getItem(int position) {
			// Here list is the adapter's inherited list of NameValuePair rows, as the getValue
			// calls on its elements show. It hides the activity's page list of the same name.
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

		@SuppressWarnings("deprecation")
		@Override
		public View getLetterView(int position, View convertView, ViewGroup parent) {
			// Header rows are plain TextViews built in code. A recycled view is reused, and only
			// its text changes.
			if (convertView == null) {
				convertView = new TextView(HomeActivity.this);
				((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
				convertView.setBackgroundColor(getResources().getColor(R.color.gray_main));
				((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
				((TextView) convertView)
						.setPadding(getResources().getDimensionPixelSize(R.dimen.common_10), 0, 0, 0);
				((TextView) convertView)
						.setHeight(getResources().getDimensionPixelSize(R.dimen.letter_list_item_height));
			}
			((TextView) convertView).setText(list.get(position).getValue());
			return convertView;
		}

		@Override
		public View getContainerView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; the passed convertView is not reused.
			convertView = View.inflate(HomeActivity.this, R.layout.item_contact, null);

			TextView tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			ImageView img_contact = (ImageView) convertView.findViewById(R.id.img_contact);

			// Each row is matched to a contact by display name, scanning every contact. When two
			// contacts share a name, each match rewrites the row and the last one wins.
			for (int i = 0; i < mList_contact.size(); i++) {
				ContactsModel contactsModel = mList_contact.get(i);
				String name = contactsModel.getNickName();
				if (StringUtils.isEmpty(name)) {
					name = contactsModel.getUserName();
				}
				if (name.equals(list.get(position).getValue())) {
					String userIcon = mList_contact.get(i).getUserIcon();
					// An empty icon falls back to the default image that the profile handler
					// cached under "noImg".
					if(!StringUtils.isEmpty(userIcon)){
						finalBitmap.display(img_contact, userIcon);}
					else{
						finalBitmap.display(img_contact, SharedPreManager.getInstance().getString("noImg", ""));
					}

					tv_contact.setText(name);
					convertView.setTag(name);
				}

			}

			return convertView;
		}
	}
}
