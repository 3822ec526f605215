package com.brilevia.read.uibase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.manager.ScreenManager;
import com.ztt.afinal.FinalBitmap;

import java.util.List;

/**
 * Base of the reading-circle screens. A plain Activity, so screens can host others through a
 * LocalActivityManager. onCreate neither sets a layout nor calls the three init methods: each
 * screen does that after its own setContentView, or through setUpScreen.
 */
public abstract class BaseActivity extends Activity {

	/** One wait dialog for the whole app; static so any screen or adapter can close it. */
	private static ProgressDialog waitDialog;
	private static Activity waitHost;

	protected FinalBitmap finalBitmap;
	protected ScreenManager activityManager;

	public abstract void initViews();

	public abstract void initDatas();

	public abstract void bindListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finalBitmap = FinalBitmap.create(this);
		activityManager = new ScreenManager(this);
	}

	/**
	 * Shows the wait dialog with the given text. It is built on the topmost parent, because an
	 * embedded screen (LocalActivityManager child) has no window token of its own.
	 */
	public void showWaitDialog(int stringResId) {
		dismissWaitDialog();
		Activity host = this;
		while (host.getParent() != null) {
			host = host.getParent();
		}
		if (host.isFinishing()) {
			return;
		}
		waitDialog = new ProgressDialog(host);
		waitDialog.setMessage(getString(stringResId));
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.show();
		waitHost = host;
	}

	public static void dismissWaitDialog() {
		if (waitDialog != null) {
			try {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// its window is already gone
			}
			waitDialog = null;
			waitHost = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (waitHost == this) {
			dismissWaitDialog();
		}
		super.onDestroy();
	}

	/**
	 * Fills the shared title bar (tvLeft, tvTop, tvRight). The arguments are resource ids: left
	 * icon, left text, title, right text, right icon; -1 hides, 0xFF keeps what the layout has. The
	 * left item closes the screen. The last argument is not used.
	 */
	protected void initTitleView(int leftIcon, int leftText, int titleRes, int rightText, int rightIcon, int flag) {
		View left = findViewById(R.id.tvLeft);
		if (left != null) {
			if (leftIcon == -1 && leftText == -1) {
				left.setVisibility(View.GONE);
			} else {
				setTitleText(left, leftText);
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
		View top = findViewById(R.id.tvTop);
		if (top != null) {
			setTitleText(top, titleRes);
		} else if (titleRes != -1 && titleRes != 0xFF) {
			setTitle(titleRes);
		}
		View right = findViewById(R.id.tvRight);
		if (right != null) {
			if (rightText == -1 && rightIcon == -1) {
				right.setVisibility(View.GONE);
			} else {
				setTitleText(right, rightText);
			}
		}
	}

	/** Sets the layout, keeps its title bar as the layout has it (left item closes), then runs the three init methods. */
	protected void setUpScreen(int layoutRes) {
		setContentView(layoutRes);
		initTitleView(-1, 0xFF, 0xFF, 0xFF, -1, 0);
		initViews();
		initDatas();
		bindListener();
	}

	private void setTitleText(View v, int res) {
		if (res == -1) {
			v.setVisibility(View.GONE);
		} else if (res != 0xFF && v instanceof TextView) {
			((TextView) v).setText(res);
		}
	}

	/** Pages that are ready-made views (here the decor views of embedded activities). */
	public static class MyPagerAdapter extends PagerAdapter {
		private final List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
