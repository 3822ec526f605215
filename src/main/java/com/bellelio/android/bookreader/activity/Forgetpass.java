/*
 * Collects a user name and an email value, asks for confirmation in a dialog, then posts both to
 * the password-reset endpoint on a background thread. The submit listener set in setLis checks
 * that both fields are non-empty before it builds the dialog, and only the positive button starts
 * FindPassTask. FindPassTask sends the form and parses the reply into a status map. Its
 * onPostExecute shows a toast for status "1" or "2" and stays silent for any other value or a null
 * result.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class Forgetpass extends Activity {

	EditText email;
	Button submit;
	ImageView fanhui;
	private EditText userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpass);
		userName=(EditText)findViewById(R.id.forget_nickname);
		email = (EditText) findViewById(R.id.email);
		submit = (Button) findViewById(R.id.submit);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		this.setLis();
	}

	/**
	 * Must run after onCreate has looked up the views, since both listeners dereference submit and
	 * fanhui.
	 */
	public void setLis() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String name=userName.getText().toString();
				final String email1=email.getText().toString();
				// Both fields are compared only with the empty string, so input made only of
				// spaces passes; the values are final so the dialog callback can read them later.
				if(!"".equals(email1)&&!"".equals(name)){
					AlertDialog.Builder builder=new AlertDialog.Builder(Forgetpass.this);
					//设置标题
					builder.setTitle("发送？");
					//设置提示内容
					builder.setMessage("是否向"+email1+"发送?");
					//设置确定发送
					builder.setPositiveButton("确定发送",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FindPassTask findPassTask=new FindPassTask();
							//Excutor提交并行任务
							findPassTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{email1,name});
						}
					});
					builder.setNeutralButton("取消", null);
					AlertDialog ad=builder.create();
					ad.show();
				}else{
					Toast.makeText(Forgetpass.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
				}
			}
		});

		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	
	
	class FindPassTask extends AsyncTask<String, Object, Object>{

		@Override
		protected Object doInBackground(String... params) {
			Map<String, String> map=null;
			String email=params[0];
			String name = params[1];
			HashMap<String,String> formData=new HashMap<String, String>();
			formData.put("userName", name);
			// The email field's text is sent under the "phone" key, so the endpoint receives it as
			// that parameter.
			formData.put("phone", email);
			String result = HttpManager.postDataToUrl(Constants.FINDPASS, formData);
			// An empty or null reply leaves map null, which onPostExecute treats as a failed
			// request.
			if(!TextUtils.isEmpty(result)){
				ByteArrayInputStream is=null;
				try {
					is = new ByteArrayInputStream(result.getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					// Returning null here also means onPostExecute shows no toast.
					return map;
				}
				map=new HashMap<String, String>();
				// GetStatus fills the map in place while the reply is parsed; only the "status"
				// key is read afterwards.
				DataManager.decodeModel(is, new GetStatus(map));
				System.out.println("map.getsta"+map.get("status"));
			}
			return map;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// 请求失败时没有结果
			if (result == null) {
				return;
			}
			String status=((Map<String, String>)result).get("status");
			// Any status other than "1" or "2", including a missing key, shows nothing.
			if ("1".equals(status)) {
				Toast.makeText(Forgetpass.this, "密码重置成功，请查收短信！", Toast.LENGTH_SHORT).show();
			} else if ("2".equals(status)) {
				Toast.makeText(Forgetpass.this, "密码重置失败，请联系管理员！", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
