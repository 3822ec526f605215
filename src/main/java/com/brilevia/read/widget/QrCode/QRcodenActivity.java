package com.brilevia.read.widget.QrCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.request.IRequestAction;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二维码: nickname and 书友号 (extras "user_nickname", "user_id", put as CharSequence by
 * UserInfoActivity). The code image is the one the circle server makes for the signed-in user
 * (GETQRCODE answers with its address in qrcodeUrl); a failed request shows the message and no code.
 */
public class QRcodenActivity extends BaseActivity {
	private TextView tv_qr_name, tv_qr_id;
	private ImageView iv_qr_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpScreen(R.layout.activity_qrcode);
	}

	@Override
	public void initViews() {
		tv_qr_name = (TextView) findViewById(R.id.tv_qr_name);
		tv_qr_id = (TextView) findViewById(R.id.tv_qr_id);
		iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
	}

	@Override
	public void initDatas() {
		CharSequence id = getIntent().getCharSequenceExtra("user_id");
		CharSequence name = getIntent().getCharSequenceExtra("user_nickname");
		String idText = id == null ? "" : id.toString();
		tv_qr_name.setText(name == null ? "" : name);
		tv_qr_id.setText("书友号：" + idText);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreManager.getInstance().getString(CommonData.USERID, ""));
		HttpRequestUtil.sendHttpPostCommonRequest(IRequestAction.GETQRCODE, params, handler);
	}

	@Override
	public void bindListener() {
	}

	/** what 0 shows the failure message; what 1 shows the code at qrcodeUrl, or resMessag when resCode is not "0". */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CommonData.HTTP_HANDLE_FAILE) {
				ToastUtils.showShortToast(QRcodenActivity.this, String.valueOf(msg.obj));
				return;
			}
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				if ("0".equals(json.getString("resCode"))) {
					finalBitmap.display(iv_qr_code, json.getString("qrcodeUrl"));
				} else {
					ToastUtils.showShortToast(QRcodenActivity.this, json.getString("resMessag"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
