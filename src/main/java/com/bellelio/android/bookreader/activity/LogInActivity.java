/*
 * Shows a sign-in form that can prefill and automatically submit credentials kept in the "rmpass"
 * preferences. onCreate finds the views, records the device id in Global, fills the form through
 * rmPass, and starts an AccountTask log-in at once if both a stored name and a stored password are
 * non-empty. The checkbox listener and logIn keep the preferences matched to the fields: checked
 * stores the current text, unchecked blanks both keys. A receiver for the "account_success" action
 * is live only between onStart and onStop; when it fires, the activity opens Activity_Mainbook and
 * finishes.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.AccountTask;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.util.InputValidationUtil;
import com.bellelio.android.bookreader.util.Utils;

public class LogInActivity extends Activity {
	
	private EditText emailEditText, passwordEditText;
	private BroadcastReceiver receiver;
	private IntentFilter filter = new IntentFilter("account_success");
	
	private CheckBox rmpass;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	ImageView fanhuiImageView;
	TextView forgetPasswordTextView;
	
	String deviceid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginitem);
		sp = getSharedPreferences("rmpass", MODE_PRIVATE);
		editor = sp.edit();
		emailEditText = (EditText) findViewById(R.id.et_email);
		passwordEditText = (EditText) findViewById(R.id.et_password);
		rmpass = (CheckBox) findViewById(R.id.rmpass);
		fanhuiImageView = (ImageView) findViewById(R.id.fanhui);
		forgetPasswordTextView = (TextView) findViewById(R.id.wjmm);
		//获取设备ID
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);  
		// The device id is passed as the third argument to both log-in task calls in this class.
		deviceid = tm.getDeviceId(); 
		Global.setUdid(deviceid);
		// Must run after the fields and the checkbox have been found, because rmPass writes into
		// them.
		rmPass();
		setForgetPasswordListener();
		String uname = sp.getString("uname","");
		String upass = sp.getString("upass","");
		// The empty string marks "nothing stored". A saved name with a blank password skips the
		// automatic log-in.
		if(!"".equals(uname)  && !"".equals(upass)){
			// 2: 登录
			new AccountTask(LogInActivity.this,AccountTask.TYPE_LOG_IN).execute(uname,upass,deviceid);
		}
	}

	private void setTopBarTitle() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_top_bar);
		titleTextView.setText(R.string.log_in);
	}

	@Override
	protected void onStart() {
		super.onStart();
		receiver = new LogInSuccessReceiver();
		// The receiver exists only while the activity is started, so a success broadcast sent
		// while it is stopped is not handled here.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiver != null) {
			unregisterReceiver(receiver);
			// Clearing the field makes a repeated onStop skip the unregister call.
			receiver = null;
		}
	}
	
	/**
	 * 忘记密码
	 */
	public void setForgetPasswordListener(){
		forgetPasswordTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LogInActivity.this,Forgetpass.class));
			}
		});
	}
	
	/**
	 * 登录验证
	 */
	public void logIn(View view) {
		String email = emailEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		int color = getResources().getColor(R.color.juhuang);
		
		// Preferences are written before validation, so a checked box stores the text even when it
		// is empty or fails the checks below.
		if(rmpass.isChecked()){
			editor.putString("uname", email);
			editor.putString("upass", password);
			editor.commit();
		}else if(!rmpass.isChecked()){
			editor.putString("uname", "");
			editor.putString("upass", "");
			editor.commit();
		}
		
		// Only the first failing check sets a hint. The email field is tested for emptiness only,
		// and only the password is checked for format.
		if (TextUtils.isEmpty(email)) {
			Utils.setHint(emailEditText, R.string.phone_empty, color);
		} else if (TextUtils.isEmpty(password)) {
			Utils.setHint(passwordEditText, R.string.password_empty, color);
		} else if (!InputValidationUtil.isPasswordValid(password)) {
			Utils.setHint(passwordEditText, R.string.password_invalid, color);
		} else {
			new AccountTask(LogInActivity.this,AccountTask.TYPE_LOG_IN).execute(email,password,deviceid);
		}
	}
	

   public void register(View view) {
		Intent intent = new Intent(this,RegisterActivity.class);
		intent.putExtra(RegisterActivity.EXTRA_NEED_RETURN_BUTTON, true);
		startActivity(intent);
		// This screen closes, so RegisterActivity.goBack starts a fresh LogInActivity to return.
		finish();
	}
   
   public void fanHui(View v){
	   finish();
   }

	/**
	 * 记住密码
	 */
   public void rmPass(){
	   String uname = sp.getString("uname","");
		String upass = sp.getString("upass","");
		// Uses the same rule as onCreate: both values must be non-empty before anything is
		// restored.
		if(!"".equals(uname)  && !"".equals(upass)){
			System.out.println("记住密码");
			rmpass.setChecked(true);
			emailEditText.setText(uname);
			passwordEditText.setText(upass);
		}
		// The listener is attached after setChecked(true), so restoring the box does not trigger a
		// write. Only later user toggles do.
		rmpass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String email = emailEditText.getText().toString();
				String password = passwordEditText.getText().toString();
				// Stores whatever the fields hold at that moment. For example, ticking the box
				// before typing stores two empty strings, which then read as nothing stored.
				if(isChecked){
					editor.putString("uname", email);
					editor.putString("upass", password);
					editor.commit();
				}else if(!isChecked){
					editor.putString("uname", "");
					editor.putString("upass", "");
					editor.commit();
				}
			}
		});
   }
	private class LogInSuccessReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "account_success" broadcast received while started leads here, whether or not
			// this activity's own task sent it.
			Intent mainIntent=new Intent(LogInActivity.this,Activity_Mainbook.class);
			startActivity(mainIntent);
			finish();
		}
	}

}
