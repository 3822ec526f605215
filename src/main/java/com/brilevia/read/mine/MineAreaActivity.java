/*
 * Two-page area picker. A LocalActivityManager runs ProvinceActivity and CityActivity inside this
 * activity, and the decor views of their windows become the pages of a ViewPager. The province and
 * city tabs, page swipes and an incoming "com.brilevia.read.MESSAGE_RECEIVED_ACTION" broadcast all
 * switch the pager and toggle the matching tab indicator. ProvinceActivity sends that broadcast
 * after a province is picked, which moves the user to the city page. The receiver is registered in
 * onCreate and removed in onDestroy, together with the destroy dispatch to the hosted activities.
 */
package com.brilevia.read.mine;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.brilevia.read.R;
import com.brilevia.read.uibase.BaseActivity;

import java.util.ArrayList;

/**
 * 我的所在地
 * 
 */
public class MineAreaActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private RelativeLayout rl_province, rl_city;
	private View tab_province, tab_city;
	/**
	 * Index of the page the pager last reported, 0 for province and 1 for city.
	 */
	private int currentIndex;
	LocalActivityManager manager;
	private MessageReceiverListAll mMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_area);
		// The manager must receive dispatchCreate before initViews calls startActivity through
		// getView. The true argument is singleMode, which keeps only one hosted activity resumed
		// at a time.
		manager = new LocalActivityManager(MineAreaActivity.this, true);
		manager.dispatchCreate(savedInstanceState);
		registerMessageReceiver();
		initViews();
		initDatas();
		bindListener();
	}

	@Override
	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		ArrayList<View> list = new ArrayList<View>();
		Intent intent_pro = new Intent(MineAreaActivity.this,
				ProvinceActivity.class);
		// Page order is fixed by insertion order: province is index 0 and city is index 1,
		// matching the indices used in onPageSelected, onClick and the receiver.
		list.add(getView("0", intent_pro));
		Intent intent_city = new Intent(MineAreaActivity.this,
				CityActivity.class);
		list.add(getView("1", intent_city));
		rl_province = (RelativeLayout) findViewById(R.id.rl_province);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		tab_province = findViewById(R.id.tab_province);
		tab_city = findViewById(R.id.tab_city);
		viewPager.setAdapter(new MyPagerAdapter(list));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					currentIndex = 0;
					tab_province.setVisibility(View.VISIBLE);
					tab_city.setVisibility(View.GONE);
				} else if (position == 1) {
					currentIndex = 1;
					tab_province.setVisibility(View.GONE);
					tab_city.setVisibility(View.VISIBLE);
				}
				viewPager.setCurrentItem(currentIndex);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void bindListener() {
		rl_province.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		findViewById(R.id.tvLeft).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

	}

	@Override
	public void initDatas() {
	}

	private View getView(String id, Intent intent) {
		// The id string keys the hosted activity inside the manager; the decor view of its window
		// is used as the page.
		return manager.startActivity(id, intent).getDecorView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_province:
			tab_province.setVisibility(View.VISIBLE);
			tab_city.setVisibility(View.GONE);
			viewPager.setCurrentItem(0);
			break;
		case R.id.rl_city:
			tab_province.setVisibility(View.GONE);
			tab_city.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiverListAll();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.brilevia.read.MESSAGE_RECEIVED_ACTION");
		registerReceiver(mMessageReceiver, filter);
		System.out.println("注册广播成功");
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate. dispatchDestroy passes isFinishing so
		// the hosted activities learn whether this is a final finish.
		unregisterReceiver(mMessageReceiver);
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	public class MessageReceiverListAll extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(" MyOrderListAll is on receiver!!!!");
			// Selects the city page, as happens after a province is chosen in ProvinceActivity.
			tab_province.setVisibility(View.GONE);
			tab_city.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);
		}
	}
}
