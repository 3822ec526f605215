/*
 * Publishes a post from the draft kept in CommonData.Content and Bimp.drr. send() refuses an empty
 * post and drops queued paths whose files are gone, then sets sending and starts a chain: each
 * successful handler_upload reply appends a URL to mUrls and calls uploadNext again, until every
 * queued photo is up and album/publishAlbum is posted. Every failure goes through fail(), which
 * ends the chain and keeps the draft for another try. The sending flag blocks grid removals and
 * repeat sends, because mUrls.size() is used as an index into Bimp.drr and the list must not
 * change mid-send.
 */
package com.brilevia.read.testpic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.friends.PublishAuthorityActivity;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.sharephoto.PublicWay;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.uibase.TaxiBaseAdapter;
import com.brilevia.read.uibase.ViewHolder;
import com.brilevia.read.utils.StringUtils;
import com.brilevia.read.utils.ToastUtils;
import com.brilevia.read.view.GridView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 发表动态: text, the photos queued in Bimp.drr (a tap removes one), 添加图片 (TestPicActivity) and
 * 谁可以看 (PublishAuthorityActivity, which leaves its choice in CommonData.TYPE / IdStr). 发送
 * uploads each photo (upload/uploadFile), then posts album/publishAlbum. Text and photos stay as a
 * draft (CommonData.Content, Bimp.drr) until a post succeeds. sharephoto.MainActivity is this screen.
 */
