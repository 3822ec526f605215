/*
 * Hosts five activities as tabs in a TabHost, with a RadioGroup of buttons rather than the tab
 * indicators choosing the tab. initView registers the tabs under the tags tab1 to tab5 and opens
 * tab2. setLis then binds the group so that each checked button switches to its tab and copies its
 * label into the top title. The edit text bianji is shown only for the tab1 button, and the search
 * icon is shown for the others. The img_dl icon, the search icon and bianji open
 * Activity_UserDetail, ActivitySearch and ShelfActivity.edit respectively.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;

public class Activity_Mainbook extends TabActivity {

	private TabHost tabHost;
	private RadioGroup mainRg;
	private RadioButton mainRb_shujia, mainRb_shuji, mainRb_yuedu, mainRb_qiye,
			mainRb_xiaoxi;
	private TextView bianji;
	private ImageView search;
	private TextView maintxt;
	/**
	 * Public static reference assigned this instance in onCreate; nothing shown clears it
	 * afterwards.
	 */
	public static Activity c;
	private ImageView img_dl,img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_mainbook);
		c = Activity_Mainbook.this;
		// The TabHost must be fetched before initView, because initView adds every tab to it.
		tabHost = getTabHost();
		initView();
		setLis();
	}

	public void initView() {
		bianji = (TextView) findViewById(R.id.bianji);
		mainRg = (RadioGroup) findViewById(R.id.mainbook_rg);
		mainRb_shujia = (RadioButton) findViewById(R.id.mainbook_rb_shujia);
		mainRb_shuji = (RadioButton) findViewById(R.id.mainbook_rb_shuji);
		mainRb_yuedu = (RadioButton) findViewById(R.id.mainbook_rb_yuedu);
		mainRb_qiye = (RadioButton) findViewById(R.id.mainbook_rb_qiye);
		mainRb_xiaoxi = (RadioButton) findViewById(R.id.mainbook_rb_xiaoxi);
		search = (ImageView) findViewById(R.id.search);
		maintxt = (TextView) findViewById(R.id.main_txt);
		img_dl = (ImageView) findViewById(R.id.img_dl);
		Intent it1 = new Intent(this, ShelfActivity.class);
		Intent it2 = new Intent(this, Activity_bookShuji.class);
		Intent it3 = new Intent(this, Activity_bookYuedu.class);
		Intent it4 = new Intent(this, Activity_bookQiye.class);
		Intent it5 = new Intent(this, Activity_bookXiaoxi.class);

		// Each tab's content is a whole activity started from its Intent. The indicator text is
		// simply the tag string, since the RadioGroup drives tab changes.
		TabHost.TabSpec ts1 = tabHost.newTabSpec("tab1")
				.setIndicator("tab1").setContent(it1);
		tabHost.addTab(ts1);

		TabHost.TabSpec ts2 = tabHost.newTabSpec("tab2")
				.setIndicator("tab2").setContent(it2);
		tabHost.addTab(ts2);

		TabHost.TabSpec ts3 = tabHost.newTabSpec("tab3")
				.setIndicator("tab3").setContent(it3);
		tabHost.addTab(ts3);

		TabHost.TabSpec ts4 = tabHost.newTabSpec("tab4")
				.setIndicator("tab4").setContent(it4);
		tabHost.addTab(ts4);

		TabHost.TabSpec ts5 = tabHost.newTabSpec("tab5")
				.setIndicator("tab5").setContent(it5);
		tabHost.addTab(ts5);
		// The group listener is not registered until setLis, so checking this button fires no
		// callback. The title text and the bianji and search visibility keep their layout values
		// until the user picks a button.
		tabHost.setCurrentTabByTag("tab2");//默认选择
		mainRb_shuji.setChecked(true);
	}

	public void setLis() {
		mainRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked id is compared with each button in turn. Only the tab1 branch shows
				// bianji and hides search; every other branch does the reverse.
				if (mainRb_shujia.getId() == checkedId) {
					maintxt.setText(mainRb_shujia.getText().toString());
					bianji.setVisibility(View.VISIBLE);
					search.setVisibility(View.GONE);

					tabHost.setCurrentTabByTag("tab1");
				} else if (mainRb_shuji.getId() == checkedId) {
					bianji.setVisibility(View.GONE);
					search.setVisibility(View.VISIBLE);
					maintxt.setText(mainRb_shuji.getText().toString());
					tabHost.setCurrentTabByTag("tab2");
				} else if (mainRb_yuedu.getId() == checkedId) {
					bianji.setVisibility(View.GONE);
					search.setVisibility(View.VISIBLE);
					maintxt.setText(mainRb_yuedu.getText().toString());
					tabHost.setCurrentTabByTag("tab3");
				} else if (mainRb_qiye.getId() == checkedId) {
					bianji.setVisibility(View.GONE);
					search.setVisibility(View.VISIBLE);
					maintxt.setText(mainRb_qiye.getText().toString());
					tabHost.setCurrentTabByTag("tab4");
				} else if (mainRb_xiaoxi.getId() == checkedId) {
					bianji.setVisibility(View.GONE);
					search.setVisibility(View.VISIBLE);
					maintxt.setText(mainRb_xiaoxi.getText().toString());
					tabHost.setCurrentTabByTag("tab5");
				}
			}

		});
		img_dl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Mainbook.this,Activity_UserDetail.class));
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Activity_Mainbook.this,ActivitySearch.class);
				startActivity(intent);
			}
		});
		bianji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delegates to a static method on ShelfActivity, passing the clicked view.
				ShelfActivity.edit(v);
			}
		});
	}
}
