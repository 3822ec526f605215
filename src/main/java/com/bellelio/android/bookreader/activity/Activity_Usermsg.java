/*
 * Shows the signed-in user's name, nickname and phone, read from the 'config' preferences, and
 * links to the password and nickname editing screens. initView must run before the reads in
 * onCreate because it assigns sp.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;

public class Activity_Usermsg extends Activity {
	TextView uName,nickName,phone,birthday;
	 String userId;
	SharedPreferences sp;
	 RelativeLayout tozhanghao,tophone,rl,tonk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerenxxactivity);
		initView();
		setLis();
		String zh = sp.getString("userName", "");
		String nc = sp.getString("nickname", "");
		sp.getString("userID", "");
		String sr = sp.getString("phone", "");
		// Kept in a field because the nickname listener passes it to UpdateNick as the 'userid'
		// extra; an absent key gives an empty string.
		userId=sp.getString("userID", "");
		nickName.setText(nc);
		uName.setText(zh);
		phone.setText(sr);
	}
	
	/**
	 * Takes a View so it can act as a click handler, and simply finishes the screen.
	 */
	public void fanHui(View v){
		this.finish();
	}
	public void initView(){
		nickName=(TextView)findViewById(R.id.unickname);
		uName=(TextView)findViewById(R.id.uname);
		phone=(TextView)findViewById(R.id.phone);
		tophone=(RelativeLayout)findViewById(R.id.llyphone);	
		tozhanghao=(RelativeLayout)findViewById(R.id.llyzhanghao);	
		rl = (RelativeLayout) findViewById(R.id.toupdate);
		tonk = (RelativeLayout) findViewById(R.id.llytonick);
		sp = getSharedPreferences("config",  Activity.MODE_PRIVATE);
	}
	
	/**
	 * Reads the row views bound in initView, so it must be called after it.
	 */
	public void setLis(){
		
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Usermsg.this,UpdatePasswordActivity.class));
			}
		});
		tonk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Activity_Usermsg.this,UpdateNick.class);
				it.putExtra("userid", userId);
				startActivity(it);
			}
		});
		
		tophone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		tozhanghao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		
	}


}
