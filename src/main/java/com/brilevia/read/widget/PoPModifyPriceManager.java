package com.brilevia.read.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup of a given layout and size (callers pass the screen size) over a dimmed background; the
 * back key or a touch outside its content closes it.
 */
public class PoPModifyPriceManager {

	private PopupWindow popupWindow;
	private View popView;

	public void init(Activity activity, int width, int height, int layoutRes) {
		popView = LayoutInflater.from(activity).inflate(layoutRes, null);
		popupWindow = new PopupWindow(popView, width, height, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popupWindow.setOutsideTouchable(true);
	}

	public void showPopAllLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public View getView() {
		return popView;
	}

	public View returnPopView() {
		return popView;
	}

	public void dismissPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
