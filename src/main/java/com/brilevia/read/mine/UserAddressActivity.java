package com.brilevia.read.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.StringUtils;
import com.brilevia.read.utils.ToastUtils;

/**
 * 我的地址: receiver, phone and address, kept on this device only (SharedPreManager); 保存 stores
 * them and goes back.
 */
public class UserAddressActivity extends BaseActivity {
	private static final String RECEIVER = "address_receiver";
	private static final String PHONE = "address_phone";
	private static final String ADDRESS = "address_detail";
	private EditText et_receiver, et_phone, et_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpScreen(R.layout.activity_user_address);
	}

	@Override
	public void initViews() {
		et_receiver = (EditText) findViewById(R.id.et_receiver);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
	}

	@Override
	public void initDatas() {
		SharedPreManager pre = SharedPreManager.getInstance();
		et_receiver.setText(pre.getString(RECEIVER, ""));
		et_phone.setText(pre.getString(PHONE, ""));
		et_address.setText(pre.getString(ADDRESS, ""));
	}

	@Override
	public void bindListener() {
		findViewById(R.id.tvRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String receiver = et_receiver.getText().toString().trim();
				String phone = et_phone.getText().toString().trim();
				String address = et_address.getText().toString().trim();
				if (StringUtils.isEmpty(receiver) || StringUtils.isEmpty(phone) || StringUtils.isEmpty(address)) {
					ToastUtils.showShortToast(UserAddressActivity.this, "请填写收件人、手机号码和详细地址");
					return;
				}
				SharedPreManager pre = SharedPreManager.getInstance();
				pre.setString(RECEIVER, receiver);
				pre.setString(PHONE, phone);
				pre.setString(ADDRESS, address);
				ToastUtils.showShortToast(UserAddressActivity.this, "保存成功");
				finish();
			}
		});
	}
}
