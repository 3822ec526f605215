/*
 * Sex picker: it shows a check mark on the row matching the stored "usersex" code and, on each
 * tap, writes "201" or "200" and updates CommonData.ISMAN. There is no save button; leaving
 * through tvLeft keeps whatever was last tapped.
 */
package com.brilevia.read.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.uibase.BaseActivity;

public class UserSexActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout rl_man,rl_woman;
	private ImageView img_man,img_woman;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_sex);
		initViews();
		initDatas();
		bindListener();
	}

	/**
	 * 该activity所包含view的初始化
	 */
	@Override
	public void initViews() {
		img_man=(ImageView)findViewById(R.id.img_man);
		img_woman=(ImageView)findViewById(R.id.img_woman);
		rl_man=(RelativeLayout)findViewById(R.id.rl_man);
		rl_woman=(RelativeLayout)findViewById(R.id.rl_woman);
		// "200" selects the woman row; any other value, including an empty string, selects the man
		// row, matching UserInfoActivity's label.
		if (SharedPreManager.getInstance().getString("usersex", "").equals("200")){
			img_woman.setVisibility(View.VISIBLE);
			img_man.setVisibility(View.GONE);
		}else {
			img_woman.setVisibility(View.GONE);
			img_man.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 该activity所包含view的监听事件注册
	 */
	@Override
	public void bindListener() {
		rl_man.setOnClickListener(this);
		rl_woman.setOnClickListener(this);
		findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initDatas() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_man) {
			img_man.setVisibility(View.VISIBLE);
			img_woman.setVisibility(View.GONE);
			CommonData.ISMAN=true;
			// The choice is saved at once on each tap, so changing rows overwrites it before the
			// screen closes.
			SharedPreManager.getInstance().setString("usersex","201");
		} else if (id == R.id.rl_woman) {
			img_man.setVisibility(View.GONE);
			img_woman.setVisibility(View.VISIBLE);
			CommonData.ISMAN=false;
			SharedPreManager.getInstance().setString("usersex","200");
		}
	}
}
