/*
 * Shows one ViewPager page per image URL, with each ImageView created only when the pager asks for
 * that page. Each page's image is loaded through the shared ImageFetcher, and the pager then jumps
 * to the requested image.
 */
package com.bellelio.android.bookreader.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellelio.android.bookreader.adapter.ImagePagerAdapter;
import com.bellelio.android.bookreader.util.ImageFetcher;

/**
 * A book's preview images full size, one a page: extra "urlList", starting at "extra_image".
 */
public class ImageDetailActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> urlList = getIntent().getStringArrayListExtra("urlList");
		final ImageFetcher fetcher = ImageFetcher.Instance(this);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new ImagePagerAdapter(new ArrayList<Object>(urlList)) {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(container.getContext());
				fetcher.loadImage(list.get(position), image);
				// The page has to be added to the container here, because the pager only displays
				// views that instantiateItem put in it.
				container.addView(image);
				return image;
			}
		});
		setContentView(pager);
		// Called after setAdapter so that the index refers to existing pages; without the extra,
		// the pager starts at the first image (0).
		pager.setCurrentItem(getIntent().getIntExtra("extra_image", 0));
	}
}
