/*
 * Pager of banner pages that turns a single tap into navigation. Touch events go to a gesture
 * detector and still reach the pager, so swiping keeps working. On a tap, the view of the current
 * page is found by its tag, and its type and link tags decide whether to open a book detail screen
 * or a web link.
 */
package com.bellelio.android.bookreader.customui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.BookDetailActivity;
import com.bellelio.android.bookreader.util.MyLog;

public class BannerViewPager extends MyViewPager {
	public static final String ITEM_VIEW_TAG_PREFIX = "banner_index_";
	private static final int TYPE_URL = 1;
	private static final int TYPE_BOOK_ID = 2;

	private static final String tag = BannerViewPager.class.getSimpleName();

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int position = getCurrentItem();
			// Pages must carry the tag prefix plus their index; for example, the page at position
			// 3 is found by "banner_index_3".
			View v = findViewWithTag(ITEM_VIEW_TAG_PREFIX + position);
			if (v == null) {
				MyLog.d(tag, "item view null");
			} else {
				int type = (int) v.getTag(R.id.banner_type);
				String link = (String) v.getTag(R.id.banner_link);
				// Types other than 1 and 2 do nothing, but the tap is still reported as handled.
				switch (type) {
				case TYPE_BOOK_ID:
					Intent intent = new Intent(context, BookDetailActivity.class);
					intent.putExtra("bookID", link);
					context.startActivity(intent);
					break;
				case TYPE_URL:
					Uri uri = Uri.parse(link);
					context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					break;
				}
			}
			return true;
		}
	}

	private GestureDetectorCompat detector;

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetectorCompat(context, new MyGestureListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
