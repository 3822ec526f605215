package com.brilevia.read.widget.QrCode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.uibase.BaseActivity;

/**
 * 我的二维码: nickname and 书友号 (extras "user_nickname", "user_id", put as CharSequence by
 * UserInfoActivity). No QR encoder is on the class path and none is added, so the code image is a
 * plain placeholder: a solid square with the 书友号 written under it, not a scannable QR code.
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
		iv_qr_code.setImageBitmap(placeholder(idText));
	}

	@Override
	public void bindListener() {
	}

	/** The placeholder code image: a solid square and the id text under it. */
	private static Bitmap placeholder(String id) {
		Bitmap bmp = Bitmap.createBitmap(400, 460, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		canvas.drawRect(20, 20, 380, 380, paint);
		paint.setTextSize(32);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(id, 200, 430, paint);
		return bmp;
	}
}
