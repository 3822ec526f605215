/*
 * Lists the contacts returned for the saved office id. onCreate reads officeid from the "config"
 * preferences and starts LoadOutlookListTask. The task fetches the contact list in the background,
 * then installs a new MyLvAdapter over the result on the main thread. Each row shows a 1-based
 * index and the contact's nickname. The row's phone icon places a call, and tapping the row opens
 * Activity_AddressDetail with the contact's fields as extras.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;

import java.util.ArrayList;
import java.util.Map;

/**
 * 企业通讯录
 */
public class Activity_QiyeAddressBook extends Activity {
	
	private ListView lv_address_book;
	String officeid;
	String userRealname;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_qiye_addressbook);
		sp=getSharedPreferences("config", MODE_PRIVATE);
		// Both values fall back to an empty string when absent. Only officeid feeds the request;
		// userRealname is only printed.
		officeid=sp.getString("officeid", "");
		userRealname=sp.getString("userrealname", "");
		System.out.println("userRealname"+userRealname);
		initViews();
		loadData();
	}
	private void initViews() {
		lv_address_book=(ListView) findViewById(R.id.lv_address_book);
	}
	private void loadData() {
		// OUTLOOK_LIST is formatted with the office id and an empty string as its second argument.
		new LoadOutlookListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
				String.format(Constants.OUTLOOK_LIST, officeid,""));
	}
	
	public void goBack(View view){
		super.onBackPressed();
	}
	
	@SuppressWarnings("unchecked")
	class LoadOutlookListTask extends AsyncTask<String, Void, ArrayList<Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			return DataManager.getModelList(params[0], ModelXMLHandler.MODEL_OUTLOOK_LIST);
		}
		
		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			super.onPostExecute(result);
			// A null result shows a toast and leaves the list without an adapter, so the list
			// stays empty.
			if(result == null) {
				Toast.makeText(Activity_QiyeAddressBook.this,"没有通讯录信息",Toast.LENGTH_LONG).show();
	    	} else {
	    		System.out.println("企业通讯录"+result);
	    		// A new adapter is set on each success and keeps the result list itself. getCount
	    		// needs that list to be non-null, which this branch ensures.
	    		lv_address_book.setAdapter(new MyLvAdapter(Activity_QiyeAddressBook.this,result));
	    	}
		}
	}
	class MyLvAdapter extends BaseAdapter{
		private LayoutInflater li;
		private Context c;
		private ArrayList<Object> _list;
		/**
		 * 填充器
		 * @param c
		 * @param result
		 */
		public MyLvAdapter(Context c,ArrayList<Object> result){
			this.c=c;
			li=LayoutInflater.from(c);
			_list=result;
		}
		
		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public Object getItem(int position) {
			return _list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {
			// Each entry is cast to Map<String,String>, which throws ClassCastException if the
			// model list holds anything else. A fresh row is inflated on every call, and the
			// convertview argument is not reused.
			Map<String,String> map=(Map<String, String>) _list.get(position);
			View view=li.inflate(R.layout.bookadressitem, null);
			TextView t1=(TextView) view.findViewById(R.id.txt1);
			ImageView t3=(ImageView) view.findViewById(R.id.txt3);
			TextView t4=(TextView) view.findViewById(R.id.position);
			LinearLayout lly=(LinearLayout) view.findViewById(R.id.lly);
			t1.setText(map.get("NICKNAME"));
			// The index is 1-based with a trailing dot, so position 0 shows "1.".
			t4.setText((position+1)+".");
			
			// Field values are captured in finals for the listeners. A missing key yields null:
			// the extra is then null, and the dial URI becomes "tel:null".
			final String userName=map.get("USERNAME");
			final String usersex=map.get("USERSEX");
			final String phone=map.get("PHONE");
			final String email=map.get("email");
			final String userNick=map.get("NICKNAME");
			final String department=map.get("DEPARTNAME");
			final String uposition=map.get("POSITION");
			// ACTION_CALL places the call directly rather than opening the dialer, and needs the
			// CALL_PHONE permission. Without that permission, startActivity throws
			// SecurityException.
			t3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					System.out.println("拨打电话");
					Intent i = new  Intent();
		            i.setAction(Intent.ACTION_CALL);
		            i.setData(Uri.parse("tel:"+phone));
		            startActivity(i);
				}	
			});
			lly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes seven contact fields under lowercase extra keys. The email comes from
					// the map key "email"; the other fields come from upper-case keys.
					Intent it=new Intent(Activity_QiyeAddressBook.this,Activity_AddressDetail.class);
					it.putExtra("username", userName);
					it.putExtra("usernick", userNick);
					it.putExtra("userphone", phone);
					it.putExtra("useremail", email);
					it.putExtra("userdepart", department);
					it.putExtra("userposition", uposition);
					it.putExtra("usersex", usersex);
					startActivity(it);
				}
			});
			return view;
		}
		
	}

}
