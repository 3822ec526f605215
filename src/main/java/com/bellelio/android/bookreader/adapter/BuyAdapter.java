package com.bellelio.android.bookreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellelio.android.bookreader.bean.BuyBean;

import java.util.List;

/**
 * Rows of the order record list (消费记录): the book bought, the price paid and the order time.
 * The list is the caller's own, so the caller adds rows and calls notifyDataSetChanged.
 */
public class BuyAdapter extends BaseAdapter {
	private List<? extends BuyBean> list;
	private Context context;
	/** What the second line calls the price. */
	protected String label = "消费：";

	public BuyAdapter(List<? extends BuyBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public BuyBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = makeRow(context, 2);
		}
		TextView[] holder = (TextView[]) convertView.getTag();
		BuyBean bean = getItem(position);
		holder[0].setText(bean.getBookName());
		holder[1].setText(label + bean.getPurchasePrice() + "金币    " + (bean.getCreateTime() == null ? "" : bean.getCreateTime()));
		return convertView;
	}

	/**
	 * A vertical row of text lines, built in code; the lines are kept in the row's tag. The first
	 * line is the title.
	 */
	private static View makeRow(Context context, int lines) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		row.setPadding(pad, pad, pad, pad);
		TextView[] holder = new TextView[lines];
		for (int i = 0; i < lines; i++) {
			TextView tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 16 : 13);
			tv.setTextColor(i == 0 ? Color.BLACK : Color.GRAY);
			row.addView(tv);
			holder[i] = tv;
		}
		row.setTag(holder);
		return row;
	}
}
