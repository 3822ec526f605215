/*
 * Shows the books of one column in a pull-to-refresh list, ten at a time. onCreate reads the
 * column title, the column id and the saved shelf id, then queues a LoadBooksByColumnidTask. The
 * task's result either replaces the adapter's rows, when the request's offset is "0", or is
 * appended to them. Pulling down resets the shared start offset to "0" and reloads. Reaching the
 * last row advances the offset by ten and fetches the next page. Tapping a row opens
 * BookDetailActivity for that book.
 */
package com.bellelio.android.bookreader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.adapter.AbstractEntityAdapter;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.ModelXMLHandler;
import com.bellelio.android.bookreader.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 版块的书籍页面
 */
public class Activity_ColumnBookList extends ImageCacheActivity implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener{
	
	/**
	 * Intent extra keys read in onCreate; of the values read, only the title and the id are used
	 * for the top bar and the request.
	 */
	public static final String EXTRA_SUBJECT_TITLE = "subjectTitle";
	public static final String EXTRA_SUBJECT_URL = "subjectUrl";
	public static final String EXTRA_SUBJECT_ID = "subjectID";
	private TextView tv_title_top_bar;
	private PullToRefreshListView lv_column_books;
	private String title;
	private String url;
	private String id;
	/**
	 * Shelf id from the "config" preferences, or an empty string when it is absent; it is the
	 * first argument of every column request.
	 */
	String shelfid;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_columnbooklist);
		title = getIntent().getStringExtra(EXTRA_SUBJECT_TITLE);
		url = getIntent().getStringExtra(EXTRA_SUBJECT_URL);
		id=getIntent().getStringExtra(EXTRA_SUBJECT_ID);
		sp=getSharedPreferences("config", MODE_PRIVATE);
		shelfid=sp.getString("shelfid", "");
		System.out.println("shelfid"+shelfid);
		// Must run before setContent and setAdapter, because it also looks up lv_column_books.
		setTopBarTitle();
		setContent();
		// The adapter is assigned after the first task is queued. This works because onPostExecute
		// runs on the main thread and cannot run until onCreate has returned.
		ma=new MyLvAdapter(this);
		lv_column_books.setAdapter(ma);
		lv_column_books.setOnRefreshListener(this);
		lv_column_books.setOnLastItemVisibleListener(this);
	}
	private void setTopBarTitle() {
		tv_title_top_bar=(TextView) findViewById(R.id.tv_title_top_bar);
		tv_title_top_bar.setText(title);
		lv_column_books=(PullToRefreshListView) findViewById(R.id.lv_column_books);
	}
	/**
	 * The paging offset is kept as a decimal string; onLastItemVisible parses it and adds ten, so
	 * "0" becomes "10", then "20".
	 */
	String start="0";
	private void setContent(){
		// Formats the request with the shelf id, the offset, a page size of "10" and the column
		// id, in that order. Each call starts a new task, and that task snapshots the current
		// offset when it is created.
		new LoadBooksByColumnidTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
				String.format(Constants.BOOKS_OF_COLUMN, shelfid,start,"10",id));
	}
	MyLvAdapter ma;
	public void goBack(View view){
		super.onBackPressed();
	}
	class MyLvAdapter extends AbstractEntityAdapter<Map<String, String>> {
	    public MyLvAdapter(Context context) {
	        super(context);
	    }

	    /**
	     * Inflates a fresh row on every call and does not use the view argument. It binds the
	     * rank, name and cover of the entry at position.
	     */
	    protected View makeView(int position, View view, final ViewGroup parent) {
        View layout = inflater.inflate(R.layout.ranklistitem, null, false);
        TextView t1 = (TextView) layout.findViewById(R.id.txt1);
        TextView t2 = (TextView) layout.findViewById(R.id.txt2);
        TextView t3 = (TextView) layout.findViewById(R.id.txt3);
        ImageView img=(ImageView) layout.findViewById(R.id.imgicon);
        System.out.println("map.get()"+data.get(position).get("COVERURL"));
        // The cover address is the resource base plus the row's relative COVERURL; the dd_cover
        // image shows until the fetch completes.
        String imgurl=Constants.RESOURCE_BASE_URL1+data.get(position).get("COVERURL");
        System.out.println("imgurl       "+imgurl);
        ImageFetcher imageFetcher = ImageFetcher.Instance(Activity_ColumnBookList.this);
	      imageFetcher.setLoadingImage(R.drawable.dd_cover);
	      imageFetcher.loadImage(imgurl, img);
        LinearLayout l=(LinearLayout) layout.findViewById(R.id.lly);
        // position + 1 is added as ints before the string is appended, so row 0 shows "1".
        t1.setText(position+1+"");
        t2.setText(data.get(position).get("BOOKNAME").toString());
        // Copied into a final local so that the click listener opens this row's own book id.
        final String bookId=data.get(position).get("BOOKID");
        System.out.println("bookid````````````"+data.get(position).get("BOOKID"));
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(Activity_ColumnBookList.this,BookDetailActivity.class);
      			intent.putExtra("bookID", bookId);
      			startActivity(intent);
            }
        });

        return layout;
	    }
	}
	@Override
	public void onLastItemVisible() {
		// The offset is advanced before setContent so the new task captures the next page's
		// offset. The refresh indicator is released at once, without waiting for that page.
		start=(Integer.parseInt(start)+10)+"";
		setContent();
		System.out.println("start"+start);
		lv_column_books.onRefreshComplete();
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the offset to "0" makes the response replace all rows instead of appending to
		// them.
		start="0";
		setContent();
		lv_column_books.setDataLoading();
	}
	/**
	 * Loads one page of a column off the main thread, then merges it into ma on the main thread.
	 */
	class LoadBooksByColumnidTask extends AsyncTask<String, Void, ArrayList<Object>> {
		/** The offset this request asks for. */
		String start = Activity_ColumnBookList.this.start;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Object> doInBackground(String... params) {
			return DataManager.getModelList(params[0],
					ModelXMLHandler.MODEL_RANK);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			super.onPostExecute(result);
			// A null list from DataManager shows a toast and leaves the current rows in place.
			if(result == null) {
				Toast.makeText(Activity_ColumnBookList.this,"该栏目下暂无图书信息",Toast.LENGTH_LONG).show();
	    	} else {
	    		for (Object m : result) {
					Map<String, Object> map = (Map<String, Object>) m;
					//设置版块
					List<Map<String, String>> books = (List<Map<String, String>>) map.get("books");
					// A missing or empty books list marks the list as fully loaded and does not
					// touch the adapter.
					if(books == null||books.size()<=0||"".equals(books)){
						lv_column_books.setDataAll();
						lv_column_books.onRefreshComplete();
					}else{
						// The request's offset "0" means a first load or a refresh, so the list is
						// replaced; any other offset appends a page.
						if(start.equals("0")){
							ma.setData(books);
						}else{
							ma.addAll(books);
						}
					}
					// Runs for every result entry, so the indicator is released and the list is
					// marked fully loaded even after a page has been added.
					lv_column_books.setDataAll();
					lv_column_books.onRefreshComplete();
				}
	    	}
		}		
	}
}
