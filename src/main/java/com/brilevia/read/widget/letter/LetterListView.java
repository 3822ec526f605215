/*
 * Puts a full-size ListView and a 24dp-wide index bar, pinned to the end edge, in one FrameLayout.
 * The bar draws the 27 index letters in equal cells. While it is touched, it turns the finger's
 * height into a letter, asks the adapter given to setAdapter for that letter's row and jumps the
 * list there. The adapter is kept both on the ListView and in a field the bar reads, so the bar
 * scrolls nothing until setAdapter has been called.
 */
package com.brilevia.read.widget.letter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A contact list with an A-Z index bar on its right edge; touching a letter scrolls the list to
 * that letter's group (or the next one present).
 */
public class LetterListView extends FrameLayout {

	/**
	 * Order matches the adapter's grouping: A to Z, then '#', which LetterBaseListAdapter sorts
	 * after every letter.
	 */
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

	private final ListView listView;
	private LetterBaseListAdapter<?> adapter;

	public LetterListView(Context context) {
		this(context, null);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		listView.setVerticalScrollBarEnabled(false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = context.getResources().getDisplayMetrics().density;
		// The bar is added after the list, so it is drawn over the list's right edge.
		addView(new IndexBar(context, density), new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT,
				Gravity.END));
	}

	public void setAdapter(LetterBaseListAdapter<?> adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	private class IndexBar extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		IndexBar(Context context, float density) {
			super(context);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(11 * density);
			paint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Each letter gets an equal slice of the height, with its baseline half a text size
			// below the slice's middle. For example, height 540 gives cells of 20; at density 2
			// the text size is 22, so 'A' sits at y 21.
			float cell = getHeight() / (float) LETTERS.length();
			for (int i = 0; i < LETTERS.length(); i++) {
				canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f,
						cell * i + (cell + paint.getTextSize()) / 2f, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int action = event.getAction();
			// Lifting or cancelling only clears the highlight; every other action, moves included,
			// highlights the bar and scrolls.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				setBackgroundColor(Color.TRANSPARENT);
				return true;
			}
			setBackgroundColor(0x22000000);
			// Turns the touch height into a cell index: y 270 of height 540 gives 270/540*27 =
			// 13.5, truncated to 13, the letter N. The clamp keeps drags above or below the bar on
			// A or '#'.
			int i = (int) (event.getY() / getHeight() * LETTERS.length());
			i = Math.max(0, Math.min(LETTERS.length() - 1, i));
			if (adapter != null) {
				int position = adapter.getPositionForLetter(LETTERS.charAt(i));
				// -1 means no group at or after the touched letter exists, so the list stays where
				// it is.
				if (position >= 0) {
					listView.setSelection(position);
				}
			}
			// Returning true for every action claims the gesture, so the bar keeps receiving the
			// move events of a drag.
			return true;
		}
	}
}
