package com.bellelio.android.bookreader.bean;

import java.io.Serializable;

/**
 * One order of the consumption history (an element of UserOrderURL's "data", read with Gson):
 * {"bookId":"42","bookName":"…","purchasePrice":"1.5","createTime":"…"}
 * A purchased book (HasBuyBean.DataBean) has the same fields.
 */
public class BuyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bookId;
	private String bookName;
	private String purchasePrice;
	private String createTime;

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public String getCreateTime() {
		return createTime;
	}
}
