/*
 * Loads the user's saved albums and books with one storeInfo/getStoreInfo request and shows them
 * in two lists, showing tv_empty when both lists are empty. Long-pressing an album row opens a
 * confirm dialog, which posts storeInfo/deleteStoreInfo. handler_delete then removes the row held
 * in position_album and refreshes the album adapter when resCode is "0". The delete path needs
 * initDatas to have set adapter and mAlbumList first. The AlertDialog.Builder is kept in a field
 * and reused across dialogs.
 */
package com.brilevia.read.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.model.StoreAlbunModel;
import com.brilevia.read.model.StoreBookModel;
import com.brilevia.read.model.StoreModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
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

public class CollectActivity extends BaseActivity {

	private TextView tv_empty;
	private ListView xl_album;
	private CollectViewAdapter adapter;
	/**
	 * The album row chosen for deletion. It is written in the confirm click and read in
	 * handler_delete when the reply arrives; a second confirm before that reply replaces it.
	 */
	private int position_album;
	private int position_book;

	private ListView xl_book;
	private List<StoreAlbunModel> mAlbumList = new ArrayList<StoreAlbunModel>();
	private List<StoreBookModel> mBookList = new ArrayList<StoreBookModel>();
	private Handler handlerStore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		initViews();
		initDatas();
		bindListener();
	}

	/**
	 * Created lazily and reused. Each use sets the message, title and both buttons again before
	 * show().
	 */
	private AlertDialog.Builder builder;

	private void mAlertTipsDialog_price(String msg) {

		if (builder == null) {
			builder = new AlertDialog.Builder(this);
		}
		builder.setMessage(msg)
				.setTitle("提示")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				}).show();

	}



	@Override
	public void initViews() {
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		xl_album = (ListView) findViewById(R.id.xl_album);
		xl_book = (ListView) findViewById(R.id.xl_book);
	}

	@Override
	public void bindListener() {
		xl_album.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Built with the activity as context the first time any album row is long-pressed.
				if (builder == null) {
					builder = new AlertDialog.Builder(CollectActivity.this);
				}
				// The positive button does nothing beyond closing the dialog; only the negative
				// button sends the delete request.
				builder.setMessage("确定要删除吗？")
						.setTitle("提示")
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

							}
						})
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
						        // Saved so handler_delete knows which row to drop once the server
						        // confirms.
						        position_album = position;
						        Map<String, String> hashMap = new HashMap<String, String>();
								String userId = SharedPreManager.getInstance().getString("userid", "");
								hashMap.put("userId", userId);
								// Appending "" turns the store id into the String value the
								// request map needs.
								hashMap.put("storeId", mAlbumList.get(position).getStoreId()+"");
								// Same fixed crcCode value as the getStoreInfo request in
								// initDatas.
								hashMap.put("crcCode", "7788");
								HttpRequestUtil.sendHttpPostCommonRequest("storeInfo/deleteStoreInfo",
										hashMap, handler_delete);
							}
						}).show();
				// Returning false reports the long-press as not consumed to the ListView.
				return false;
			}
		});
		findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * Handles the delete reply: what=0 toasts the error text. For what=1 the row is removed only
	 * when resCode equals "0"; any other code changes nothing, and a missing key or bad JSON is
	 * caught and printed.
	 */
	Handler	handler_delete = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					ToastUtils.showShortToast(CollectActivity.this, msg.obj.toString());
				}
				break;
			case 1:
				if (msg.obj != null) {
					String json = msg.obj.toString();

					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(json);

						if (jsonObject.getString("resCode").equals("0")) {
							ToastUtils.showShortToast(getApplicationContext(), "删除成功");
							// The adapter was built on this same list object, so removing by the
							// saved index and then notifying is enough to drop the row from the
							// screen.
							mAlbumList.remove(position_album);
							adapter.notifyDataSetChanged();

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
	public void initDatas() {
		// A local handler for the load reply; case 0 and a successful case 1 both dismiss the wait
		// dialog shown below.
		Handler handlerStore = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (msg.obj != null) {
						ToastUtils.showShortToast(CollectActivity.this,
								msg.obj.toString());
					}
					dismissWaitDialog();
					break;
				case 1:
					if (msg.obj != null) {
						String json = msg.obj.toString();
						Gson gson = new Gson();
						Type listType = new TypeToken<StoreModel>() {
						}.getType();
						// The whole body maps to one StoreModel, and the album and book lists are
						// both taken from it.
						StoreModel stModel = gson.fromJson(json, listType);
						mAlbumList = stModel.getStoreList();
						mBookList = stModel.getTableUserFavoriteBookList();
						// tv_empty is made visible only when both lists come back empty.
						if (mAlbumList.size()==0&&mBookList.size()==0) {
							tv_empty.setVisibility(View.VISIBLE);
						}
						// The album adapter is kept in a field so handler_delete can notify it;
						// the book adapter is only held by its ListView.
						adapter = new CollectViewAdapter(
								CollectActivity.this,
								mAlbumList,
								finalBitmap);
						xl_album.setAdapter(adapter);
						CollectBookAdapter adapter_book = new CollectBookAdapter(CollectActivity.this, mBookList, finalBitmap);
						xl_book.setAdapter(adapter_book);
						dismissWaitDialog();
					}
					break;
				}
			}
		};
		// The loading dialog is shown before the request is sent, so it covers the whole round
		// trip.
		showWaitDialog(R.string.common_loading);
		Map<String, String> hashMap = new HashMap<String, String>();
		String userId = SharedPreManager.getInstance().getString("userid", "");
		hashMap.put("userId", userId);
		hashMap.put("crcCode", "7788");
		HttpRequestUtil.sendHttpPostCommonRequest("storeInfo/getStoreInfo",
				hashMap, handlerStore);
	}
	private void deleteStoreInfo(){
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", "76");
		hashMap.put("storeId", "1");
		hashMap.put("crcCode", "7788");
		HttpRequestUtil.sendHttpPostCommonRequest("storeInfo/deleteStoreInfo",
				hashMap, handlerStore);
	}
}
