/*
 * Screen for adding an address. onCreate inflates the layout, sets the title, then calls
 * initViews, initDatas and bindListener in that order. bindListener relies on initViews having
 * already found ll_add. Tapping the add row opens UserAddressActivity.
 */
package com.brilevia.read.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brilevia.read.R;
import com.brilevia.read.uibase.BaseActivity;

/**
 * 新增地址
 * 
 */
public class AddAddressActivity extends BaseActivity {
	private LinearLayout ll_add;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
        // The title bar is set up from the shared BaseActivity helper, with
        // R.string.my_add_address as its title text.
        initTitleView(-1, 0xFF, R.string.my_add_address, 0xFF, -1, 0);
        
		initViews();
		initDatas();
		bindListener();
	}

	@Override
	public void initViews() {
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
	}

	@Override
	public void initDatas() {
		
	}

	@Override
	public void bindListener() {
		ll_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the user address screen on top of this one; this activity is not finished.
				Intent intent = new Intent(AddAddressActivity.this, UserAddressActivity.class);
				startActivity(intent);
			}
		});
	}
}
