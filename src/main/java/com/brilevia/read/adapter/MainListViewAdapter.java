/*
 * Feeds a list view with friend-circle posts held in mList, inflating a fresh row on each getView
 * call and filling in avatar, name, time, text, images, likes and comments. Each row splits its
 * post's comments by commentType: "0" goes to the comment list and any other value to the like
 * grid. Row actions send a request through HttpRequestUtil with a Handler that gets what 0 with
 * text to toast, or what 1 with the JSON reply. After a like, unlike, comment or reply succeeds,
 * the group list is fetched again, mList is replaced and the row's lists are rebuilt in place.
 */
package com.brilevia.read.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.friends.ImageActivity;
import com.brilevia.read.mine.AlbumActivity;
import com.brilevia.read.model.CommentModel;
import com.brilevia.read.model.FriendCircleModel;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.LogN;
import com.brilevia.read.utils.StringUtils;
import com.brilevia.read.utils.ToastUtils;
import com.brilevia.read.view.CommentListView;
import com.brilevia.read.view.CustomDialog;
import com.brilevia.read.view.GridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ztt.afinal.FinalBitmap;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainListViewAdapter extends BaseAdapter {
	/**
	 * Input bar owned by the hosting screen and shared by every row. Replies and new comments show
	 * it, point its send button at the row last tapped, and hide it again once the server accepts
	 * the text.
	 */
	private LinearLayout ll_below;
	private Context context;
	private List<FriendCircleModel> mList;
	private LayoutInflater inflater;
	private FinalBitmap finalBitmap;
	/**
	 * Index into the like list of the current user's like, written by showLikeCommentPopup and
	 * read when the unlike request is built.
	 */
	private int zanIndex;
	/**
	 * Index of the comment being deleted. It is stored just before the delete request goes out, so
	 * the reply handler knows which entry of the comment list to remove.
	 */
	private int position_pl;
	/**
	 * Handler from the owner that receives what 1 with the row position once a post has been
	 * deleted on the server.
	 */
	private Handler handler_position;
	/**
	 * Like/comment menu from the most recent showLikeCommentPopup call. Its click listeners
	 * dismiss it through this field.
	 */
	PopupWindow popupWindow;
	private ViewPager viewPager;
	/**
	 * Read once when the adapter is created and then sent as the acting user in most requests.
	 * Some checks below read the preference again instead of using this copy.
	 */
	String userId = SharedPreManager.getInstance()
			.getString("userid", "");
	private AlertDialog.Builder builder;

	/**
	 * The list is kept as given, not copied. The inflater is taken from the same context that
	 * later starts activities and shows dialogs.
	 */
	public MainListViewAdapter(Context context, List<FriendCircleModel> list,
			LinearLayout ll_below, FinalBitmap finalBitmap, ViewPager viewPager,
			Handler handler_position) {
		this.context = context;
		this.mList = list;
		this.ll_below = ll_below;
		this.finalBitmap = finalBitmap;
		this.viewPager = viewPager;
		this.handler_position = handler_position;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		// Depends on mList, which response handlers reassign to a newly parsed list, so the count
		// follows the latest server reply.
		return mList.size();
	}

	/**
	 * Rows are read by position straight from mList. getItemId carries no data.
	 */
	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	/**
	 * Fetches the full group list again, replaces mList with it and rebuilds the comment list and
	 * like grid for one row only. Unlike the handlers in getView it does not call
	 * notifyDataSetChanged.
	 */
	public void displayData(final int position,final CommentListView mListView,final GridView mGridView){
		Handler handler_data = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// what 0 carries a message for the user, such as a network error, and it is shown
				// as a toast.
				case 0:
					if (msg.obj != null) {
						ToastUtils.showShortToast(context, msg.obj.toString());
					}
					break;
				case 1:
					if (msg.obj != null) {
						String json = msg.obj.toString();
						try {
							JSONObject jsonObject = new JSONObject(json);
							// getJSONArray throws JSONException when "albumList" is absent. The
							// catch below only prints the stack trace, so the views keep their old
							// adapters.
							JSONArray jsonArray = jsonObject
									.getJSONArray("albumList");
							if (jsonArray == null) {
								LogN.e("parseFromJsonToList",
										"jsonArray  is  null  ");
							} else {
								Gson gson = new Gson();
								Type listType = new TypeToken<List<FriendCircleModel>>() {
								}.getType();
								mList = gson.fromJson(jsonArray.toString(),
										listType);
								List<CommentModel> mNewZanList = new ArrayList<CommentModel>();
								List<CommentModel> mNewPlList = new ArrayList<CommentModel>();
								// position refers to the old list, so it must still be in range in
								// the newly parsed list or get throws.
								List<CommentModel> mComList = mList.get(
										position).getCommentList();
								// Comment type "0" is a text comment and goes to the list view.
								// Anything else counts as a like and is shown in the avatar grid.
								// This matches the commentType values sent to album/addComment
								// below.
								for (int i = 0; i < mComList.size(); i++) {
									if (mComList.get(i).getCommentType()
											.equals("0")) {
										mNewPlList.add(mComList.get(i));
									} else {
										mNewZanList.add(mComList.get(i));
									}
								}
								mListView
										.setAdapter(new CommentListViewAdapter(
												context, mNewPlList));
								mGridView
										.setAdapter(new HeadCommentGridViewAdapter(
												context, mNewZanList));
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
		hashMap.put("userId", userId);
		hashMap.put("crcCode", "0");
		HttpRequestUtil.sendHttpPostCommonRequest("album/getFriendGroupList", hashMap,
				handler_data);
	}
	@Override
	public View getView(final int arg0, View convertView, ViewGroup arg2) {
		System.out.println("===================="+mList.size());
		final int position = arg0;
		View view = inflater.inflate(R.layout.listview_main_item, null);
		final ImageView img_logo = (ImageView) view.findViewById(R.id.img_logo);
		final GridView mGridView = (GridView) view
				.findViewById(R.id.gv_comment_head);
		final GridView mImgGridView = (GridView) view
				.findViewById(R.id.gv_listView_main_gridView);
		ImageView iv_grid = (ImageView) view.findViewById(R.id.iv_grid);
		final GridView mFourGridView = (GridView) view
				.findViewById(R.id.gv_listView_four);
		final CommentListView mListView = (CommentListView) view
				.findViewById(R.id.lv_item_listView);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		final TextView tv_content = (TextView) view
				.findViewById(R.id.tv_content);
		final Button btn_do = (Button) view.findViewById(R.id.btn_do);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		TextView tv_delete_content = (TextView) view
				.findViewById(R.id.tv_delete_content);

		// Both an empty icon and the literal text "null" fall back to the image URL saved under
		// the "noImg" preference.
		if (StringUtils.isEmpty(mList.get(position).getUserIcon())
				|| mList.get(position).getUserIcon().equals("null")) {
			finalBitmap.display(
					img_logo,
					SharedPreManager.getInstance()
							.getString("noImg", ""));
		} else {
			finalBitmap.display(img_logo, mList.get(position).getUserIcon());
		}

		mGridView.setVisibility(View.VISIBLE);
		mImgGridView.setVisibility(View.VISIBLE);
		// Only the author of the post gets the delete link. The author is matched against the
		// stored user id.
		if (mList.get(position).getUserId().equals(SharedPreManager
				.getInstance().getString("userid", ""))) {
			tv_delete_content.setVisibility(View.VISIBLE);
			tv_delete_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Handler handlerDeleteComent = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0:
								BaseActivity.dismissWaitDialog();
								if (msg.obj != null) {
									ToastUtils.showShortToast(context,
											msg.obj.toString());
								}
								break;
							case 1:
								if (msg.obj != null) {
									String json = msg.obj.toString();
									try {
										JSONObject jsonObject = new JSONObject(
												json);
										String resCode = jsonObject
												.getString("resCode");
										// resCode "0" means the server deleted the post. The row
										// is not removed here; its position is sent to
										// handler_position and the owner updates the list.
										if (resCode.equals("0")) {
											Message msg1 = new Message();
											msg1.what = 1;
											msg1.obj = position;
											handler_position.sendMessage(msg1);
											BaseActivity.dismissWaitDialog();
										} else {
											BaseActivity.dismissWaitDialog();
											ToastUtils.showShortToast(context, "删除失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								break;
							}
						}
					};
					((BaseActivity)context).showWaitDialog(R.string.common_loading);
					Map<String, String> hashMap = new HashMap<String, String>();
					hashMap.put(
							"userId",
							SharedPreManager.getInstance()
									.getString("userid", ""));
					// The post is identified by its own id, and the stored user id goes with it as
					// the requester.
					hashMap.put("albumId", mList.get(position).getId());
					HttpRequestUtil
							.sendHttpPostCommonRequest("album/delUserAlbum",
									hashMap, handlerDeleteComent);
				}
			});
		}

		tv_content.setText(mList.get(arg0).getAlbumContent());
		String name = mList.get(arg0).getNickName();
		if (StringUtils.isEmpty(name)) {
			name = mList.get(arg0).getUserName();
		}
		tv_name.setText(name);
		// Formats in the device's default time zone. A modifyTime of 0 would print as 1970-01-01
		// 00:00:00 on a UTC device.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// modifyTime is taken as epoch milliseconds. SimpleDateFormat.format accepts a Number and
		// uses its long value.
		Long time = new Long(mList.get(arg0).getModifyTime());
		String d = format.format(time);
		tv_time.setText(d);
		if (!StringUtils.isEmpty(mList.get(arg0).getAlbumImgUrl())) {
			// Image URLs come in one string separated by semicolons. For example,
			// "a.jpg;b.jpg;c.jpg" gives three entries. String.split drops trailing empty parts, so
			// "a.jpg;b.jpg;" gives two.
			String[] imgArray = mList.get(arg0).getAlbumImgUrl().split(";");
			List<String> mListImg = new ArrayList<String>();
			for (int i = 0; i < imgArray.length; i++) {
				mListImg.add(imgArray[i]);
			}
			// One image shows in the single ImageView, exactly four use the dedicated four-image
			// grid, and any other count uses the general grid. The two grid views share
			// GridViewAdapter.
			if (mListImg.size() == 1) {
				finalBitmap.display(iv_grid, mListImg.get(0));
				iv_grid.setVisibility(View.VISIBLE);
				mImgGridView.setVisibility(View.GONE);
			} else if(mListImg.size() == 4){
				mFourGridView.setAdapter(new GridViewAdapter(context,
						mListImg, finalBitmap));
				iv_grid.setVisibility(View.GONE);
				mImgGridView.setVisibility(View.GONE);
				mFourGridView.setVisibility(View.VISIBLE);
			} else {
				mImgGridView.setAdapter(new GridViewAdapter(context, mListImg,
						finalBitmap));
				iv_grid.setVisibility(View.GONE);
			}
			// Both grids open the viewer with the whole semicolon-separated string and the tapped
			// index, so the viewer can begin at that image.
			mImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("ImgList",
							mList.get(position).getAlbumImgUrl());
					intent.putExtra("INDEX", arg2);
					context.startActivity(intent);
				}
			});
			
			mFourGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("ImgList",
							mList.get(position).getAlbumImgUrl());
					intent.putExtra("INDEX", arg2);
					context.startActivity(intent);
				}
			});

			// The single image opens the viewer with no INDEX extra.
			iv_grid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("ImgList",
							mList.get(position).getAlbumImgUrl());
					context.startActivity(intent);
				}
			});
		}
		// The author id is captured when the row is built. Name and icon are read from mList at
		// click time, so they follow a reload of the list.
		final String id = mList.get(arg0).getUserId();
		img_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AlbumActivity.class);
				intent.putExtra("ID", id);
				intent.putExtra("FLAG", "0");
				String name = mList.get(position).getNickName();
				if(StringUtils.isEmpty(name)){
					name = mList.get(position).getUserName();
				};
				intent.putExtra("NAME", name);
				intent.putExtra("ICON", mList.get(position).getUserIcon());
				context.startActivity(intent);
			}
		});
		// The two lists are final because the like popup and the response handlers clear and
		// refill these same objects and then attach new adapters to them.
		List<CommentModel> mCommentList = mList.get(arg0).getCommentList();
		final List<CommentModel> mZanList = new ArrayList<CommentModel>();
		final List<CommentModel> mPlList = new ArrayList<CommentModel>();
		for (int i = 0; i < mCommentList.size(); i++) {
			if (mCommentList.get(i).getCommentType().equals("0")) {
				mPlList.add(mCommentList.get(i));
			} else {
				mZanList.add(mCommentList.get(i));
			}
		}

		mGridView.setAdapter(new HeadCommentGridViewAdapter(context, mZanList));
		mListView.setAdapter(new CommentListViewAdapter(context, mPlList));
		// The popup gets this row's views and lists so that after a like or comment it can refresh
		// this row without rebuilding the whole list view.
		btn_do.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLikeCommentPopup(btn_do,position,mGridView,mListView,mPlList,mZanList);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				// The comment list is rebuilt from mList when the item is clicked. arg2 is an
				// index into its type-"0" entries, which keep the same order as the comments
				// shown.
				List<CommentModel> mComList = mList.get(
						position).getCommentList();
				List<CommentModel> mNewZanList = new ArrayList<CommentModel>();
				List<CommentModel> mNewPlList = new ArrayList<CommentModel>();
				for (int i = 0; i < mComList.size(); i++) {
					if (mComList.get(i).getCommentType()
							.equals("0")) {
						mNewPlList.add(mComList.get(i));
					} else {
						mNewZanList.add(mComList.get(i));
					}
				}
				// Only the author of a comment is offered the delete dialog.
				if (mNewPlList.get(arg2).getUserId()
						.equals(userId)) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("确定要删除吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Handler handlerDeleteComent = new Handler() {
										public void handleMessage(Message msg) {
											switch (msg.what) {
											case 0:
												if (msg.obj != null) {
													ToastUtils
															.showShortToast(
																	context,
																	msg.obj.toString());
												}
												break;
											case 1:
												if (msg.obj != null) {
													String json = msg.obj
															.toString();
													try {
														JSONObject jsonObject = new JSONObject(
																json);
														String resCode = jsonObject
																.getString("resCode");
														if (resCode
																.equals("0")) {
															ToastUtils
																	.showShortToast(
																			context,
																			"评论删除成功");
															mPlList.remove(position_pl);
															mListView
																	.setAdapter(new CommentListViewAdapter(
																			context,
																			mPlList));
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
									hashMap.put("commentId",
											mPlList.get(arg2)
													.getId());
									position_pl = arg2;
									HttpRequestUtil
											.sendHttpPostCommonRequest(
													"album/deleteComment",
													hashMap, handlerDeleteComent);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} 
			}
		});

		// A comment by the current user opens a delete confirmation. A comment by anyone else
		// opens the input bar to reply to its author.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				if (mPlList.get(arg2).getUserId().equals(userId)) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("确定要删除吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Handler handlerDeleteComent = new Handler() {
										public void handleMessage(Message msg) {
											switch (msg.what) {
											case 0:
												if (msg.obj != null) {
													ToastUtils
															.showShortToast(
																	context,
																	msg.obj.toString());
												}
												break;
											case 1:
												if (msg.obj != null) {
													String json = msg.obj
															.toString();
													try {
														JSONObject jsonObject = new JSONObject(
																json);
														String resCode = jsonObject
																.getString("resCode");
														if (resCode
																.equals("0")) {
															ToastUtils
																	.showShortToast(
																			context,
																			"评论删除成功");
															// Removes the entry saved in position_pl, then gives
															// the list view a new adapter over the shortened
															// list so the row redraws.
															mPlList.remove(position_pl);
															mListView
																	.setAdapter(new CommentListViewAdapter(
																			context,
																			mPlList));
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
									hashMap.put("commentId",
											mPlList.get(arg2)
													.getId());
									// Set before the request is sent, so the reply handler removes
									// the comment that was tapped.
									position_pl = arg2;
									HttpRequestUtil
											.sendHttpPostCommonRequest(
													"album/deleteComment",
													hashMap, handlerDeleteComent);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					// Reloads after a successful reply. notifyDataSetChanged makes the list view
					// call getView again for visible rows. This row's lists are then cleared and
					// refilled in place from the new data.
					final Handler handler_data = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0:
								if (msg.obj != null) {
									ToastUtils.showShortToast(context, msg.obj
											.toString());
								}
								break;
							case 1:
								if (msg.obj != null) {
									String json = msg.obj.toString();
									try {
										JSONObject jsonObject = new JSONObject(
												json);
										JSONArray jsonArray = jsonObject
												.getJSONArray("albumList");
										if (jsonArray == null) {
											LogN.e("parseFromJsonToList",
													"jsonArray  is  null  ");
										} else {
											Gson gson = new Gson();
											Type listType = new TypeToken<List<FriendCircleModel>>() {
											}.getType();
											mList = gson.fromJson(
													jsonArray.toString(),
													listType);
											notifyDataSetChanged();
											List<CommentModel> mNewZanList = new ArrayList<CommentModel>();
											List<CommentModel> mNewPlList = new ArrayList<CommentModel>();
											// position is the row index captured when the row was
											// built, applied to the newly parsed list.
											List<CommentModel> mComList = mList
													.get(position)
													.getCommentList();
											mNewZanList.clear();
											mNewPlList.clear();
											mPlList.clear();
											mZanList.clear();
											for (int i = 0; i < mComList.size(); i++) {
												if (mComList.get(i)
														.getCommentType()
														.equals("0")) {
													mPlList.add(mComList.get(i));
												} else {
													mZanList.add(mComList.get(i));
												}
											}
											mListView
													.setAdapter(new CommentListViewAdapter(
															context, mPlList));
											mGridView
													.setAdapter(new HeadCommentGridViewAdapter(
															context, mZanList));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								break;
							}
						}
					};

					// On resCode "0" it hides the input bar and then requests the group list again
					// with handler_data, so the new reply appears after the reload.
					Handler handler_huifu = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0:
								if (msg.obj != null) {
									ToastUtils.showShortToast(context, msg.obj
											.toString());
								}
								break;
							case 1:
								if (msg.obj != null) {
									String json = msg.obj.toString();
									try {
										JSONObject jsonObject = new JSONObject(
												json);

										String resCode = jsonObject
												.getString("resCode");
										if (resCode.equals("0")) {
											ToastUtils.showShortToast(context,
													"成功");
											ll_below.setVisibility(View.GONE);

											Map<String, String> hashMap = new HashMap<String, String>();
											hashMap.put("userId", userId);
											hashMap.put("crcCode", "0");
											HttpRequestUtil
													.sendHttpPostCommonRequest(
															"album/getFriendGroupList",
															hashMap, handler_data);
										} else {
											ToastUtils
													.showShortToast(context,
															"失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								break;
							}
						}
					};
					// The bar is cleared and its hint names the comment's author.
					// CommonData.ISINPUT is set while the bar is open.
					EditText et_below = ((EditText) ll_below
							.findViewById(R.id.et_below));
					et_below.setText("");
					ll_below.setVisibility(View.VISIBLE);
					CommonData.ISINPUT = true;
					et_below.setFocusable(true);
					et_below.setFocusableInTouchMode(true);
					et_below.setHint("回复" + mPlList.get(arg2).getNickName()
							+ ":");
					InputMethodManager inputManager = (InputMethodManager) et_below
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// The soft keyboard is requested for the bar's text field. Focus is enabled
					// first so the field can take input.
					inputManager.showSoftInput(et_below, 0);
					final EditText etBelow = et_below;
					// Replaces any earlier send listener, so the bar always sends for the comment
					// tapped last.
					ll_below.findViewById(R.id.btn_send).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String content = etBelow.getText()
											.toString();
									// Empty text is rejected locally and no request is sent.
									if (StringUtils.isEmpty(content)) {
										ToastUtils
												.showShortToast(context, "请填写评论");
									} else {
										Map<String, String> hashMap = new HashMap<String, String>();
										hashMap.put("userId", userId);
										hashMap.put("albumId", mList.get(
												position).getId());
										// toUserId is the author of the tapped comment. A reply is
										// sent with commentType "0", like a normal comment.
										hashMap.put("toUserId", mPlList
												.get(arg2).getUserId());
										hashMap.put("content", content);
										hashMap.put("commentType", "0");
										hashMap.put("crcCode", "0");
										HttpRequestUtil
												.sendHttpPostCommonRequest(
														"album/addComment",
														hashMap, handler_huifu);
									}
								}
							});
				}
			}
		});
		return view;
	}

	/**
	 * 弹出点赞/评论菜单，并处理点赞、取消赞和发表评论
	 */
	private void showLikeCommentPopup(View btn_do,final int position,final GridView mGridView,final CommentListView mListView,final List<CommentModel> mPlList,final List<CommentModel> mZanList) {
		// Reload handler shared by the like, unlike and comment actions. Each of them fetches the
		// group list again on success and passes the result here.
		final Handler handler_data = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// An error reply closes the wait dialog opened by the action before the message is
				// shown.
				case 0:
					BaseActivity.dismissWaitDialog();
					if (msg.obj != null) {
						ToastUtils.showShortToast(context, msg.obj.toString());
					}
					break;
				case 1:
					if (msg.obj != null) {
						String json = msg.obj.toString();
						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonArray = jsonObject
									.getJSONArray("albumList");
							if (jsonArray == null) {
								LogN.e("parseFromJsonToList",
										"jsonArray  is  null  ");
							} else {
								Gson gson = new Gson();
								Type listType = new TypeToken<List<FriendCircleModel>>() {
								}.getType();
								// After this assignment the adapter reads the freshly parsed list,
								// not the list passed to the constructor, and the list view rebuilds
								// its rows from it. The row at position must still exist in the new
								// list.
								mList = gson.fromJson(jsonArray.toString(),
										listType);
								notifyDataSetChanged();
								List<CommentModel> mNewZanList = new ArrayList<CommentModel>();
								List<CommentModel> mNewPlList = new ArrayList<CommentModel>();
								List<CommentModel> mComList = mList.get(
										position).getCommentList();
								mNewZanList.clear();
								mNewPlList.clear();
								mPlList.clear();
								mZanList.clear();
								for (int i = 0; i < mComList.size(); i++) {
									if (mComList.get(i).getCommentType()
											.equals("0")) {
										mPlList.add(mComList.get(i));
									} else {
										mZanList.add(mComList.get(i));
									}
								}
								mListView
										.setAdapter(new CommentListViewAdapter(
												context, mPlList));
								mGridView
										.setAdapter(new HeadCommentGridViewAdapter(
												context, mZanList));
								// The wait dialog closes when the reloaded list parses, and also
								// on an error reply or a reply that fails to parse.
								BaseActivity.dismissWaitDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							BaseActivity.dismissWaitDialog();
						}
					}
					break;
				}
			}
		};
		// The menu layout is inflated with no parent and sized by PopupWindow with WRAP_CONTENT in
		// both directions.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.layout_comment, null);

		popupWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable together with focus and outside touch lets a tap outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		int[] location = new int[2];
		btn_do.getLocationOnScreen(location);
		// getWidth returns the width passed in, WRAP_CONTENT (-2), so the popup goes left of the
		// button. For example, a button at x 900 and 60 pixels wide gives 900 + 2 - 60 - 250 =
		// 592, at the button's y.
		popupWindow.showAtLocation(btn_do, Gravity.NO_GRAVITY, location[0]
				- popupWindow.getWidth() - btn_do.getWidth() - 250,
				location[1]);
		final TextView tv_zan = (TextView) layout.findViewById(R.id.tv_zan);
		// mZanList is rebuilt from the current mList before the search, so zanIndex indexes the
		// same list that the unlike request reads.
		List<CommentModel> mComList = mList.get(position).getCommentList();
		mZanList.clear();
		for (int i = 0; i < mComList.size(); i++) {
			if (!mComList.get(i).getCommentType().equals("0")) {
				mZanList.add(mComList.get(i));
			}
		}

		for (int i = 0; i < mZanList.size(); i++) {
			// A like whose author matches the stored user id switches the label to unlike. The
			// first match wins.
			if (mZanList.get(i).getUserId()
					.equals(SharedPreManager.getInstance()
							.getString("userid", ""))) {
				tv_zan.setText("取消赞");
				// zanIndex is the index in mZanList of the current user's like. It is written only
				// when a match is found, so it is only meaningful while the label reads "取消赞".
				zanIndex = i;
				break;
			}
		}

		layout.findViewById(R.id.ll_zan).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// On resCode "0" it hides the input bar and fetches the group list, and
						// handler_data then closes the wait dialog. Any other resCode closes the
						// dialog at once and shows the failure toast.
						Handler handler = new Handler() {
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 0:
									BaseActivity.dismissWaitDialog();
									if (msg.obj != null) {
										ToastUtils.showShortToast(context,
												msg.obj.toString());
									}
									break;
								case 1:
									if (msg.obj != null) {
										String json = msg.obj.toString();
										try {
											JSONObject jsonObject = new JSONObject(
													json);
											String resCode = jsonObject
													.getString("resCode");
											if (resCode.equals("0")) {
												ll_below.setVisibility(View.GONE);

												Map<String, String> hashMap = new HashMap<String, String>();
												hashMap.put("userId", userId);
												hashMap.put("crcCode", "0");
												HttpRequestUtil
														.sendHttpPostCommonRequest(
																"album/getFriendGroupList",
																hashMap, handler_data);

											} else {
												BaseActivity.dismissWaitDialog();
												ToastUtils.showShortToast(context,
														"失败");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									break;
								}
							}
						};
						// The menu closes before the request, so the menu cannot send the action a
						// second time.
						popupWindow.dismiss();
						((BaseActivity) context).showWaitDialog(R.string.common_loading);
						// The label decides the action. "点赞" sends a like as a comment with
						// commentType "1". Any other label, which the loop above sets to "取消赞"
						// only when the user's like is found, deletes the like at zanIndex.
						if (tv_zan.getText().equals("点赞")) {
							Map<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("userId", userId);
							hashMap.put("albumId", mList.get(position)
									.getId());
							// A like is sent as an empty-content comment of type "1", which the
							// split in getView puts in the like grid.
							hashMap.put("content", "");
							hashMap.put("commentType", "1");
							hashMap.put("crcCode", "0");
							HttpRequestUtil.sendHttpPostCommonRequest(
									"album/addComment", hashMap, handler);
						} else {
							((BaseActivity) context).showWaitDialog(R.string.common_loading);
							Map<String, String> hashMapCance = new HashMap<String, String>();
							// The like to delete is identified only by its comment id, taken from
							// mZanList at zanIndex.
							hashMapCance.put("commentId", mZanList
									.get(zanIndex).getId());
							HttpRequestUtil.sendHttpPostCommonRequest(
									"album/deleteComment", hashMapCance, handler);
						}
					}
				});

		layout.findViewById(R.id.ll_comment).setOnClickListener(
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// On success it hides the input bar and closes the keyboard, then fetches
						// the group list again. The reload handler closes the wait dialog.
						Handler handler = new Handler() {
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 0:
									BaseActivity.dismissWaitDialog();
									if (msg.obj != null) {
										ToastUtils.showShortToast(context,
												msg.obj.toString());
									}
									break;
								case 1:
									if (msg.obj != null) {
										String json = msg.obj.toString();
										try {
											JSONObject jsonObject = new JSONObject(
													json);
											String resCode = jsonObject
													.getString("resCode");
											if (resCode.equals("0")) {
												ll_below.setVisibility(View.GONE);
												InputMethodManager imm = (InputMethodManager) context
														.getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(
														ll_below.getWindowToken(), 0);

												Map<String, String> hashMap = new HashMap<String, String>();
												hashMap.put("userId", userId);
												hashMap.put("crcCode", "0");
												HttpRequestUtil
														.sendHttpPostCommonRequest(
																"album/getFriendGroupList",
																hashMap, handler_data);
											} else {
												BaseActivity.dismissWaitDialog();
												ToastUtils.showShortToast(context,
														"失败");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									break;
								}
							}
						};
						((EditText) ll_below.findViewById(R.id.et_below))
								.setHint("");
						((EditText) ll_below.findViewById(R.id.et_below))
								.setText("");
						// The input bar opens with the hint and text cleared. This tells it apart
						// from a reply, which shows the author's name as the hint.
						ll_below.setVisibility(View.VISIBLE);
						CommonData.ISINPUT = true;
						final EditText et_below = (EditText) ll_below
								.findViewById(R.id.et_below);
						et_below.setFocusable(true);
						et_below.setFocusableInTouchMode(true);
						InputMethodManager inputManager = (InputMethodManager) et_below
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(et_below, 0);

						popupWindow.dismiss();

						// The send listener is replaced so the bar posts to this row's album.
						// Because it is set after the menu closes, it remains the bar's action
						// until another row sets its own.
						ll_below.findViewById(R.id.btn_send).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										String content = et_below.getText()
												.toString();
										if (StringUtils.isEmpty(content)) {
											ToastUtils.showShortToast(context,
													"请填写评论");
										} else {
											((BaseActivity) context)
													.showWaitDialog(R.string.common_loading);
											// A top-level comment has commentType "0" and no
											// toUserId, which is how it differs from a reply.
											Map<String, String> hashMap = new HashMap<String, String>();
											hashMap.put("userId", userId);
											hashMap.put("albumId",
													mList.get(position).getId());
											hashMap.put("content", content);
											hashMap.put("commentType", "0");
											hashMap.put("crcCode", "0");
											HttpRequestUtil
													.sendHttpPostCommonRequest(
															"album/addComment",
															hashMap, handler);
										}
									}
								});
					}
				});
	}
}
