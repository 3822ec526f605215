/*
 * Changes the signed-in user's password: the user ID, user name and current password come from the
 * "config" preferences, and the new password comes from two matching fields. After the local
 * checks pass, a progress dialog is shown and UpdatePassTask posts old and new passwords to the
 * server. The task parses the reply into the shared user field, and onPostExecute decides from
 * that object: no object or a set status means failure, and a set ID means success. On success the
 * new password is written back to "config" so later requests send it as the current one.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.User;
import com.bellelio.android.bookreader.data.UserModelXMLHandler;
import com.bellelio.android.bookreader.util.InputValidationUtil;
import com.bellelio.android.bookreader.util.Utils;
import com.bellelio.app.common.HttpManager;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class UpdatePasswordActivity extends Activity {
	Button submit;
	ImageView fanhui;
	EditText pass1;
	EditText pass2;
	SharedPreferences sp;
	String userId;
	String userName;
	/**
	 * Current password as stored in "config"; it is sent as "password" so the server can check it
	 * before changing it.
	 */
	String oldpass;
	/**
	 * Written by the background task and read on the main thread in onPostExecute, which saves it
	 * as the new stored password.
	 */
	String pas;
	//弹出窗口
	private ProgressDialog dialog1;
	/**
	 * Stays null until a reply is parsed; onPostExecute reads null as a failed request.
	 */
	User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepassworditem);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		pass1 = (EditText) findViewById(R.id.pass1);
		pass2 = (EditText) findViewById(R.id.pass2);
		submit = (Button) findViewById(R.id.submit);
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		userId = sp.getString("userID", "");   
		userName = sp.getString("userName", "");
		oldpass = sp.getString("password", "");
		setLis();
		
	}
	public void setLis() {
		fanhui.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		
		submit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String pa1 = pass1.getText().toString(); 
				String pa2 = pass2.getText().toString();
				// The checks go in order: both fields filled, both equal, then each accepted by
				// isPasswordValid; the first failure stops the rest.
				if("".equals(pa1)||"".equals(pa2)){
					Toast.makeText(UpdatePasswordActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
				}else if(!pa1.equals(pa2)){
					Toast.makeText(UpdatePasswordActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				}else{
					if(!InputValidationUtil.isPasswordValid(pa1)){
						Utils.setHint(pass1, R.string.password_invalid,
								getResources().getColor(R.color.red));
					}
					else if(!InputValidationUtil.isPasswordValid(pa2)){
						Utils.setHint(pass2, R.string.password_invalid,
								getResources().getColor(R.color.red));
					}
					else{
						dialog1 = ProgressDialog.show(UpdatePasswordActivity.this, "", "修改中");
						dialog1.show();
						// Only pa2 is sent; at this point it equals pa1.
						new UpdatePassTask(dialog1).execute(pa2);
					}
				}
			}});
	}
	
	class UpdatePassTask	extends AsyncTask<String,Object,Object>{
		private ProgressDialog dialog;
		public UpdatePassTask(ProgressDialog dialog) {
			this.dialog = dialog;
		}
		@Override
		protected Object doInBackground(String... params) {
			HashMap<String, String> formData = new HashMap<String, String>();
			pas = params[0];
			formData.put("id",userId);
			System.out.println("userId"+userId);
			formData.put("userName", userName);
			System.out.println("userName"+userName);
			formData.put("password",oldpass);
			formData.put("newPassword", pas);
			String result = HttpManager.postDataToUrl(Constants.UPDATEPASSWORD_URL, formData);
			System.out.println("updatepass`````````"+result);
			// No answer: nothing to parse, and onPostExecute reports a failure.
			if (TextUtils.isEmpty(result)) {
				// Returning before user is set leaves it null, which onPostExecute reports as
				// "please retry".
				return null;
			}
			ByteArrayInputStream is;
			try {
				is = new ByteArrayInputStream(result.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			
			user = new User();
			// UserModelXMLHandler fills the fields of user; the method's return value is not used,
			// and onPostExecute reads only this field.
			DataManager.decodeModel(is, new UserModelXMLHandler(user));
			return null; 
		}
		@Override
		protected void onPostExecute(Object result) { 
			super.onPostExecute(result); 
			dialog.dismiss();
			if (user == null){ //设置失败.
				Toast.makeText(UpdatePasswordActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
			} else if (user.getStatus() != null) { //设置失败.
				Toast.makeText(UpdatePasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			} else {
				// If the reply sets neither status nor ID, the dialog closes with no toast and the
				// screen stays open.
				if (user.getId() != null) {
					Toast.makeText(UpdatePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					SharedPreferences configPre = getSharedPreferences("config", Context.MODE_PRIVATE); 
					Editor editor = configPre.edit();
					editor.putString("password", pas);
					editor.commit();
					finish();
				}
			}
		}
	}
}
