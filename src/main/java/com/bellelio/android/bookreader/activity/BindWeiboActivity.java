/*
 * Lets the user bind or unbind a Sina Weibo account through ShareSDK. refreshBindInfo fetches the
 * platform and sets the label and button text from its validity. bind installs a listener that
 * turns SDK callbacks into handler messages, then either authorizes or asks whether to unbind.
 * MyHandler shows a toast for each result and refreshes the labels after a successful bind. The
 * platform field is set by refreshBindInfo in onCreate, so bind depends on onCreate having run.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.bellelio.android.bookreader.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 绑定微博的Activity
 */
public class BindWeiboActivity extends Activity {

	private TextView textView;
	private Button button;
	/**
	 * Created during construction on the main thread, so its messages are handled there; the weak
	 * reference lets a pending message outlive the activity without keeping it.
	 */
	private Handler handler = new MyHandler(this);

	private Platform platform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_weibo);

		// 设置顶部标题栏标题
		setTopBarTitle();

		textView = (TextView) findViewById(R.id.tv_bind_weibo);
		button = (Button) findViewById(R.id.btn_bind_weibo);

		// 初始化ShareSDK API
		ShareSDK.initSDK(this);

		// 刷新绑定信息
		refreshBindInfo();
	}

	/**
	 * 设置标题栏的标题
	 */
	private void setTopBarTitle() {
		TextView title = (TextView) findViewById(R.id.tv_title_top_bar);
		title.setText(R.string.bind_weibo);
	}

	/**
	 * 返回按钮
	 */
	public void goBack(View view) {
		super.onBackPressed();
	}

	/**
	 * 刷新绑定信息
	 */
	private void refreshBindInfo() {
		// Fetched again on every refresh; bind acts on the instance stored here last.
		platform = ShareSDK.getPlatform(this, "SinaWeibo");

		if (platform.isValid()) { // 如果已绑定，则显示“已绑定”
			textView.setText(R.string.bound);
			button.setText(R.string.unbind);
		} else { // 如果未绑定，则显示“未绑定”
			textView.setText(R.string.not_bound);
			button.setText(R.string.bind);
		}
	}

	/**
	 * 绑定或取消绑定微博账号
	 */
	public void bind(View view) {
		// Replaced on each press. The callbacks only post messages, so any UI change happens on
		// the handler's thread.
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform who, int action, Throwable arg2) {
				handler.obtainMessage(MyHandler.WHAT_BIND_FAILED)
						.sendToTarget();
			}

			@Override
			public void onComplete(Platform who, int action,
					HashMap<String, Object> arg2) {
				handler.obtainMessage(MyHandler.WHAT_BIND_SUCCESSFUL)
						.sendToTarget();
			}

			@Override
			public void onCancel(Platform who, int action) {
				handler.obtainMessage(MyHandler.WHAT_BIND_CANCELED)
						.sendToTarget();
			}
		});
		// Authorize
		if (platform.isValid()) {
			tryToUnbind();
		} else {
			platform.authorize();
		}
	}

	/**
	 * 尝试解除绑定微博
	 */
	private void tryToUnbind() {
		new AlertDialog.Builder(BindWeiboActivity.this)
				.setTitle(R.string.unbind)
				.setMessage(R.string.confirm_to_unbind)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.unbind,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Unbinding does not go through the listener: the labels are
								// refreshed directly and no toast appears.
								platform.removeAccount();
								refreshBindInfo();
							}
						}).show();
	}

	/**
	 * 绑定微博操作的Handler
	 */
	static class MyHandler extends Handler {

		static final int WHAT_BIND_SUCCESSFUL = 0;
		static final int WHAT_BIND_FAILED = 1;
		static final int WHAT_BIND_CANCELED = 2;

		private WeakReference<BindWeiboActivity> mActivity;

		MyHandler(BindWeiboActivity activity) {
			mActivity = new WeakReference<BindWeiboActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BindWeiboActivity activity = mActivity.get();
			// The screen may be gone by the time the authorization answers.
			if (activity == null) {
				return;
			}
			int toastString = 0;
			switch (msg.what) {
			case WHAT_BIND_SUCCESSFUL:
				toastString = R.string.bind_success;
				activity.refreshBindInfo();
				break;

			case WHAT_BIND_FAILED:
				toastString = R.string.bind_failed;
				break;

			case WHAT_BIND_CANCELED:
				toastString = R.string.bind_canceled;
				break;

			default:
				break;

			}
			Toast.makeText(activity, toastString, Toast.LENGTH_SHORT)
					.show();
			super.handleMessage(msg);
		}
	}
}
