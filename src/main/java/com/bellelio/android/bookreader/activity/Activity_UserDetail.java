/*
 * Builds the personal-centre screen. It wires eight rows plus back and logout controls to one
 * click dispatcher, shows the app version and the size of the external image cache, and fills a
 * membership label from a request keyed by device id. onCreate must call initView before anything
 * touches a view, then computes the cache text that setData displays. Version checking runs in an
 * AsyncTask that downloads and parses an XML version map and offers to start UpdateService. Logout
 * clears the stored account and credentials and moves to the login screen.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.StringUtils;
import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.VersionModel;
import com.bellelio.android.bookreader.data.VersionModelXMLHandler;
import com.bellelio.android.bookreader.util.ImageCache;
import com.bellelio.android.bookreader.util.ImageFetcher;
import com.bellelio.android.bookreader.util.LoadingDialog;
import com.bellelio.android.bookreader.util.UpdateService;
import com.bellelio.android.bookreader.util.Utils;
import com.bellelio.app.common.HttpManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class Activity_UserDetail extends Activity implements View.OnClickListener {

	RelativeLayout lly1, lly2, lly3, lly4, lly5,lly6,lly7,lly8;
	TextView banbenhao, qingchuhuancun,tv_title_vip;
	SharedPreferences sp;
	/**
	 * Editor on the 'rmpass' preferences, used on logout to blank the saved user name and
	 * password.
	 */
	SharedPreferences.Editor e;

	ImageView fanhui;
	Button zhuxiao;
	long cacheData;
	double data;
	String kmdata;

	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdetail);
		// Created with a 10000 ms timeout argument before getYue runs, because the request there
		// uses this client.
		httpUtils = new HttpUtils(10000);

		initView();

		try {
			cacheData = getFolderSize(ImageCache.getExternalCacheDir(this));
			System.out.println("getCacheDir()     "
					+ ImageCache.getExternalCacheDir(this));
			System.out.println("cachedata     " + cacheData);

			// Picks the display text from the byte total using decimal units. For example, 123456
			// bytes gives '123kb' by integer division, under 5000 gives '0MB', and 2345678 becomes
			// 2.345678 rounded half-up to '2.35MB'. Exactly 5000 or 1000000 matches no branch, so
			// kmdata keeps its earlier value (null at first).
			if (cacheData > 5000 && cacheData < 1000000) {
				kmdata = (cacheData / 1000) + "kb";
			} else if (cacheData < 5000) {
				kmdata = "0MB";
			} else if (cacheData > 1000000) {

				data = cacheData / 1000000.0;
				BigDecimal b = new BigDecimal(data);
				double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				kmdata = f1 + "MB";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs only after the cache text is computed and initView has bound the views, since
		// setData reads both.
		setData();
		getYue();

	}

	public void setData() {

		banbenhao.setText(Utils.getVersionName(this));
		qingchuhuancun.setText(kmdata);

	}

	public void initView() {
		lly1 = (RelativeLayout) findViewById(R.id.lly1);
		lly2 = (RelativeLayout) findViewById(R.id.lly2);
		lly3 = (RelativeLayout) findViewById(R.id.lly3);
		lly4 = (RelativeLayout) findViewById(R.id.lly4);
		lly5 = (RelativeLayout) findViewById(R.id.lly5);
		lly6 = (RelativeLayout) findViewById(R.id.lly6);
		lly7 = (RelativeLayout) findViewById(R.id.lly7);
		lly8 = (RelativeLayout) findViewById(R.id.lly8);
		banbenhao = (TextView) findViewById(R.id.banbenhao);
		zhuxiao = (Button) findViewById(R.id.zhuxiao);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		qingchuhuancun = (TextView) findViewById(R.id.qingchuhuancun);

		fanhui.setOnClickListener(this);
		lly1.setOnClickListener(this);
		lly2.setOnClickListener(this);
		lly3.setOnClickListener(this);
		lly4.setOnClickListener(this);
		lly5.setOnClickListener(this);
		lly6.setOnClickListener(this);
		lly7.setOnClickListener(this);
		lly8.setOnClickListener(this);
		zhuxiao.setOnClickListener(this);
		
		tv_title_vip = (TextView)findViewById(R.id.tv_title_vip);
		
		sp = getSharedPreferences("rmpass", Activity.MODE_PRIVATE);
		e = sp.edit();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by comparing the clicked view with the stored references, so each control
		// must have been bound in initView first.
		if (v == lly1) {
			startActivity(new Intent(this, Activity_Usermsg.class));
		} else if (v == lly2) {
			Intent it = new Intent(this, Activity_Aboutus.class);
			startActivity(it);
		} else if (v == lly3) {
			// Clears the cache through the shared ImageFetcher and sets the label to '0MB'
			// directly instead of measuring the folder again.
			ImageFetcher iff = ImageFetcher.Instance(this);
			iff.clearCache();
			qingchuhuancun.setText("0MB");
		} else if (v == lly4) {

			checkver();
		} else if (v == lly5) {

		} else if (v == lly6) {

			
		} else if (v == lly7) {
			Intent intent = new Intent(this, BuyBookListActivity.class);
			startActivity(intent);
		}else if(v == fanhui){
			finish();
		} else if(v == zhuxiao){
			// Clears the account and blanks the remembered name and password. The commit is
			// synchronous, so both are written before the login screen starts, and finish keeps
			// Back from returning here.
			AccountInfoActivity.clearAccount(this);
			e.putString("uname", "");
			e.putString("upass", "");
			e.commit();
			startActivity(new Intent(this, LogInActivity.class));
			finish();
		} else if(v == lly8){
			// 我的账户界面
			AccountActivity.start(this);
		}
	}

	public void checkver() {
		// Runs on the thread-pool executor so the check is not queued behind other AsyncTasks on
		// the default serial executor. The version URL arrives as params[0].
		new CheckVersion().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[] { Constants.CHECKVERSION });
	}
	
	class CheckVersion extends AsyncTask<String, Object, Object> {
		VersionModel vm;

		@Override
		protected Object doInBackground(String... params) {
			HashMap<String, VersionModel> verMap = null;
			String xml = HttpManager.getUrlContent(params[0], "utf-8");

			if (!TextUtils.isEmpty(xml)) {

				try {
					ByteArrayInputStream inputstream = new ByteArrayInputStream(
							xml.getBytes("utf-8"));
					verMap = new HashMap<String, VersionModel>();
					DataManager.decodeModel(inputstream,
							new VersionModelXMLHandler(verMap));
				} catch (UnsupportedEncodingException e1) {
				}

			}
			return verMap;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Map<String, VersionModel> m=(Map<String, VersionModel>)result;
			// A null map and a map without an 'androidversion' entry both count as a failed check.
			if (m == null || m.get("androidversion") == null) {

				Toast toast1 = Toast.makeText(Activity_UserDetail.this,
						"检查失败，请稍后重试", Toast.LENGTH_SHORT);
				toast1.show();
			} else {

				System.out.println("vm.getver"+m.get("androidversion").getVersion());
				System.out.println("vm.getverurl"+m.get("androidversion").getVersionUrl());
				
				final String url = m.get("androidversion").getVersionUrl();

				String mVersion = Utils.getVersionName(Activity_UserDetail.this);

				// Compares the server version with the installed version name by plain string
				// equality. Any difference opens the update dialog; no ordering of versions is
				// computed.
				if (!m.get("androidversion").getVersion().equals(mVersion)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Activity_UserDetail.this);
					builder.setTitle("发现新版本！");
					builder.setMessage("是否更新");

					builder.setPositiveButton("下载",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Hands the download URL to UpdateService through the 'url'
									// extra. The neutral button has no listener, so it only
									// dismisses the dialog.
									Intent it = new Intent(
											Activity_UserDetail.this,
											UpdateService.class);
									it.putExtra("url", url);
									Activity_UserDetail.this.startService(it);

								}
							});
					builder.setNeutralButton("以后再说", null);

					AlertDialog ad = builder.create();

					ad.show();
				} else if (m.get("androidversion").getVersion().equals(mVersion)) {

					Toast toast1 = Toast.makeText(Activity_UserDetail.this,
							"已是最新版本", Toast.LENGTH_SHORT);

					toast1.show();

				}

			}
		}
	}
	
	/**
	 * Sums file lengths recursively through subdirectories. If listFiles returns null, as for a
	 * non-directory or unreadable path, the length access throws and the exception is printed. The
	 * size gathered so far at that level, 0 in that case, is returned, so such a folder adds
	 * nothing.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;
	}
	
	
	

	private void getYue() {
		// 获取手机信息
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is the only value formatted into the request URL; reading it needs the
		// phone-state permission.
		String deviceid = tm.getDeviceId();

		// Limits how long xUtils may answer this GET from its response cache to 1000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		Log.i("info", "deviceid=" + deviceid);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				String.format(Constants.GetYuEURL, deviceid),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.i("info", "result===" + result);
						LoadingDialog.finishLoading();
						try {
							JSONObject obj = new JSONObject(result);
							// Only code 200 with a data object is used. member1 to member3 are
							// millisecond expiry times, and each one still in the future shows its
							// label. They are checked in order, so the last valid one wins:
							// member1 and member3 both in the future leave the third label
							// showing.
							if( obj.optInt("code")==200 ){
								JSONObject obj2 = obj.optJSONObject("data");
								if( obj2!=null ){
									String member1 = obj2.optString("member1");
									String member2 = obj2.optString("member2");
									String member3 = obj2.optString("member3");
									if( !StringUtils.isEmpty(member1) ){
										long time = Long.parseLong(member1);
										if(System.currentTimeMillis() < time){
											tv_title_vip.setVisibility(View.VISIBLE);
											tv_title_vip.setText("青铜会员");
										}
									}
									
									if( !StringUtils.isEmpty(member2) ){
										long time = Long.parseLong(member2);
										if(System.currentTimeMillis() < time){
											tv_title_vip.setVisibility(View.VISIBLE);
											tv_title_vip.setText("黄金会员");
										}
									}
									
									if( !StringUtils.isEmpty(member3) ){
										long time = Long.parseLong(member3);
										if(System.currentTimeMillis() < time){
											tv_title_vip.setVisibility(View.VISIBLE);
											tv_title_vip.setText("钻石会员");
										}
									}
									
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// The loading dialog is finished on failure as well as on success.
						LoadingDialog.finishLoading();
					}
				});
	}

}
