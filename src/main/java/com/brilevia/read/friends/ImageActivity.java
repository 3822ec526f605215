/*
 * Full-screen image viewer. It reads a semicolon-separated URL list from the ImgList extra and a
 * starting page from INDEX. It builds one ImageView per URL up front, starts loading every image
 * at once, and lets TopAdapter add and remove those same views as pages. A row of indicator dots
 * follows the selected page, and tapping any image finishes the activity.
 */
package com.brilevia.read.friends;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilevia.read.R;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.uibase.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends BaseActivity {
	private ViewPager viewPager;
	/**
	 * Holds one view per URL; the pager adds and removes these same instances and never creates
	 * new ones.
	 */
	private List<ImageView> mPageDatas = new ArrayList<ImageView>();
	private String[] img_url ;
	private ImageView[] indicator_imgs;
	private int index,length;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		// Clears the shared CircleReFresh flag each time the viewer opens.
		CommonData.CircleReFresh = false;
		initViews();
		initDatas();
		bindListener();
	}

	@Override
	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.image_viewPager);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initDatas() {
		index = getIntent().getIntExtra("INDEX", 0);
		// A missing ImgList extra throws NullPointerException here. split drops trailing empty
		// strings, so "a;b;" gives 2 pages, while "a;;b" gives 3 pages with an empty middle URL.
		img_url = getIntent().getStringExtra("ImgList").split(";");
		length = img_url.length;
		initPager();
	}

	private void initPager() {
		for (int i = 0; i < img_url.length; i++) {
			ImageView mImageView = new ImageView(getApplicationContext());
			mPageDatas.add(mImageView);
		}
		// The adapter is set before setCurrentItem, so the starting page exists when it is
		// selected.
		viewPager.setAdapter(new TopAdapter());
		for(int j = 0; j < img_url.length; j ++){
			finalBitmap.display(mPageDatas.get(j), img_url[j]);
		}
		viewPager.setCurrentItem(index);
		// The first dot is highlighted from index here; onPageSelected only updates the dots after
		// that.
		initIndicator();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Resets every dot to normal, then highlights only the selected one.
				for (int i = 0; i < indicator_imgs.length; i++) {
					indicator_imgs[i]
								.setBackgroundResource(R.drawable.intro_normal);
					}
					indicator_imgs[arg0]
							.setBackgroundResource(R.drawable.intro_highlighted);			
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}
	/**
	 * 描述 初始化页面指示器
	 */
	private void initIndicator() {
		View v = findViewById(R.id.indicator);
		indicator_imgs = new ImageView[length];
		for (int i = 0; i < length; i++) {
			ImageView imgView = new ImageView(this);
			// 为imgView添加衬料
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(18, 18);
			// 设置Margin值
			params_linear.setMargins(5, 5, 5, 5);
			// Each dot is 18 by 18 pixels with a 5-pixel margin on each side.
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			if (i == index) {
				indicator_imgs[index]
						.setBackgroundResource(R.drawable.intro_highlighted);
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.intro_normal);
			}
			((ViewGroup) v).addView(indicator_imgs[i]);
		}

	}
	
	class TopAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPageDatas.size();
		}

		@Override
		public boolean isViewFromObject(View paramView, Object paramObject) {
			return paramView == paramObject;
		}

		@Override
		public Object instantiateItem(ViewGroup paramViewGroup,
				final int paramInt) {
			// The finishing click listener is reset each time a page is instantiated.
			mPageDatas.get(paramInt).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
			paramViewGroup.addView(mPageDatas.get(paramInt));
			return mPageDatas.get(paramInt);
		}

		@Override
		public void destroyItem(ViewGroup paramViewGroup, int paramInt,
				Object paramObject) {
			// Removes the same stored view, so a later instantiateItem can add it again without it
			// already having a parent.
			paramViewGroup.removeView(mPageDatas.get(paramInt));
		}
	}

}