public class PublishedActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_title, et_content;
	private TextView tv_authority;
	private GridView gv_photos;
	private PhotoAdapter adapter;
	/** URLs of the photos uploaded so far in this send, in the order of Bimp.drr. */
	private List<String> mUrls = new ArrayList<String>();
	/**
	 * True from the start of a send until fail() or a successful publish; while it is set, taps on
	 * the grid and further sends are ignored.
	 */
	private boolean sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// HomeActivity has queued CommonData.PhotoPath into Bimp.drr before starting this screen;
		// clearing it keeps its next onResume from queueing the same photo again.
		CommonData.PhotoPath = "";
		setUpScreen(R.layout.activity_publish);
	}

	@Override
	public void initViews() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_authority = (TextView) findViewById(R.id.tv_authority);
		gv_photos = (GridView) findViewById(R.id.gv_photos);
	}

	@Override
	public void initDatas() {
		// Restores the draft text that onPause saved, so the text survives going to the picker and
		// back.
		et_content.setText(CommonData.Content);
		// The adapter wraps Bimp.drr itself, so photos added by the picker or removed here show up
		// after notifyDataSetChanged.
		adapter = new PhotoAdapter(Bimp.drr);
		gv_photos.setAdapter(adapter);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.tvRight).setOnClickListener(this);
		findViewById(R.id.tv_add_photo).setOnClickListener(this);
		findViewById(R.id.rl_authority).setOnClickListener(this);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!sending) {
					// A grid position is also the index in Bimp.drr, since the adapter shows that
					// very list.
					Bimp.drr.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from the picker or the authority screen.
		adapter.notifyDataSetChanged();
		// TYPE "2" shows 部分可见 and "3" shows 不给谁看; any other value, including "1", shows 公开.
		tv_authority.setText("2".equals(CommonData.TYPE) ? "部分可见" : "3".equals(CommonData.TYPE) ? "不给谁看" : "公开");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved here so the text is kept when another screen opens on top; initDatas reads it
		// back.
		CommonData.Content = et_content.getText().toString();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_add_photo) {
			// The picker enforces the same limit; here the picker is not even opened once the
			// queue is full.
			if (Bimp.drr.size() >= PublicWay.num) {
				ToastUtils.showShortToast(this, "最多只能添加" + PublicWay.num + "张图片");
			} else {
				startActivity(new Intent(this, TestPicActivity.class));
			}
		} else if (id == R.id.rl_authority) {
			startActivity(new Intent(this, PublishAuthorityActivity.class));
		} else if (id == R.id.tvRight) {
			send();
		}
	}

	private void send() {
		if (sending) {
			return;
		}
		// isEmpty treats blank text as empty, so whitespace alone with no photos is refused; the
		// title is not checked.
		if (StringUtils.isEmpty(et_content.getText().toString()) && Bimp.drr.isEmpty()) {
			ToastUtils.showShortToast(this, "请输入内容或添加图片");
			return;
		}
		boolean gone = false;
		// Missing files are dropped and the send stops, so the user sees the shorter grid first; a
		// second tap then goes ahead.
		for (Iterator<String> it = Bimp.drr.iterator(); it.hasNext();) {
			if (!new File(it.next()).isFile()) {
				it.remove();
				gone = true;
			}
		}
		if (gone) {
			adapter.notifyDataSetChanged();
			ToastUtils.showShortToast(this, "有图片已不存在，已移除");
			return;
		}
		sending = true;
		// Each send starts again from the first photo, so URLs from a failed attempt are discarded
		// and every photo is uploaded again.
		mUrls.clear();
		showWaitDialog(R.string.common_loading);
		uploadNext();
	}

	/** Uploads the next photo not yet uploaded; when all are up, publishes. */
	private void uploadNext() {
		// mUrls.size() is the index of the next photo: with 3 queued and 2 uploaded, drr.get(2)
		// goes next, and at 3 the publish branch runs. With no photos it publishes at once with an
		// empty albumImg.
		if (mUrls.size() < Bimp.drr.size()) {
			HttpRequestUtil.sendHttpPostFileRequest("upload/uploadFile", null, "fileName",
					new File(Bimp.drr.get(mUrls.size())), handler_upload);
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreManager.getInstance().getString("userid", ""));
		param.put("albumTitle", et_title.getText().toString().trim());
		param.put("albumContent", et_content.getText().toString().trim());
		// For example, two uploads give "u1;u2", in the order of Bimp.drr.
		param.put("albumImg", TextUtils.join(";", mUrls));
		param.put("albumType", CommonData.TYPE);
		// A public post (TYPE "1") sends no label ids, whatever IdStr still holds.
		param.put("labelIds", "1".equals(CommonData.TYPE) ? "" : CommonData.IdStr);
		HttpRequestUtil.sendHttpPostCommonRequest("album/publishAlbum", param, handler_publish);
	}

	/**
	 * Clearing sending lets the user tap send again; a null or "" message falls back to 发布失败.
	 */
	private void fail(Object message) {
		sending = false;
		dismissWaitDialog();
		ToastUtils.showShortToast(this, message == null || "".equals(message) ? "发布失败" : message.toString());
	}

	/** what 1: JSON {resCode, fileUrl}; what 0: a message. */
	private Handler handler_upload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				fail(msg.obj);
				return;
			}
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				// A reply counts as success only with resCode "0" and a non-blank fileUrl;
				// anything else stops the chain.
				if ("0".equals(json.optString("resCode")) && !StringUtils.isEmpty(json.optString("fileUrl"))) {
					mUrls.add(json.getString("fileUrl"));
					uploadNext();
				} else {
					fail("图片上传失败 " + json.optString("resMessag"));
				}
			} catch (JSONException e) {
				fail("图片上传失败");
			}
		}
	};

	/** what 1: JSON {resCode, resMessag}; resCode "0" is success. */
	private Handler handler_publish = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				fail(msg.obj);
				return;
			}
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				if (!"0".equals(json.optString("resCode"))) {
					fail(json.optString("resMessag"));
					return;
				}
			} catch (JSONException e) {
				fail(null);
				return;
			}
			// After success the draft is cleared and the audience is reset to "1", so the next
			// post starts empty and public.
			sending = false;
			dismissWaitDialog();
			// HomeActivity.onResume reloads the circle when this is set.
			CommonData.CircleReFresh = true;
			Bimp.drr.clear();
			CommonData.TYPE = "1";
			CommonData.IdStr = "";
			et_title.setText("");
			et_content.setText("");
			ToastUtils.showShortToast(PublishedActivity.this, "发布成功");
			finish();
		}
	};

	/** The queued photos, by file path. */
	class PhotoAdapter extends TaxiBaseAdapter<String> {

		PhotoAdapter(List<String> paths) {
			super(paths, PublishedActivity.this, R.layout.item_photo);
		}

		@Override
		protected void conVertView(ViewHolder holder, int position) {
			// Clearing first keeps a recycled row from showing its previous photo while
			// finalBitmap loads the new one.
			holder.getImageView(R.id.iv_photo).setImageDrawable(null);
			finalBitmap.display(holder.getImageView(R.id.iv_photo), mList.get(position));
		}
	}
}
