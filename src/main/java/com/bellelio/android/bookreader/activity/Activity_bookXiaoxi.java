/*
 * Shows one message list with two radio tabs, where rb1 loads messages for the stored shelfid and
 * rb2 loads messages needing no id. Each tab change starts the matching AsyncTask on the
 * thread-pool executor. Its onPostExecute puts the "LIST" entry of the result into a new
 * MyXxlvAdapter, but only if its own tab is still checked. Tapping a row opens
 * Activity_XiaoxiDetail with that row's content, and back must be pressed twice within two seconds
 * to finish.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Activity_bookXiaoxi extends Activity implements OnCheckedChangeListener
{

	private RadioButton rb1, rb2;
	private RadioGroup rg;

	ListView xxlv;

	private static final long WAIT_TIME = 2000;
	String shelfid;
	private SharedPreferences sp;
	private long lastTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookxiaoxi);
		initView();
		loadDataQiyemsg();
	}

	private void initView()
	{
		xxlv = (ListView) findViewById(R.id.xxlistview);

		rg = (RadioGroup) findViewById(R.id.rg);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		// Checked before the listener is attached on the next line, so this does not call
		// onCheckedChanged; onCreate starts the first load itself.
		rb1.setChecked(true);
		rg.setOnCheckedChangeListener(this);
	}

	public void loadDataQiyemsg()
	{
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// Read again on every call, so a shelfid stored since the last load is picked up; a
		// missing key gives an empty string.
		shelfid = sp.getString("shelfid", "");
		new LoadQiyemsgListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.QIYE_MESSAGE, shelfid);
	}

	public void loadDataSysmsg()
	{
		new LoadSysmsgListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.SYSTEM_MESSAGE);
	}

	class LoadQiyemsgListTask extends AsyncTask<String, Void, ArrayList<Object>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		protected ArrayList<Object> doInBackground(String... params)
		{
			// params[1] is the shelfid passed by loadDataQiyemsg, after the URL in params[0].
			String shelfid = params[1];
			System.out.println("shelfid" + shelfid);
			return DataManager.getQiyemsg(params[0], ModelXMLHandler.MODEL_QIYEMSG, shelfid);
		}

		protected void onPostExecute(ArrayList<Object> result)
		{
			super.onPostExecute(result);
			// null shows a toast on either tab. A result arriving while rb2 is checked is dropped.
			if (result == null)
			{
				Toast.makeText(Activity_bookXiaoxi.this, "没有消息信息", Toast.LENGTH_LONG).show();
			}
			else if (rb1.isChecked())
			{
				System.out.println("企业消息" + result);
				// The adapter is replaced on each pass, so with several elements only the last
				// element's LIST stays shown.
				for (Object object : result)
				{
					Map<String, Object> columnMap = (Map<String, Object>) object;
					List<Map<String, String>> List1 = (List<Map<String, String>>) columnMap.get("LIST");

					xxlv.setAdapter(new MyXxlvAdapter(Activity_bookXiaoxi.this, List1));
				}

			}
		}

	}

	class LoadSysmsgListTask extends AsyncTask<String, Void, ArrayList<Object>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		protected ArrayList<Object> doInBackground(String... params)
		{
			// Unlike the first tab's task this sends no shelfid, only the URL.
			return DataManager.getModelList(params[0], ModelXMLHandler.MODEL_SYSMSG);
		}

		protected void onPostExecute(ArrayList<Object> result)
		{
			super.onPostExecute(result);
			if (result == null)
			{
				Toast.makeText(Activity_bookXiaoxi.this, "没有消息信息", Toast.LENGTH_LONG).show();
			}
			else if (rb2.isChecked())
			{
				System.out.println("系统消息" + result);
				for (Object object : result)
				{
					Map<String, Object> columnMap = (Map<String, Object>) object;
					List<Map<String, String>> List1 = (List<Map<String, String>>) columnMap.get("LIST");

					xxlv.setAdapter(new MyXxlvAdapter(Activity_bookXiaoxi.this, List1));
				}

			}
		}

	}

	class MyXxlvAdapter extends BaseAdapter
	{

		private Context c;
		private List<Map<String, String>> _list;
		private LayoutInflater li;

		public MyXxlvAdapter(Context c, List<Map<String, String>> list)
		{
			this.c = c;
			li = LayoutInflater.from(c);
			_list = list;

		}

		@Override
		public int getCount()
		{
			// The LIST entry is used as is; a null list would throw here.
			return _list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return _list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			final String str;
			Map<String, String> map = _list.get(position);
			View view = li.inflate(R.layout.xxlistviewitem, null);
			TextView txt = (TextView) view.findViewById(R.id.txt);
			TextView title = (TextView) view.findViewById(R.id.titletxt);
			// TITLE is rendered as HTML, while CONTENT is shown as plain text and is also the only
			// value passed to the detail screen.
			title.setText(Html.fromHtml(map.get("TITLE")));
			txt.setText(map.get("CONTENT"));
			str = map.get("CONTENT");
			// str is a final local, so each row's listener keeps that row's content.
			view.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent it = new Intent(Activity_bookXiaoxi.this, Activity_XiaoxiDetail.class);
					it.putExtra("content", str);
					startActivity(it);
				}
			});
			return view;
		}

	}

	@Override
	public void onBackPressed()
	{
		long currentTime = System.currentTimeMillis();
		// Same two-second double-press rule as the other tab activities.
		if (currentTime - lastTime >= WAIT_TIME)
		{
			Toast toast = Toast.makeText(Activity_bookXiaoxi.this, getResources().getString(R.string.quit_tip), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			lastTime = currentTime;
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if (checkedId == rb1.getId())
		{
			// Both tasks set the same list's adapter, each only while its own tab is checked, so a
			// load that finishes after a switch is not shown.
			loadDataQiyemsg();
		}
		else if (checkedId == rb2.getId())
		{
			loadDataSysmsg();
		}

	}

}
