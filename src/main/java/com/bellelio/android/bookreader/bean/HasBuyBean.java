/*
 * Gson target for the purchased-books answer: a status flag and a list of DataBean rows. Each row
 * reuses BuyBean's fields, so HasBuyAdapter can show it through BuyAdapter.
 */
package com.bellelio.android.bookreader.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The purchased-books answer (JSON, read with Gson):
 * {"status":true,"data":[{"bookId":"42","bookName":"…","coverUrl":"…","purchasePrice":"1.5","createTime":"…"}]}
 */
public class HasBuyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean status;
	/**
	 * Gson leaves this null when the answer has no data array, so callers need to check it before
	 * iterating.
	 */
	private List<DataBean> data;

	public boolean isStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	/** One purchased book. */
	public static class DataBean extends BuyBean {

		private static final long serialVersionUID = 1L;
	}
}
