/*
 * Base fragment that loads data for one ID off the main thread and hands the result to the
 * subclass to display. onCreateView inflates the layout, finds the views and then calls
 * myOnCreateView, which normally calls load. LoadTask shows the progress bar and runs getData in
 * the background. Back on the main thread it either stores and displays the result or arms the
 * retry button.
 */
package com.bellelio.android.bookreader.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.bellelio.android.bookreader.R;

/**
 * 需要加载数据的Fragment
 *
 */
public abstract class NeedLoadFragment extends Fragment{
	
	private ProgressBar pbLoad;
	private Button btnReload;
	
	protected Activity mActivity;
	protected Object data;
	protected View view;
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		this.mActivity=activity;
	}
	
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		view=inflateView(inflater,container);
		// The views must be found before myOnCreateView, because a load started there calls
		// myOnPreExecute, which uses them.
		findViews(view);
		myOnCreateView(savedInstanceState);
		return view;
	}
	
	protected void findViews(View view){
		pbLoad = (ProgressBar) view.findViewById(R.id.pb_item_list);
		btnReload = (Button)view.findViewById(R.id.btn_item_list);
	}
	
	protected void load(String bookID){
		new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,bookID);
	}
	
	protected void myOnPreExecute(){//需要super()
		pbLoad.setVisibility(View.VISIBLE);
		btnReload.setVisibility(View.GONE);
		btnReload.setOnClickListener(null);//SetContent的时候重新再设置重试时的监听器
	}
	
	
	abstract View inflateView(LayoutInflater inflater, ViewGroup container);
	abstract void myOnCreateView(Bundle savedInstanceState);
	abstract void setContent(View view, Object data);
	
	abstract Object getData(String bookID);
	
	class LoadTask extends AsyncTask<String, Void, Object> {
		
		protected String bookID;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			NeedLoadFragment.this.myOnPreExecute();
		}

		@Override
		protected Object doInBackground(String... params) {
			// The ID is kept on the task so that a failed load can be retried with the same ID.
			bookID=params[0];
			return NeedLoadFragment.this.getData(bookID);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			pbLoad.setVisibility(View.GONE);
			
			// A null result counts as a failure. The retry button starts a new LoadTask, and data
			// keeps its previous value.
			if(null == result){
				btnReload.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NeedLoadFragment.this.load(bookID);
					}
				});
				btnReload.setVisibility(View.VISIBLE);
			}else {
				data=result;
				setContent(NeedLoadFragment.this.view,data);
			}
			
		}
	}
}
