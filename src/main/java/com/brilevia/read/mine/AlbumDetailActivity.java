/*
 * Shows one album entry in detail, read from the serialized AlbumListModel extra that
 * AlbumActivity sends, along with the owner's icon and name. initDatas fills the header and
 * timestamp, then splits comments into plain comments and another group shown as a head grid. It
 * also picks one of three image views based on how many ";"-separated URLs the album has. Tapping
 * any image opens ImageActivity with the raw URL string and the tapped index. onCreate must run
 * initViews before initDatas and bindListener, because both use the views it finds.
 */
package com.brilevia.read.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.adapter.CommentListViewAdapter;
import com.brilevia.read.adapter.GridViewAdapter;
import com.brilevia.read.adapter.HeadCommentGridViewAdapter;
import com.brilevia.read.friends.ImageActivity;
import com.brilevia.read.model.AlbumListModel;
import com.brilevia.read.model.CommentModel;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.StringUtils;
import com.brilevia.read.view.CommentListView;
import com.brilevia.read.view.GridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册详情
 *
 */

public class AlbumDetailActivity extends BaseActivity {
	private TextView tv_name,tv_content, tv_time;
	/**
	 * Three image holders: mImgGridView for most counts, mFourGridView only for exactly four
	 * images, and gv_comment_head for the head grid of non-comment entries.
	 */
	private GridView mImgGridView, mFourGridView, gv_comment_head;
	private ImageView img_logo, iv_grid;
	private AlbumListModel mAlbumModel;
	private CommentListView lv_item_listView;
	private String str_icon,str_name;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_detail);
		initViews();
		initDatas();
		bindListener();
	}
	@Override
	public void initViews() {
		img_logo = (ImageView) findViewById(R.id.img_logo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		gv_comment_head = (GridView) findViewById(R.id.gv_comment_head);
		lv_item_listView = (CommentListView) findViewById(R.id.lv_item_listView);
		mImgGridView = (GridView) findViewById(R.id.gv_listView_main_gridView);
		iv_grid = (ImageView) findViewById(R.id.iv_grid);
		mFourGridView = (GridView) findViewById(R.id.gv_listView_four);
		tv_time = (TextView) findViewById(R.id.tv_time);
	}

	@Override
	public void initDatas() {
		str_icon = getIntent().getStringExtra("ICON");
		str_name = getIntent().getStringExtra("NAME");
		// The model arrives as a Serializable extra set under "AlbumModel" by AlbumActivity's item
		// click.
		mAlbumModel = (AlbumListModel) getIntent().getSerializableExtra("AlbumModel");
		
		tv_name.setText(str_name);
		tv_content.setText(mAlbumModel.getAlbumContent());
		
		// A missing icon, or the text "null", falls back to the signed-in user's stored icon.
		if (!StringUtils.isEmpty(str_icon) && !str_icon.equals("null")) {
			finalBitmap.display(img_logo, str_icon);
		} else {
			finalBitmap.display(img_logo, SharedPreManager.getInstance().getString("userIcon", ""));
		}
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long time = new Long(mAlbumModel.getModifyTime());
		// The full timestamp is shown, unlike the list row, which shows only the day and month.
		String d = format.format(time);
		tv_time.setText(d);
		
		List<CommentModel> mCommentList = mAlbumModel.getCommentList();
		List<CommentModel> mZanList = new ArrayList<CommentModel>();
		List<CommentModel> mPlList = new ArrayList<CommentModel>();
		// Entries with commentType "0" go to the comment list; every other type goes to mZanList
		// and appears in the head grid.
		for (int i = 0; i <mCommentList.size(); i++) {
			if (mCommentList.get(i).getCommentType().equals("0")) {
				mPlList.add(mCommentList.get(i));
			} else {
				mZanList.add(mCommentList.get(i));
			}
		}
		gv_comment_head.setAdapter(new HeadCommentGridViewAdapter(AlbumDetailActivity.this, mZanList));
		lv_item_listView.setAdapter(new CommentListViewAdapter(AlbumDetailActivity.this, mPlList));
		
		// With no image URLs, no image view is changed, and their visibility stays as the layout
		// sets it.
		if (!StringUtils.isEmpty(mAlbumModel.getAlbumImgUrl())) {
			String[] imgArray = mAlbumModel.getAlbumImgUrl().split(";");
			List<String> mListImg = new ArrayList<String>();
			for (int i = 0; i < imgArray.length; i++) {
				mListImg.add(imgArray[i]);
			}
			// One URL uses the single ImageView, exactly four use mFourGridView, and any other
			// count uses mImgGridView; for example, "a;b;c" gives 3 and uses the main grid.
			if (mListImg.size() == 1) {
				finalBitmap.display(iv_grid, mListImg.get(0));
				iv_grid.setVisibility(View.VISIBLE);
				mImgGridView.setVisibility(View.GONE);
			} else if (mListImg.size() == 4) {
				mFourGridView.setAdapter(new GridViewAdapter(AlbumDetailActivity.this,mListImg, finalBitmap));
				iv_grid.setVisibility(View.GONE);
				mImgGridView.setVisibility(View.GONE);
				mFourGridView.setVisibility(View.VISIBLE);
			} else {
				mImgGridView.setAdapter(new GridViewAdapter(AlbumDetailActivity.this,mListImg, finalBitmap));
				iv_grid.setVisibility(View.GONE);
				mImgGridView.setVisibility(View.VISIBLE);
				mFourGridView.setVisibility(View.GONE);
			}
		}
		
		
	}

	@Override
	public void bindListener() {
		findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(AlbumDetailActivity.this,ImageActivity.class);
				// ImageActivity receives the unsplit ";"-joined URL string, and INDEX selects
				// which image to open.
				intent.putExtra("ImgList", mAlbumModel.getAlbumImgUrl());
				intent.putExtra("INDEX", position);
				startActivity(intent);
			}
		});
		mFourGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(AlbumDetailActivity.this,ImageActivity.class);
				intent.putExtra("ImgList", mAlbumModel.getAlbumImgUrl());
				intent.putExtra("INDEX", position);
				startActivity(intent);
			}
		});
		
		iv_grid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AlbumDetailActivity.this,ImageActivity.class);
				intent.putExtra("ImgList", mAlbumModel.getAlbumImgUrl());
				// The single-image view always opens the first image.
				intent.putExtra("INDEX", 0);
				startActivity(intent);
			}
		});
	}
	
}
