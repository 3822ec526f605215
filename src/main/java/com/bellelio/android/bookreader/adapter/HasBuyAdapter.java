package com.bellelio.android.bookreader.adapter;

import android.content.Context;

import com.bellelio.android.bookreader.bean.HasBuyBean;

import java.util.List;

/**
 * Rows of the purchased book list (已购图书): the book name, the price paid and when. The list is the
 * caller's own; a row tap is handled by the caller through the book id.
 */
public class HasBuyAdapter extends BuyAdapter {

	public HasBuyAdapter(Context context, List<HasBuyBean.DataBean> list) {
		super(list, context);
		label = "已购：";
	}
}
