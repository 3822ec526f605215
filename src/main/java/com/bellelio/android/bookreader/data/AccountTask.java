/*
 * Runs a login or registration request off the UI thread while a progress dialog shows, then
 * reports the outcome. doInBackground posts the user name, the password and a third value to the
 * type's URL, and parses any reply into a User. onPostExecute reads that User. No reply gives the
 * failure toast. A reply with no status but an ID saves the account to the "config" preferences
 * and broadcasts "account_success". A numeric status picks an error toast.
 */
package com.bellelio.android.bookreader.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.app.common.HttpManager;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;

// -------------------------------------------------------------------------------
// AccountTask
// -------------------------------------------------------------------------------
public class AccountTask extends AsyncTask<String, Void, Void> {

	private Context mContext;
	private String email;
	private String password;
	private String nickname;
	private User user;
	private ProgressDialog progressDialog;
	private String result;

	/**
	 * String resource IDs for the toasts; both types use the same two.
	 */
	private int tipSuccess;
	private int tipFail;
	private int type;
	private String titleString;
	private String messageString;
	
	private String deviceid;
 	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_LOG_IN = 2;

	private String passwordParamName;
	private HashMap<String, String> formData;
	private String url;

	/**
	 * Status codes carried by the parsed User; 1 has no case in onPostExecute, so it shows no
	 * toast.
	 */
	private static final int USER_NAME_EXIST = 1;
	private static final int USER_NAME_NOT_EXIST = 2;
	private static final int PASSWORD_WRONG = 3;

	/**
	 * TYPE_LOG_IN and TYPE_REGISTER set the title, message, URL and tip resources; for any other
	 * type they stay null or zero. Only TYPE_LOG_IN sets the password parameter name.
	 */
	public AccountTask(Context context, int Type) {
		 
		type = Type;
		mContext = context;
		Resources re = mContext.getResources();

		switch (type) {

		case TYPE_LOG_IN: {
			titleString = re.getString(R.string.log_in);
			messageString = re.getString(R.string.being_log_in);
			url = Constants.LOGIN_URL_;
			tipFail = R.string.log_in_failed;
			tipSuccess = R.string.log_in_success;
			passwordParamName = "userPassword";
		}
			break;
		case TYPE_REGISTER:
			titleString = re.getString(R.string.register_dajia_user);
			messageString = "注册中...";
			url = Constants.REGISTER_URL;
			tipFail = R.string.log_in_failed;
			tipSuccess = R.string.log_in_success;
			break;

		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
 		
		// The dialog is not cancelable, so it stays until onPostExecute dismisses it.
		progressDialog = ProgressDialog.show(mContext, titleString,
				messageString, false, false);
	}

	@Override
	protected Void doInBackground(String... params) {

		// params must hold at least three values in this order: user name, password and device ID
		// (the nickname, to register).
		formData = new HashMap<String, String>(3);
		email = params[0];
		password = params[1];
		deviceid=params[2];
		formData.put("userName", email);
		formData.put("password", password);
		// Register sends the third value under the nickname key and log in sends it as "macId";
		// the password is always posted under "password".
		formData.put(type == TYPE_REGISTER ? Constants.NICKNAME_URL_KEY : "macId", deviceid);
 	 	result = HttpManager.postDataToUrl(url, formData);
		
		((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.i("weaaddddd", "login=="+ url);
				Log.i("weaaddddd", "result=="+ result);
			}
		});
 
		// An empty or null reply leaves user null, which onPostExecute treats as failure.
		if(!TextUtils.isEmpty(result)){
		 
		ByteArrayInputStream is;
		try {
			is = new ByteArrayInputStream(result.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
 			// Leaves user null, so the failure toast follows.
 			return null;
		}

		// The User exists before parsing, so any non-empty reply makes user non-null; its fields
		// are whatever the handler set.
		user = new User();

		DataManager.decodeModel(is, new UserModelXMLHandler(
				user));
		  
		}
 
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		progressDialog = null;

		// Null means no usable reply came back.
		if (user == null) {

			Toast.makeText( mContext,		tipFail, Toast.LENGTH_SHORT).show();

		} else if (user.getStatus() == null) {
			// With no status, success depends only on the reply carrying a user ID.
			if (user.getId() != null) {
				Toast.makeText( mContext,		tipSuccess, Toast.LENGTH_SHORT).show();
				SharedPreferences sp = mContext.getSharedPreferences(
						"config", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();

				ed.putString("userID", user.getId());
				ed.putString("userName", email);
				ed.putString("nickname", user.getNickName());
				ed.putString("password", password);
				ed.putString("phone",user.getPhone());
				
				ed.putString("shelfid","1");
				
				ed.putString("officeid",user.getOfficeId());

				ed.putString("userrealname",user.getUserRealname());
				
				ed.putString("username",user.getName());
				// The amount is stored with two decimals, for example "12.5" becomes "12.50"; the
				// amount text must parse as a double.
				DecimalFormat myformat=new DecimalFormat("0.00");
				String str = myformat.format(Double.parseDouble(user.getUserAmount()));
				
				ed.putString("userAmount",str);
				// commit writes synchronously before the broadcast, so receivers that read the
				// preferences see the new values.
				ed.commit();

				Intent in = new Intent("account_success");
				mContext.sendBroadcast(in);

			} else {
				Toast.makeText( mContext,		tipFail, Toast.LENGTH_SHORT).show();
			}
		} else { 
			// The status must be an integer string; 2, 3 and 4 each show a fixed message, and any
			// other value shows nothing.
			int status = Integer.parseInt(user.getStatus()); 
			System.out.println("status```````````"+status+" user.getStatus()  "+user.getStatus());
			switch (status) { 
 
			case USER_NAME_NOT_EXIST:
				Toast.makeText( mContext, "用戶不存在", Toast.LENGTH_SHORT).show();
				break; 
			case PASSWORD_WRONG:
				Toast.makeText( mContext, "密码不正确", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText( mContext, "用户名不正确", Toast.LENGTH_SHORT).show();
				break;
			}
		
		}

	}

}
