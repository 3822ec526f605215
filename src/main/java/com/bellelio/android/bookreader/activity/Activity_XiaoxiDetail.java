/*
 * Displays one message passed in the 'content' intent extra and finishes when the close button is
 * tapped.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;

/**
 * 消息详情
 *
 */
public class Activity_XiaoxiDetail extends Activity {
	TextView msgtxt;
	Button close;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_xiaoxidetail);	
		msgtxt = (TextView) findViewById(R.id.xiaoxitxt);
		close = (Button) findViewById(R.id.close);
		Intent it = getIntent();
		// A missing extra yields null, which leaves the text view empty.
		msgtxt.setText(it.getStringExtra("content"));
		setLis();
	}
	
	/**
	 * Must run after onCreate binds close, or the listener call would fail on a null field.
	 */
	public void setLis(){
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity_XiaoxiDetail.this.finish();
				
			}
		});
	}
}
