/*
 * Fetches the pay type with a GET request and passes it to a listener. GetPayType sends the
 * request through the supplied HttpUtils. On success it extracts the "paytype" field from the JSON
 * reply and parses it as an integer; on a network failure it calls fail instead.
 */
package com.bellelio.android.bookreader.activity;

import android.util.Log;

import com.bellelio.android.bookreader.data.Constants;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class GT {

	public static void GetPayType(HttpUtils httpUtils,
			final GetPayTypeListener listenr) {
		String Url = Constants.GetPayType;
		Log.i("info", "GetPayType=" + Url);
		httpUtils.send(HttpRequest.HttpMethod.GET, Url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						Log.i("info", "GetPayType result =" + response.result);
						String paytype = Constants.getInfoFromJson(response.result,
								"paytype");
						// A non-numeric paytype value makes parseInt throw NumberFormatException
						// rather than reaching fail.
						listenr.success(Integer.parseInt(paytype));
					}

					@Override
					public void onFailure(HttpException error, String message) {
						Log.i("info", "GetContentIdURLError=" + message);
						listenr.fail();
					}
				});
	}

	interface GetPayTypeListener {
		void success(int payType);

		void fail();
	}
}
