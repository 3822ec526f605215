package com.bellelio.android.bookreader.bean;

/**
 * One recharge choice of the pay dialog: the price in yuan and the coins (douzi) it buys.
 */
public class PriceBean {

	private String price;
	private String douzi;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDouzi() {
		return douzi;
	}

	public void setDouzi(String douzi) {
		this.douzi = douzi;
	}
}
