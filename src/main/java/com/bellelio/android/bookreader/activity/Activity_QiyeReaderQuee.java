/*
 * Shows two rankings for the office saved in preferences in one pull-to-refresh list, switched by
 * a radio group: books ranked by how many readers they have, and users ranked by reading time. The
 * checked radio button sets ifcheck, which both onCheckedChanged and onRefresh use to choose the
 * loader. Each loader fetches on the thread pool, then on the UI thread attaches its own adapter
 * type to the same list and ends the refresh animation. Book rows open ReadqeeDetail for their
 * book id, and their covers load through the shared ImageFetcher instance.
 */
package com.bellelio.android.bookreader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.adapter.AbstractEntityAdapter;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;
import com.bellelio.android.bookreader.util.ImageCache;
import com.bellelio.android.bookreader.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class Activity_QiyeReaderQuee  extends ImageCacheActivity implements RadioGroup.OnCheckedChangeListener,PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener{
	private PullToRefreshListView lv_address_book;
	SharedPreferences sp;
	String officeid;
	MyLvAdapter mad;
	
	/* ==================================ImageFetch */
    private static final String IMAGE_CACHE_DIR = "imageCache";
    /**
     * Static, so this fetcher outlives a single activity instance and is shared by every instance.
     */
    private static ImageFetcher imageFetcherForPreview;
    private ImageFetcher imageFetcherForBanner;
	String userRealname;// 阅读人姓名
	private RadioGroup rg;
	private RadioButton rb1,rb2;
	MyLvAdapter1 mad1;
	/**
	 * This is 0 until onCheckedChanged first runs, 1 for the book ranking and 2 for reading time.
	 * onRefresh reloads nothing while it is 0.
	 */
	int ifcheck;// 用来监测排行中那个RB被选中
	public static final int MSG_WHAT_MENU_ITEM_SELECTED = 0;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_qiye_readerquee);
		sp=getSharedPreferences("config", MODE_PRIVATE);
		officeid=sp.getString("officeid","");
		userRealname=sp.getString("userrealname","");//阅读人姓名
		
		initViews();
		
		// Requests the book ranking directly as well, whether or not checking rb1 in initViews
		// reached onCheckedChanged.
		loadDatabookrank();
		lv_address_book.setOnRefreshListener(this);
		lv_address_book.setOnLastItemVisibleListener(this);
	}
	private void initViews() {
		lv_address_book=(PullToRefreshListView) findViewById(R.id.lv_address_book);
		rg=(RadioGroup) findViewById(R.id.rg);
		rb1=(RadioButton) findViewById(R.id.rb1);
		rb2=(RadioButton) findViewById(R.id.rb2);
		// The listener is attached before rb1 is checked. If checking rb1 changes the selection,
		// the change goes through onCheckedChanged and sets ifcheck.
		rg.setOnCheckedChangeListener(this);
		rb1.setChecked(true);
		
	}
	
 /* ========================================图片加载控件 */
    private void initImageCache() {
        // The three caches share one directory name but get memory fractions of 0.20, 0.05 and
        // 0.10. The 0.20 one is attached to ImageFetcher.Instance, which is the fetcher the book
        // rows use.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.20f);
        ImageFetcher.Instance(this).addImageCache(
                getSupportFragmentManager(), cacheParams);
        
        // Set up the banner image fetcher
        ImageCache.ImageCacheParams cacheParamsForBanner = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParamsForBanner .setMemCacheSizePercent(0.05f);
        imageFetcherForBanner = new ImageFetcher(this, 0, 0);
        imageFetcherForBanner.addImageCache(getSupportFragmentManager(), cacheParamsForBanner);
        
        // Set up the preview image fetcher
        ImageCache.ImageCacheParams cacheParamsForPreview = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParamsForPreview.setMemCacheSizePercent(0.1f); 
        imageFetcherForPreview = new ImageFetcher(this, 0, 0);
        imageFetcherForPreview.addImageCache(getSupportFragmentManager(), cacheParamsForPreview);
    }
	private void loadDatabookrank(){
	    // A new empty adapter is attached before the request, so the list clears at once. The task
	    // later fills whatever adapter the mad field holds when it finishes.
	    mad=new MyLvAdapter(this);
		lv_address_book.setAdapter(mad);
	    new LoadBookRankListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { String.format(Constants.BOOK_RANK,officeid) });
	}
	private void loadDatareadtime(){
	    new LoadBookreadTimeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { String.format(Constants.BOOK_READTIME,officeid

	    		) });
	}
	public void goBack(View view) {
		super.onBackPressed();
	}
	@Override
	public void onCheckedChanged(RadioGroup rg, int checkedId) {
		// The checked button is matched by id to set ifcheck. Any other id leaves both ifcheck and
		// the list unchanged.
		if(checkedId==rb1.getId()){
			System.out.println("rb1");
			ifcheck=1;
			loadDatabookrank();
		}else if(checkedId==rb2.getId()){
			System.out.println("rb2");
			ifcheck=2;
			loadDatareadtime();
		}
		
	}
	 class LoadBookRankListTask extends AsyncTask<String, Void, ArrayList<Object>> {
			
			@Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }
			
	        @Override
	        protected ArrayList<Object> doInBackground(String... params) {
	        	return DataManager.getModelList(params[0], ModelXMLHandler.MODEL_RANK);
	        }
	        @Override
		@SuppressWarnings("unchecked")
	        protected void onPostExecute(ArrayList<Object> result) {
	            super.onPostExecute(result);
	            if(result==null){
		    		Toast.makeText(Activity_QiyeReaderQuee.this, "没有阅读排行信息", Toast.LENGTH_LONG).show();
		    	}else{
		    		System.out.println("阅读排行"+result);
		    		// Each result element is a map whose "books" entry is the list of row maps
		    		// passed to setData. The refresh-state calls run after every element, not only
		    		// after the last one.
		    		for( Object object:result){
		    			List<Map<String, String>> List1=(List<Map<String, String>>)((Map<String, Object>) object).get("books");
		    			mad.setData(List1);
			    		lv_address_book.setDataAll();
			    		lv_address_book.onRefreshComplete();
		    		}
		    	}
	        }
		}
	 
	 class LoadBookreadTimeTask extends AsyncTask<String, Void, ArrayList<Object>> {
			
	        @Override
	        protected ArrayList<Object> doInBackground(String... params) {
	        	return DataManager.getModelList(params[0], ModelXMLHandler.MODEL_READTIME);
	        }
	        @Override
	        protected void onPostExecute(ArrayList<Object> result) {
	            super.onPostExecute(result);
	            
	            if(result==null){
		    		Toast.makeText(Activity_QiyeReaderQuee.this, "没有阅读排行信息", Toast.LENGTH_LONG).show();
		    	}else if(ifcheck==2){// only while the reading-time tab is still selected
		    		System.out.println("阅读排行"+result);
		    		// Unlike the ranking tab, a new adapter is built from the result and swapped
		    		// in, because MyLvAdapter1 receives its list only through the constructor.
		    		mad1=new MyLvAdapter1(Activity_QiyeReaderQuee.this, result);
		    		lv_address_book.setAdapter(mad1);
		    		lv_address_book.setDataAll();
		    		lv_address_book.onRefreshComplete();
		    	}
	        }
		}
	 
	class LoadReaduserTask extends AsyncTask<String, Object, Object> {
		LayoutInflater li;
		Context c;
		TextView txt;
		LinearLayout lly1;
		public LoadReaduserTask(Context c,TextView txt,LinearLayout lly) {
			this.c = c;
			this.txt=txt;
			this.lly1=lly;
			System.out.println("阅读人查询构造");
		}
        @Override
        protected Object doInBackground(String... params) {
        	// params[0] and params[1] are passed as the two query arguments after the fixed
        	// endpoint and handler constants.
        	return DataManager.getbookidUser(Constants.BOOKID_GETUSER, ModelXMLHandler.MODEL_OUTLOOK_LIST,params[0],params[1]);
        }
        @SuppressWarnings("unchecked")
		@Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            ArrayList<Object> list=(ArrayList<Object>) result;
            if(result!=null){
	    		System.out.println("企业通讯录"+result);
	    		String str="";
	    		// Nicknames are joined with 、 and no separator follows the last one; for example
	    		// A, B, C gives A、B、C. The text is set on every pass, so the view ends with the
	    		// full string. An empty list leaves the text untouched but still shows lly1.
	    		for(int i=0;i<list.size();i++){
	    			Map<String,String> map=(Map<String, String>) list.get(i);
	    			if(i==list.size()-1){
	    				str=str+map.get("NICKNAME");
	    			}else{
	    				str=str+map.get("NICKNAME")+"、";
	    			}
		    		txt.setText(str);
	    		}
	    		lly1.setVisibility(View.VISIBLE);
	    		return;
	    	}
            // Reached only for a null result, because the non-null branch returns early.
            Toast.makeText(Activity_QiyeReaderQuee.this, "没有通讯录信息", Toast.LENGTH_LONG).show();
        }
	}
	 
	class MyLvAdapter extends AbstractEntityAdapter<Map<String, String>>{
		public MyLvAdapter(Context c) {
			super(c);
		}
		@SuppressWarnings("unchecked")
		@Override
		protected View makeView(final int position, View convertView, ViewGroup parent) {
			// inflater and data are inherited from AbstractEntityAdapter. Each row here is a map
			// with COVERURL, BOOKNAME, TOTAL and BOOKID keys.
			View v=inflater.inflate(R.layout.bookqueeitem, null);
			TextView t1=(TextView) v.findViewById(R.id.txt1);
			TextView t2= (TextView) v.findViewById(R.id.txt2);
			TextView t3=(TextView) v.findViewById(R.id.txt3);
			TextView t4=(TextView) v.findViewById(R.id.txt4);
			TextView t5=(TextView) v.findViewById(R.id.renmingtxt);
			ImageView img=(ImageView) v.findViewById(R.id.imgicon);
			System.out.println("map.get()"+data.get(position).get("COVERURL"));
			// Cover URLs are relative and are prefixed with RESOURCE_BASE_URL1 before loading.
			String imgurl=Constants.RESOURCE_BASE_URL1+data.get(position).get("COVERURL");
			System.out.println("imgurl       "+imgurl);
			
			// Uses the shared fetcher instance, with banner_default set as the placeholder shown
			// until the image arrives.
			ImageFetcher imageFetcher = ImageFetcher.Instance(Activity_QiyeReaderQuee.this);
			imageFetcher.setLoadingImage(R.drawable.banner_default);
			imageFetcher.loadImage(imgurl, img);
			LinearLayout lly=(LinearLayout) v.findViewById(R.id.lly);
			LinearLayout lly1=(LinearLayout) v.findViewById(R.id.lly1);
			t1.setText((position+1)+"");
			t2.setText(data.get(position).get("BOOKNAME").toString());
			// Only the reader count is styled, in bold orange, and fixed text follows it.
			Spanned s=Html.fromHtml("<font color=#ff6600><b>"+data.get(position).get("TOTAL")+"</b></font>个小伙伴在读");
			t4.setText(s);
			// 设置一个点击事件
			final String bookId=data.get(position).get("BOOKID");  
			System.out.println("bookid````````````"+data.get(position).get("BOOKID"));
			v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						 Intent intent =new Intent(Activity_QiyeReaderQuee.this,ReadqeeDetail.class);
						 intent.putExtra("bookid", bookId);
						 startActivity(intent);
					}
				});
			return v;
		}
		
	}
	class MyLvAdapter1 extends BaseAdapter{
		Context c;
		LayoutInflater li;
		private ArrayList<Object> _list;
		public MyLvAdapter1(Context c,ArrayList<Object> result) {
			this.c = c;
			li=LayoutInflater.from(c);
			this._list=result;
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

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map=(Map<String, String>) _list.get(position);
			View v=li.inflate(R.layout.timelistitem, null);
			TextView t1=(TextView) v.findViewById(R.id.txt1);
			TextView t2= (TextView) v.findViewById(R.id.txt2);
			TextView t3=(TextView) v.findViewById(R.id.txt3);
			LinearLayout lly=(LinearLayout) v.findViewById(R.id.lly);
			// The first three ranks each get their own colour, and later rows keep the layout's
			// colour. Because rows are never recycled here, no colour carries over from a
			// top-three row.
			if(position==0){
				t1.setTextColor(Activity_QiyeReaderQuee.this.getResources().getColor(R.color.blue));
				t2.setTextColor(Activity_QiyeReaderQuee.this.getResources().getColor(R.color.blue));
				t3.setTextColor(Activity_QiyeReaderQuee.this.getResources().getColor(R.color.blue));
			}else if(position==1){
				t1.setTextColor(Activity_QiyeReaderQuee.this.getResources().getColor(R.color.qianlan));
				t2.setTextColor(Activity_QiyeReaderQuee.this.getResources().getColor(R.color.qianlan));
				t3.setTextColor(Activity_QiyeReaderQuee.this.getResources().getColor(R.color.qianlan));
			}else if(position==2){
				t1.setTextColor(Activity_QiyeReaderQuee.this.getResources().getColor(R.color.tooqianlan));
				t2.setTextColor(Activity_QiyeReaderQuee.this.getResources().getColor(R.color.tooqianlan));
				t3.setTextColor(Activity_QiyeReaderQuee.this.getResources().getColor(R.color.tooqianlan));
			}
			// The rank is the 1-based position. USERNAME and PAGETIME are shown as received.
			t1.setText((position+1)+"");
			t2.setText(map.get("USERNAME"));
			t3.setText(map.get("PAGETIME"));
			return v;
		}
		
	}
	/**
	 * Reaching the end of the list only stops the refresh indicator; no further page is requested.
	 */
	@Override
	public void onLastItemVisible() {
		// 当刷新完成后，需要重置下拉刷新控件
		lv_address_book.onRefreshComplete();
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads whichever tab ifcheck names. The ranking branch also replaces mad with a new
		// empty adapter.
		if(ifcheck==1){
			loadDatabookrank();
		}else if(ifcheck==2){
			loadDatareadtime();
		}
		// setDataLoading runs after the task has started. The task's onPostExecute later calls
		// setDataAll and onRefreshComplete on the same list.
		lv_address_book.setDataLoading();
		
	}
}
