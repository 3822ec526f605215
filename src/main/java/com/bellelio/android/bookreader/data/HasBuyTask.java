/*
 * Loads the user's purchased books in the background and broadcasts the result. The constructor
 * builds the URL from macId. onPreExecute shows a modal dialog that cannot be cancelled, and
 * doInBackground fetches the reply and parses its JSON into a HasBuyBean. onPostExecute then
 * dismisses the dialog and sends an intent with action "ABCD" carrying the bean.
 */
package com.bellelio.android.bookreader.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.bellelio.android.bookreader.bean.HasBuyBean;
import com.bellelio.app.common.HttpManager;

public class HasBuyTask extends AsyncTask<String, Void, Void> {
	private Context mContext;
	private String url;
	private ProgressDialog progressDialog;
	private HasBuyBean bean;

	public HasBuyTask(Context context, int page, String macId) {
		mContext = context;
		url = Constants.HAS_BUY + "?macId=" + macId;
	
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(mContext, "已购图书", "数据获取中",
				false, false);
	}

	@Override
	protected Void doInBackground(String... params) {
		Log.i("weaddddd", "login==" + url);

		String result = HttpManager.getUrlContent(url, "UTF-8");
		Log.i("weaddddd", "result==" + result);

		
		// bean stays null when the body is empty or Gson throws, so receivers may get a null
		// extra.
		if (!TextUtils.isEmpty(result)) {
			try {
				Gson gson = new Gson();
				bean = gson.fromJson(result, HasBuyBean.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		progressDialog = null;
		Intent intent = new Intent();
		intent.putExtra("bean", bean);
		intent.setAction("ABCD");
		mContext.sendBroadcast(intent);
	}
}
