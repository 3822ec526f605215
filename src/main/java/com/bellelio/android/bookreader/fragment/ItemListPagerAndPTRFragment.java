/*
 * Paged, pull-to-refresh list: the first page fills the list, later pages are appended as the user
 * reaches the end, and a pull reloads from index 0. Three AsyncTasks fetch through the subclass's
 * getData, using a URL from getUrlString. Each result is a ModelListInfo whose sum decides when
 * the footer row is removed. Subclasses extend setContent to build the adapter, since this version
 * only records the total.
 */
package com.bellelio.android.bookreader.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.customui.PagerAndPTRListView;
import com.bellelio.android.bookreader.customui.PagerListView;
import com.bellelio.android.bookreader.data.ModelListInfo;

public abstract class ItemListPagerAndPTRFragment extends ItemListFragment {
	private LoadMoreItemsTask loadMoreTask;
	
	protected void setContent(Object result){
		ModelListInfo info = (ModelListInfo)result;
		sum = info.getSum();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_pager_ptr_list, container, false);
		initUI(view);
		load(0);
		return view;
	}
	
	
	@Override
	protected void load(int startIndex) {
		String urlString = getUrlString(startIndex);
		// Start index 0 goes through LoadItemListTask, which fills the list. Other indices go
		// through LoadMoreItemsTask, which appends, one at a time.
		if(startIndex == 0){
			new LoadItemListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString);
		}else if(loadMoreTask == null || loadMoreTask.getStatus() == AsyncTask.Status.FINISHED){
			loadMoreTask = new LoadMoreItemsTask();
			loadMoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString);
		}
	}
	
	protected void refresh() {
		new RefreshTask().execute(getUrlString(0));
	}
	
	abstract Object getData(String ... s);
	abstract String getUrlString(int startIndex);
	
	@Override
	protected void initUI(View view) {
		super.initUI(view);
		PagerAndPTRListView plv = (PagerAndPTRListView)absLv;
		// The footer row is created before the first load, because checkToRemoveFooter removes it
		// once every item is loaded.
		plv.initFooterView(context);
		
		plv.setOnRefreshListener(new PagerAndPTRListView.OnRefreshListener(){
			
			@Override
			public void onRefresh() {
				ItemListPagerAndPTRFragment.this.refresh();
			}
		});
	}
	
	protected void checkToRemoveFooter(){
		// For example, with a sum of 45 the footer stays while the adapter holds 20 or 40 items
		// and is removed when it reaches 45.
		if(adapter.getCount() == sum){
			PagerListView lv = (PagerListView)absLv;
			lv.removeFooter();
		}
	}
	
	private void addContent(Object result){
		ModelListInfo info = (ModelListInfo)result;
		if(adapter.addItems(info.getList())){
			adapter.notifyDataSetChanged();
			// visibleLastIndex - visibleItemCount + 1 is the first visible row from the last
			// scroll. For example, 21 - 10 + 1 = 12, so the list stays in place after the new rows
			// are added.
			absLv.setSelection(visibleLastIndex - visibleItemCount + 1);
		}
	}
	
	class LoadItemListTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			ItemListPagerAndPTRFragment.this.myOnPreExecute();
		}
		
		@Override
		protected Object doInBackground(String... s) {
			return getData(s);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			hideProgressBar();
			
			// A null result means the fetch failed. The retry button is shown and the existing
			// rows are left as they are.
			if(null == result){
				ItemListPagerAndPTRFragment.this.myOnPostExecute();
			}else {
				setContent(result);
				checkToRemoveFooter();
			}
		}
	}

	class RefreshTask extends AsyncTask<String, Void, Object>{

		@Override
		protected Object doInBackground(String... s) {
			return getData(s);
		}

		@Override
		protected void onPostExecute(Object result) {
			int resId;
			PagerAndPTRListView plv = (PagerAndPTRListView)absLv;
			// The pull-to-refresh header is closed before the result is checked, so it also closes
			// on failure.
			plv.onRefreshComplete();
			if(null == result){
				resId = R.string.refresh_failed;
			}else {
				//must init footerView
				// The footer is re-created because an earlier full load may have removed it.
				plv.initFooterView(context);
				setContent(result);
				checkToRemoveFooter();
				resId = R.string.refresh_succeeded;
			}
			Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}
		
	}
	
	class LoadMoreItemsTask extends AsyncTask<String, Void, Object>{

		@Override
		protected Object doInBackground(String... s) {
			return getData(s);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(null == result){
				// A failed page only shows a toast. Since the task is then finished, the next idle
				// scroll at the end can request the same page again.
				Toast.makeText(context, R.string.load_more_fail, Toast.LENGTH_SHORT).show();
			}else {
				addContent(result);
				checkToRemoveFooter();
			}
		}
		
	}
	
}
