package com.bellelio.android.bookreader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellelio.android.bookreader.bean.HasBuyBean;

import java.util.List;

/**
 * Rows of the purchased book list (已购图书): the book name, the price paid and when. The list is the
 * caller's own; a row tap is handled by the caller through the book id.
 */
public class HasBuyAdapter extends BaseAdapter {
	private Context context;
	private List<HasBuyBean.DataBean> list;

	public HasBuyAdapter(Context context, List<HasBuyBean.DataBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HasBuyBean.DataBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = BuyAdapter.makeRow(context, 2);
		}
		TextView[] holder = (TextView[]) convertView.getTag();
		HasBuyBean.DataBean bean = getItem(position);
		holder[0].setText(bean.getBookName());
		holder[1].setText("已购：" + bean.getPurchasePrice() + "金币    " + (bean.getCreateTime() == null ? "" : bean.getCreateTime()));
		return convertView;
	}
}
