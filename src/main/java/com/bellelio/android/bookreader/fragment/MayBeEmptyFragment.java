/*
 * Adds an empty tip to NeedLoadFragment. findViews locates the tip and asks the subclass for its
 * text, each load hides it again, and a subclass calls showEmptyView when its data has no items.
 */
package com.bellelio.android.bookreader.fragment;

import android.view.View;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;

/** 
 * 1.则该Fragment的setContent(Object result)方法至少需要调用showEmptyView(),这样才能显示emptyView视图。
 * 2.emptyView视图由xml文件中的tv_empty_item_list控件展现。
 * @see showEmptyView
 */
public abstract class MayBeEmptyFragment extends NeedLoadFragment{
	
	private TextView emptyView;
	
	@Override
	protected void findViews(View view){
		// super runs first so the progress bar and retry button are also found.
		super.findViews(view);
		emptyView=(TextView) view.findViewById(R.id.tv_empty_item_list);
		setEmptyTip(emptyView);
	}
	
	@Override
	protected void myOnPreExecute() {
		super.myOnPreExecute();
		
		emptyView.setVisibility(View.INVISIBLE);
	}
	
	protected void showEmptyView(){
		emptyView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 1.设置 emptyView 中内容。在findViews中调用
	 * 2.每个继承的类都需要必须复写本方法，表明无数据的情况
	 * @param emptyView
	 */
	protected abstract void setEmptyTip(TextView emptyView);
}
