/*
 * Shows a grid of three image tiles, and tapping a tile opens one of three other activities. The
 * grid adapter ties each tile's position in imgs to the activity it starts. Pressing back once
 * shows a centred tip toast, and only a second press within WAIT_TIME milliseconds finishes the
 * activity.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;

public class Activity_bookQiye extends Activity
{
	private GridView gd;
	/**
	 * Window in milliseconds for the second back press. lastTime starts at 0, so the first press
	 * always lands far outside the window and shows the toast.
	 */
	private static final long WAIT_TIME = 2000;
	private long lastTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_bookqiye);
		gd = (GridView) findViewById(R.id.qiyegridview);

		MyGridViewAdapter ad = new MyGridViewAdapter(this);
		gd.setAdapter(ad);

	}

	class MyGridViewAdapter extends BaseAdapter
	{

		Context c;
		LayoutInflater li;
		/**
		 * Index order matters: getView gives position 0, 1 and 2 the listeners for the
		 * address-book, file-download and reader-queue activities.
		 */
		int[] imgs = new int[] { R.drawable.ydc, R.drawable.yda, R.drawable.ydb };

		public MyGridViewAdapter(Context c)
		{
			this.c = c;
			li = LayoutInflater.from(c);
		}

		@Override
		public int getCount()
		{

			return imgs.length;
		}

		@Override
		public Object getItem(int position)
		{

			// Returns the drawable resource id boxed as an Integer, not a view or model.
			return imgs[position];
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			// A new item view is inflated on every call and the recycled v is not used, so each
			// tile gets its own listener.
			View view = li.inflate(R.layout.qiyegridviewitem, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			img.setBackgroundResource(imgs[position]);
			// getCount is imgs.length, which is 3, so only positions 0, 1 and 2 reach this chain.
			if (position == 0)
			{
				view.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent it = new Intent(Activity_bookQiye.this, Activity_QiyeAddressBook.class);
						startActivity(it);

					}
				});

			}
			else if (position == 1)
			{
				view.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent it = new Intent(Activity_bookQiye.this, Activity_QiyeFileDownload.class);
						startActivity(it);

					}
				});

			}
			else if(position ==2)
			{
				view.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent it = new Intent(Activity_bookQiye.this, Activity_QiyeReaderQuee.class);
						startActivity(it);

					}
				});
			}

			return view;
		}

	}
	
	@Override
	public void onBackPressed()
	{
		// Example: lastTime 0, press at 10000 gives 10000 >= 2000, so the toast shows and lastTime
		// becomes 10000. A press at 11500 gives 1500, which finishes the activity; a press at
		// 12500 instead shows the toast again and restarts the window.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastTime >= WAIT_TIME)
		{
			Toast toast = Toast.makeText(Activity_bookQiye.this, getResources().getString(R.string.quit_tip), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			lastTime = currentTime;
		}
		else
		{
			finish();
		}
	}
}
