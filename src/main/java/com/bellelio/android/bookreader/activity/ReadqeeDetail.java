/*
 * Shows, in a single text view, the nicknames of the users tied to a book within the stored
 * office. onCreate reads "officeid" from the "config" preferences and "bookid" from the intent,
 * then starts LoadReaduserTask on the thread pool with both. The task fetches a list of maps
 * through DataManager. onPostExecute joins their NICKNAME values into the text view, or shows a
 * toast when the result is null. MyLvAdapter renders the same kind of map list as rows, showing
 * one NICKNAME in each inflated row.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;

import java.util.ArrayList;
import java.util.Map;

public class ReadqeeDetail extends Activity {
	String officeid,bookid;
	TextView txt;
	ImageView close;
	Intent it;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readquudetail);
		txt=(TextView)findViewById(R.id.txt);
		close=(ImageView)findViewById(R.id.close);
		it=getIntent();
		
		// An unset officeid falls back to the empty string and is still sent to the request.
		officeid=getSharedPreferences("config", MODE_PRIVATE).getString("officeid", "");
		System.out.println("officeid"+officeid);
		bookid=it.getStringExtra("bookid");
		System.out.println("bookid"+bookid);
		LoadReaduserTask loadReaduserTask = new LoadReaduserTask(txt);
		//Excutor提交并行任务
		loadReaduserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{officeid,bookid});
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	class MyLvAdapter extends BaseAdapter {
		private ArrayList<Object> _list;
		private Context context;
		private LayoutInflater li;
		@SuppressWarnings("unchecked")
		public MyLvAdapter(Context context, ArrayList<Object> result) {
			this.context = context;
			this.li = LayoutInflater.from(context);
			this._list = result;
		}
		@Override
		public int getCount() {
			return this._list.size();
		}
		@Override
		public Object getItem(int position) {
			return this._list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each list element must be a Map with a NICKNAME key; a new row is inflated on every
			// call because convertView is not reused.
			Map<String, String> map = (Map<String, String>) _list.get(position);
			
			View view = li.inflate(R.layout.bookgetuser, null);
			TextView t1=(TextView) view.findViewById(R.id.txt);
			
			t1.setText(map.get("NICKNAME"));
			
			return view;
		}

	}
	class LoadReaduserTask extends AsyncTask<String, Object, Object> {
		
		private TextView txt;
		
		public LoadReaduserTask(TextView txt) {
			this.txt = txt;
		}
		@Override
		protected Object doInBackground(String... params) {
			return DataManager.getbookidUser(Constants.BOOKID_GETUSER, ModelXMLHandler.MODEL_OUTLOOK_LIST, params[0], params[1]);
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			ArrayList<Object> list = (ArrayList<Object>) result;
			// A null result means no data came back; an empty list leaves the text unchanged,
			// since the loop body never runs.
			if(result==null){
				Toast.makeText(ReadqeeDetail.this, "没有通讯录信息", Toast.LENGTH_LONG).show();
			}else{
				System.out.println("企业通讯录"+result);
				String names="";
				for(int i=0;i<list.size();i++){
					Map<String, String> map = (Map<String, String>) list.get(i);
					// The separator follows every name except the last, so names A, B, C become
					// "A、B、C"; a missing NICKNAME is appended as "null".
					if(i==(list.size()-1)){
						names+=map.get("NICKNAME");
					}else {
						names+=map.get("NICKNAME")+"、";
					}
					// Setting the text inside the loop updates the view on each pass, and the
					// final pass leaves the full joined string.
					txt.setText(names);
				}
			}
		}
	}
}
