/*
 * Collects an email, nickname, password and confirmation, checks them in a fixed order, and starts
 * an AccountTask of the register type with (email, password, nickname). The window content is
 * narrowed to four fifths of the screen width. A return button appears only when the launching
 * intent sets EXTRA_NEED_RETURN_BUTTON to true, as LogInActivity.register does. A receiver for
 * "account_success" is live between onStart and onStop; on receipt it resets
 * PurchasedBooksManager's book list and finishes.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.AccountTask;
import com.bellelio.android.bookreader.data.PurchasedBooksManager;
import com.bellelio.android.bookreader.util.DisplayUtil;
import com.bellelio.android.bookreader.util.InputValidationUtil;
import com.bellelio.android.bookreader.util.Utils;

public class RegisterActivity extends Activity {

	/**
	 * Intent extra key read in onCreate. When it is absent, the value defaults to false and the
	 * return button stays at its layout visibility.
	 */
	public static final String EXTRA_NEED_RETURN_BUTTON = "needReturnButton";
	
	private EditText emailEditText, nicknameEditText, passwordEditText, confirmPasswordEditText;
	private BroadcastReceiver receiver;
	private IntentFilter filter = new IntentFilter("account_success");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
	    FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
    	int screenWidth = DisplayUtil.getScreenWidth(this);
    	// Multiplication happens before division, so integer math keeps the width: 1080 * 4 / 5
    	// gives 864, whereas 4/5 alone would be 0. The height wraps its content.
    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth * 4/5, FrameLayout.LayoutParams.WRAP_CONTENT);
    	// Replaces the layout params of the root content frame, so the whole layout uses the
    	// narrowed width.
    	contentView.setLayoutParams(lp);
    	
		setTopBarTitle();
		boolean needReturnButton = getIntent().getBooleanExtra(EXTRA_NEED_RETURN_BUTTON, false);
		if (needReturnButton) {
			View ibtnReturn = findViewById(R.id.ibtn_return);
			ibtnReturn.setVisibility(View.VISIBLE);
		}
		emailEditText = (EditText) findViewById(R.id.et_email);
		nicknameEditText = (EditText) findViewById(R.id.et_nickname);
		passwordEditText = (EditText) findViewById(R.id.et_password);
		confirmPasswordEditText = (EditText) findViewById(R.id.et_confirm_password);
	}

	private void setTopBarTitle() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_top_bar);
		titleTextView.setText(R.string.register_dajia_user);
	}

	@Override
	protected void onStart() {
		super.onStart();
		receiver = new RegisterSuccessReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	public void goBack(View view) {
		// The default back handling closes this activity. A new LogInActivity is then started in
		// its place, because the log-in screen finished itself when it opened this one.
		super.onBackPressed();
		startActivity(new Intent(this,LogInActivity.class));
	}

	public void register(View view) {
		String email = emailEditText.getText().toString();
		String nickname = nicknameEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String confirmPassword = confirmPasswordEditText.getText().toString();
		int color = getResources().getColor(R.color.red);
		
		// Only the first failing check sets a hint. Later fields are not examined until the
		// earlier ones pass.
		if (TextUtils.isEmpty(email)) {
			Utils.setHint(emailEditText, R.string.email_empty, color);
		} else if (!InputValidationUtil.isEmailValid(email)) {
			Utils.setHint(emailEditText, R.string.email_invalid, color);
		} else if (TextUtils.isEmpty(nickname)) {
			Utils.setHint(nicknameEditText, R.string.nickname_empty, color);
		} else if (!InputValidationUtil.isNicknameValid(nickname)) {
			Utils.setHint(nicknameEditText, R.string.nickname_invalid, color);
		} else if (TextUtils.isEmpty(password)) {
			Utils.setHint(passwordEditText, R.string.password_empty, color);
		}else if (!InputValidationUtil.isPasswordValid(password)) {
			Utils.setHint(passwordEditText, R.string.password_invalid, color);
		}  else if (TextUtils.isEmpty(confirmPassword)) {
			Utils.setHint(confirmPasswordEditText, R.string.confirm_password_empty, color);
		}else if (!password.equals(confirmPassword)) {
			Utils.setHint(confirmPasswordEditText, R.string.password_not_same, color);
		}else{
			// 1: 注册
			new AccountTask(RegisterActivity.this,AccountTask.TYPE_REGISTER).execute(email,password,nickname);
		}
	}
	
	private class RegisterSuccessReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears the purchased book list held by PurchasedBooksManager before this screen
			// closes after a success broadcast.
			PurchasedBooksManager.resetBookList();
			finish();
		}
	}

}
