/*
 * Lists message rows in a ListView whose inner adapter returns a fixed array of three strings, one
 * per row. An inner AsyncTask asks DataManager for a list of column maps on a background thread.
 * Back on the UI thread it toasts when the result is null. Otherwise it inflates a column view per
 * map, labelled with its name and given a click toast. goBack hands control to the default back
 * handling.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.customui.MyGridView;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Activity_Sysmsg extends Activity {
	ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_sysmsg);
		lv = (ListView) findViewById(R.id.sysmsglistview);
		// Setting the adapter here fills the list from the adapter's own array as soon as the
		// layout appears.
		lv.setAdapter(new MyLvAdapter(this));
	}
	
	public void goBack(View v){
		// Default back handling finishes the activity; the View parameter lets it act as a click
		// handler.
		super.onBackPressed();
	}
	
	private void loadData() {
		LoadOutlookListTask loadOutlookListTask = new LoadOutlookListTask();
		loadOutlookListTask.execute();
	}
	
	class LoadOutlookListTask extends AsyncTask<String, Void, ArrayList<Object>> {

		@Override
		protected void onPreExecute() { 
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			// Executes on a worker thread and passes the first argument and the outlook-list model
			// type to DataManager. A null return is reported by onPostExecute.
			return DataManager.getModelList(params[0],
					ModelXMLHandler.MODEL_OUTLOOK_LIST);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(Activity_Sysmsg.this, "没有文件下载信息信息", Toast.LENGTH_LONG)
						.show();
			} else {
							 
				System.out.println("企业文件下载"+result);	
							
					// Every entry is cast to a map that needs COLID and COLNAME, since toString on
					// a missing value throws. An entry with COLID 12 makes the more-label click
					// toast 'colid:  12'.
					for (Object object : result) {
						final Map<String, Object> columnMap = (Map<String, Object>) object;
						final String COLID = columnMap.get("COLID").toString();
						String COLNAME = columnMap.get("COLNAME").toString();

						View viewColumn = LayoutInflater.from(Activity_Sysmsg.this).inflate(R.layout.activity_bookshuji_gridivew_list_item, null);
						TextView tv_shuji_fenlei_name = (TextView) viewColumn.findViewById(R.id.tv_shuji_fenlei_name);
						tv_shuji_fenlei_name.setText(COLNAME);
						TextView tv_shuji_fenlei_look_more = (TextView) viewColumn.findViewById(R.id.tv_shuji_fenlei_look_more);
						tv_shuji_fenlei_look_more.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Toast.makeText(Activity_Sysmsg.this, "colid:  " +  COLID , Toast.LENGTH_LONG).show();
								
							}
						});
						List list = (List) columnMap.get("bookList");
						MyGridView gridView = (MyGridView)viewColumn.findViewById(R.id.mgv_shuji_fenlei_item);
					}
			}

		}

	}
	
	
	class MyLvAdapter extends BaseAdapter{

		String str1[] = new String[]{
				"消息一1231231313123123333333332131","消息一1231231313123123333333332131","消息title消息一1231231313123123333333332131"
		};
		Context c;
		LayoutInflater li;
		public MyLvAdapter(Context c) {
			this.c = c;
			this.li = LayoutInflater.from(c);
		}
		@Override
		public int getCount() {
			
			return str1.length;
		}

		@Override
		public Object getItem(int position) {
		
			return str1[position];
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			 // A new row is inflated on each call and the string at position is written into it;
			 // getItemId simply echoes the position.
			 v = li.inflate(R.layout.messageitem, null);
			TextView t1 = (TextView) v.findViewById(R.id.msgtxt);
			t1.setText(str1[position]);
			return v;
		}
	}
}
