package com.bellelio.android.bookreader.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Helpers for building an Alipay order.
 */
public class OrderInfoUtil2_0 {

	/**
	 * A trade number unique enough for one device: the time to the second plus five random digits,
	 * e.g. "0507153012" + "48213".
	 */
	public static String getOutTradeNo() {
		String time = new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date());
		return time + String.format(Locale.US, "%05d", new Random().nextInt(100000));
	}
}
