/*
 * Lets a user change the nickname for the user ID passed in the "userid" intent extra. A click on
 * submit checks the field and starts UpdateNickTask, which posts the user ID and new nickname to
 * the server and parses the reply into a status map. The screen closes only when the reply status
 * is "1"; otherwise a failure toast is shown and the user can try again.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.bellelio.android.bookreader.data.GetStatus;
import com.bellelio.app.common.HttpManager;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UpdateNick extends Activity{
	Intent it;
	Button submit;
	EditText nick;
	ImageView fanhui;
	String userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatanick);		
		submit = (Button) findViewById(R.id.submit);
		nick = (EditText) findViewById(R.id.nick);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		it = getIntent();
		userid = it.getStringExtra("userid");
		System.out.println("upnick uid" + userid);
		setLis();
	}
	
	public void setLis(){
		submit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String unick = nick.getText().toString(); 
				// Only a completely empty field is rejected; a nickname of spaces is sent as is.
				if("".equals(unick)){
					Toast.makeText(UpdateNick.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
				} else {
					//执行任务.
					new UpdateNickTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, 
							userid, unick);
				}
			}});
		
		fanhui.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
	}
	
	class UpdateNickTask extends AsyncTask<String, Object, Object> {
		
		@Override 
		protected Object doInBackground(String... params) { 
			Map<String,String> map = null;
			String userid = params[0]; 
			String unick = params[1];
			// 调用接口, 修改用户昵称.
			HashMap<String, String> formData = new HashMap<String, String>();
			formData.put("userId", userid);
			formData.put("nickName", unick);
			String result = HttpManager.postDataToUrl(Constants.UPDATENICK_URL, formData);
			System.out.println("result      "+ result);
			// An empty or null reply leaves map null, and onPostExecute treats null as a failure.
			if (!TextUtils.isEmpty(result)) {
				ByteArrayInputStream is;
				try {
					is = new ByteArrayInputStream(result.getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					return map;
				}
				map = new HashMap<String,String>();
				// GetStatus fills the map from the parsed reply; only the "status" entry is read
				// afterwards.
				DataManager.decodeModel(is, new GetStatus(map));
				System.out.println("map.getsta"+map.get("status"));
			}
			return map; 
		} 
		
		@Override 
		protected void onPostExecute(Object result) { 
			super.onPostExecute(result); 
			// 请求失败时result为null.
			String status = result == null ? null : ((Map<String,String>)result).get("status");
			// Any status other than "1", including a missing one, is reported as a failure.
			if("1".equals(status)){
				Toast.makeText(UpdateNick.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(UpdateNick.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
}
