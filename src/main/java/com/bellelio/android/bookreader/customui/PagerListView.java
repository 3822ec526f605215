/*
 * List view that can show a "load more" footer with a spinner and text while further pages load.
 * initFooterView builds and adds the footer once. removeFooter takes it away and clears the
 * reference, so a later initFooterView adds a fresh one.
 */
package com.bellelio.android.bookreader.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellelio.android.bookreader.util.MyLog;

public class PagerListView extends ListView {
    private TextView tipsTextview;
    private LinearLayout footView;
    ProgressBar loadBar;
    private static final String TAG = PagerListView.class.getSimpleName();

    public PagerListView(Context context) {
        super(context);
    }

    public PagerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initFooterView(Context context) {
        // The null check keeps repeated calls from adding a second footer.
        if (footView == null) {
            //添加脚布局
            footView = new LinearLayout(context);
            footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            footView.setGravity(Gravity.CENTER);
            footView.setPadding(0, 10, 0, 10);

            loadBar = new ProgressBar(context);
            // Sizes, padding and margins here are raw pixels, not density-independent units, so
            // the spinner is 30 by 30 pixels on every screen.
            LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(30, 30);
            footView.addView(loadBar, plp);
            tipsTextview = new TextView(context);
            tipsTextview.setText("加载更多…");
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tlp.setMargins(20, 0, 0, 0);
            footView.addView(tipsTextview, tlp);
            addFooterView(footView);
        }
    }

    public void removeFooter() {
        // Calling this with no footer present does nothing.
        if (footView != null) {
            removeFooterView(footView);
            MyLog.d(TAG, "remove footer");
            footView = null;
        }
    }
}
