/*
 * Stand-in for the Alipay SDK's PayTask (not rebuilt): no payment can be made, so payV2 answers
 * at once with a failed, unpaid result (resultStatus "4000", never the "9000" of a paid order).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "4000");
		result.put("result", "");
		result.put("memo", "支付宝支付不可用，未付款");
		return result;
	}
}
