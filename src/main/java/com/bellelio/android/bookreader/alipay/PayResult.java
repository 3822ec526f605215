package com.bellelio.android.bookreader.alipay;

import java.util.Map;

/**
 * Result of PayTask.payV2, read from the map it returns: "resultStatus" is "9000" when paid.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
