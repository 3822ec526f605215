/*
 * Lists downloadable files for the office saved in preferences and lets the user open each one as
 * a book. onCreate reads the office id, then a background task fetches the file list and hands it
 * to the adapter. Each row's button works out a zip name from the row's FILEPATH and takes one of
 * three paths: open the already extracted book.epub in FBReader, offer to extract a zip already on
 * external storage, or offer to download it. Download and extraction run in DownLoaderTask and
 * ZipExtractorTask, both rooted at the same MyZipfolder directory.
 */
package com.bellelio.android.bookreader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.alipay.DownLoaderTask;
import com.bellelio.android.bookreader.alipay.ZipExtractorTask;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;

public class Activity_QiyeFileDownload extends Activity{
	private ListView lv_address_book;
	SharedPreferences sp;
	String officeid;
	
	private final String TAG = "MainActivity";
	//网络ZIP存放地址  
	private final String Download_Zip = Environment.getExternalStorageDirectory() + "/MyZipfolder/";
	//解压后的文件存放地址  
	private final String JieYa_Zip = Environment.getExternalStorageDirectory() +"/MyZipfolder/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_qiye_filedown);
		// The office id comes from the shared "config" preferences. When it is absent the empty
		// string is still formatted into the request URL.
		sp=getSharedPreferences("config", MODE_PRIVATE);
		officeid=sp.getString("officeid","");
		initViews();
		loadData();
		System.out.println("zhangsan1111"+Download_Zip);
	}
	private void initViews() {
		lv_address_book=(ListView) findViewById(R.id.lv_address_book);
		
		
	}
	
	private void loadData(){
	    // Runs on the thread pool executor, so this fetch does not queue behind other AsyncTasks
	    // on the serial executor.
	    new LoadFileListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { String.format(Constants.BOOK_FILEDOWNLOAD,officeid) });
	}
	public void goBack(View view) {
		super.onBackPressed();
	}
	 class LoadFileListTask extends AsyncTask<String, Void, ArrayList<Object>> {
			
			@Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }
	        @Override
	        protected ArrayList<Object> doInBackground(String... params) {
	        	// Runs off the UI thread. A null result is what onPostExecute treats as having no
	        	// file information.
	        	return DataManager.getModelList(params[0], ModelXMLHandler.MODEL_FIle_DOWNLOAD);
	        }
	        @Override
	        protected void onPostExecute(ArrayList<Object> result) {
	            super.onPostExecute(result);
	            
	            // Only null triggers the toast. An empty list installs an adapter with zero rows.
	            if(result==null){
		    		Toast.makeText(Activity_QiyeFileDownload.this, "没有文件下载信息信息", Toast.LENGTH_LONG).show();
		    	}else{
		    		lv_address_book.setAdapter(new MyLvAdapter(Activity_QiyeFileDownload.this,result));
		    	}
	        }
		}
	class MyLvAdapter extends BaseAdapter{
		Context c;
		ArrayList<Object> list;
		LayoutInflater li;
		public MyLvAdapter(Context c,ArrayList<Object> list2) {
			super();
			this.c = c;
			this.list=list2;
			li=LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each item is expected to be a map with NAME and FILEPATH keys. The cast is
			// unchecked, so any other element type fails here.
			Map<String, String> map= (Map<String, String>)list.get(position);
			// convertView is not reused, so every call inflates a new row and binds a fresh click
			// listener.
			View v=li.inflate(R.layout.filedownloaditem, null);
			TextView t1=(TextView) v.findViewById(R.id.txt1);
			TextView t2=(TextView) v.findViewById(R.id.txt2);
			ImageView btn=(ImageView) v.findViewById(R.id.xiazai);
			t1.setText((position+1)+">");
			t2.setText(map.get("NAME"));
			System.out.println("filepath"+map.get("FILEPATH"));
			// The host comes from the library.server system property, with a fixed default when it
			// is unset. For example, FILEPATH docs/report.zip gives
			// <host>/library/docs/report.zip.
			final String url=System.getProperty("library.server", "http://203.0.113.1") + "/library/"+map.get("FILEPATH");
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Traced with that URL, zname is report.zip and zn, the text before the first
					// dot, is report, so the book path becomes MyZipfolder/report/book.epub. zname
					// must contain a dot, or substring throws.
					String zname=url.substring(url.lastIndexOf("/") + 1);
					System.out.println("zname"+zname);
					System.out.println("url      "+url);
					String zn = zname.substring(0,zname.indexOf("."));
					// These static FBReader fields are assigned on every tap, whichever branch
					// follows.
					FBReader.bookPath=Download_Zip+zn+"/book.epub";
					FBReader.probationRate=0;
					FBReader.coverPath=null;
					//判断解压缩后是否存在
					File f = new File(FBReader.bookPath);
					// The extracted book is checked before the zip. An existing epub opens
					// directly with no dialog; otherwise an existing zip only needs extraction.
					if(!f.exists()){
						//判断压缩包是否存在
						boolean b=fileExists(Download_Zip+zname);
						if(b){
							showUnzipDialog(zname);
						}else{
							//提示下载文件
							showDownLoadDialog(url, zname);	
						}
					}else{
						Intent it = new Intent(Activity_QiyeFileDownload.this, FBReader.class);
						startActivity(it);
					}
				}
			});
			return v;
		}
		
	}
	
	private void showDownLoadDialog(final String url,final String zname) {
		new AlertDialog.Builder(this)
				.setTitle("确认")
				.setMessage("是否下载？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 确定按钮事件
						Log.d(TAG, "onClick 1 = " + which);
						
						String zn = zname.substring(0, zname.indexOf("."));
						// The download is skipped only when both the zip and its extracted folder
						// exist. If either one is missing, a new download starts.
						if (fileExists(Download_Zip + zname)&&fileExists(Download_Zip + zn)) {
							Toast.makeText(Activity_QiyeFileDownload.this, "你所下载的文件已存在", Toast.LENGTH_LONG).show();
						}else{
							doDownLoadWork(url,zname);		
						}
						
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 取消按钮事件
						Log.d(TAG, "onClick 2 = " + which);
					}
				}).show();

	}

	// 显示对话框
	public void showUnzipDialog(final String zname) {
		// 通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
		// 设置Title的内容
		// 设置Content来显示一个信息
		new AlertDialog.Builder(this)
				.setTitle("确认")
				.setMessage("是否解压？")
				// 设置一个PositiveButton
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d(TAG, "onClick 1 = " + which);
						// 执行解压缩
						doZipExtractorWork(zname);
					}
				})
				// 设置一个NegativeButton
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d(TAG, "onClick 2 = " + which);
					}
				}).show();

	}
	// 判断文件是否存在
	public boolean fileExists(String file) {
		// Any exception from creating the File or checking it yields false instead of propagating.
		boolean flag = false;
		try {
			File f = new File(file);
			if (f.exists())
				flag = true;
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	

	public void doZipExtractorWork(String zname) {
		System.out.println("Download_Zip" + Download_Zip);
		String zn = zname.substring(0, zname.indexOf("."));
		System.out.println("JieYa_Zip" + JieYa_Zip + zn);
		// The source is the downloaded zip and the target is the per-book folder with a trailing
		// slash, the same folder the click handler checks for book.epub.
		ZipExtractorTask task = new ZipExtractorTask(Download_Zip + zname,
				JieYa_Zip + zn + "/", this, true);
		task.execute();
	}

	private void doDownLoadWork(final String url,final String zname) {
		// The folder and the file name are passed separately. The click handler later looks for
		// Download_Zip + zname, which is the same pair.
		DownLoaderTask task = new DownLoaderTask(url, Download_Zip, this, zname );
		task.execute();
	}

}
