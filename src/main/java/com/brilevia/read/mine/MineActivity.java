/*
 * Profile hub screen. initDatas fills the nickname, book-friend id and avatar from values kept in
 * SharedPreManager, and onClick sends each of the six rows to its own screen through
 * activityManager. Nothing is fetched from the network here, so the values shown are whatever was
 * last stored under those keys.
 */
package com.brilevia.read.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.StringUtils;

public class MineActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_user,rl_leader,rl_photo,rl_setting,rl_collect,rl_read ;
	private ImageView user_pic;//用户的图像
	private TextView tv_shuyou;//书友
	private TextView tv_nickName;//昵称
	private Context con;//上下文
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me);
		con=this;
		initViews();
		initDatas();
		bindListener();
	}
	
	@Override
	public void initViews() {
		rl_user = (RelativeLayout) findViewById(R.id.rl_user);
		rl_leader = (RelativeLayout) findViewById(R.id.rl_lingduzhe);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		rl_collect = (RelativeLayout) findViewById(R.id.rl_shoucang);
		rl_read = (RelativeLayout) findViewById(R.id.rl_yiduguo);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_xiangce);
		user_pic = (ImageView)findViewById(R.id.iv_UserHeader);
		tv_shuyou=(TextView)findViewById(R.id.tv_UserId);
		tv_nickName=(TextView)findViewById(R.id.tv_UserName);
	}

	@Override
	public void bindListener() {
		rl_user.setOnClickListener(this);
		rl_leader.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_read.setOnClickListener(this);
		rl_collect.setOnClickListener(this);
		rl_photo.setOnClickListener(this);
		
		
	}

	@Override
	public void initDatas() {
		tv_nickName.setText(SharedPreManager.getInstance().getString("nickName",""));
		String shuyou=SharedPreManager.getInstance().getString("userBookId","");
		// The literal string "null" is treated like an empty value, so either case shows "无"
		// instead of a stored id.
		if(StringUtils.isEmpty(shuyou)||shuyou.equals("null")){
			tv_shuyou.setText("无");
		}else{
			tv_shuyou.setText(shuyou);
			
		}
		// The avatar is loaded from the URL stored under "userIcon".
		finalBitmap.display(user_pic, SharedPreManager.getInstance().getString("userIcon", ""));
	}

	@Override
	public void onClick(View v) {
		// Each row id maps to one target activity, and ids not listed do nothing.
		switch (v.getId()) {
		case R.id.rl_user:
			activityManager.startNextActivity(UserInfoActivity.class);
			break;
		case R.id.rl_lingduzhe:
			activityManager.startNextActivity(LeaderActivity.class);
			break;
		case R.id.rl_setting:
			activityManager.startNextActivity(SettingActivity.class);
			break;
		case R.id.rl_yiduguo:
			activityManager.startNextActivity(ReadBookActivity.class);
			break;
			
		case R.id.rl_shoucang:
			activityManager.startNextActivity(CollectActivity.class);
			break;
			
		case R.id.rl_xiangce:
			Intent intent=new Intent();
			// Only the album entry passes an extra: FLAG set to "1", which AlbumActivity can read
			// from its intent.
			intent.putExtra("FLAG", "1");
			activityManager.startNextActivity(intent,AlbumActivity.class);
			break;
			
		}
	}
}
