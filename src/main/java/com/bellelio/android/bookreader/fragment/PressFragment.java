/*
 * Publisher list: downloads every press from one URL, shows each with its icon and name, and opens
 * SubjectActivity for the tapped press. The list is not paged: load ignores its start index and
 * always fetches the whole list. The tapped row is remembered and highlighted, and onStart redraws
 * the list so the highlight is visible when the user comes back.
 */
package com.bellelio.android.bookreader.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.SubjectActivity;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;
import com.bellelio.android.bookreader.data.PressModel;
import com.bellelio.android.bookreader.util.ImageFetcher;

import java.util.ArrayList;

public class PressFragment extends ItemListFragment{
	private PressListAdapter adapter;
	
	/**
	 * Position of the last tapped row. It is -1 before any tap, so no row is highlighted.
	 */
	private int selectedItem = -1;
	
	@Override
	protected void load(int startIndex) {
		new LoadPressListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.PRESSES_URL);
	}
	
	@Override
	protected void setEmptyTip(TextView emptyView){
		emptyView.setText(getResources().getString(R.string.press_list_empty));
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		
	}
	
	class LoadPressListTask  extends AsyncTask<String, Void, ArrayList<Object>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			PressFragment.this.myOnPreExecute();
		}
		
		@Override
		protected ArrayList<Object> doInBackground(String... s) {
			return DataManager.getModelList(s[0], ModelXMLHandler.MODEL_PRESS);
		}
		
		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			super.onPostExecute(result);
			
			hideProgressBar();
			
			// On failure, the inherited retry button is shown. It calls load(0), which here
			// fetches the full list again.
			if(null == result){
				PressFragment.this.myOnPostExecute();
			}else {
				adapter = new PressListAdapter(result);
				absLv.setAdapter(adapter);
				absLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// This is set before the activity starts, so the row is highlighted when
						// onStart redraws the list on return.
						selectedItem = position;
						
						PressModel model = (PressModel)parent.getItemAtPosition(position);
						// Every press uses the same books URL. Presses are told apart by the ID
						// passed as text in "subjectID".
						String url = Constants.PRESS_BOOKS_URL;
						Intent intent = new Intent(context, SubjectActivity.class);
						intent.putExtra("subjectTitle", model.getName());
						intent.putExtra("subjectUrl", url);
						intent.putExtra("subjectID", String.valueOf(model.getId()));
						startActivity(intent);
					}
				});
			}
			
			
		}
		
	}
	
	private class PressListAdapter extends BaseAdapter{
		private ArrayList<Object> pressList;
		private int iconSize;
		
		public PressListAdapter(ArrayList<Object> pressList) {
			this.pressList = pressList;
			
			// The default icon is set on the fetcher once, when the adapter is built.
			ImageFetcher.Instance(context).setLoadingImage(R.drawable.press_default);
			iconSize = context.getResources().getDimensionPixelSize(R.dimen.press_icon_size);
		}

		@Override
		public int getCount() {
			return pressList.size();
		}

		@Override
		public PressModel getItem(int position) {
			return (PressModel)pressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled. A new row stores its ViewHolder in its tag, and a reused row
			// takes the holder back instead of looking up its views again.
			if(null == convertView){
				convertView = View.inflate(context, R.layout.press_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			setPressItem(position, viewHolder);
			
			return convertView;
		}
		
		private void setPressItem(int position, ViewHolder vHolder) {
			PressModel press = getItem(position);
			
			vHolder.textView.setText(press.getName());
			
			//setting press icon
			ImageFetcher.Instance(context).setImageSize(iconSize);
			ImageFetcher.Instance(context).loadImage(press.getIconUrl(), vHolder.iconImageView);
			
			// Both branches set the background and the text color, because a recycled row may
			// still carry another position's highlight.
			if(position == selectedItem){
				vHolder.baseView.setBackgroundResource(R.drawable.selector_category);
				vHolder.textView.setTextColor(getResources().getColor(R.color.red));
			}else {
				vHolder.baseView.setBackgroundResource(R.drawable.my_list_selector);
				vHolder.textView.setTextColor(getResources().getColor(android.R.color.black));
			}
		}
		
	}
	
	static class ViewHolder{
		/**
		 * Kept so the highlight can change the whole row's background.
		 */
		private View baseView;
		
		private ImageView iconImageView;
		private TextView textView;
		
		public ViewHolder(View baseView) {
			this.baseView = baseView;
			
			iconImageView = (ImageView)baseView.findViewById(R.id.iv_press_item);
			textView = (TextView)baseView.findViewById(R.id.tv_press_item);
		}
	}
	
}
