package com.brilevia.read.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ztt.afinal.FinalBitmap;

import java.util.List;

/**
 * Image cells of a post's picture grid, one per URL, loaded through FinalBitmap.
 */
public class GridViewAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> urls;
	private final FinalBitmap finalBitmap;

	public GridViewAdapter(Context context, List<String> urls, FinalBitmap finalBitmap) {
		this.context = context;
		this.urls = urls;
		this.finalBitmap = finalBitmap;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			int size = (int) (90 * context.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		finalBitmap.display(image, urls.get(position));
		return image;
	}
}
