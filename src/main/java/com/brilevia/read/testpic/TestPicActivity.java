/*
 * Lists the device's pictures so some can be added to the post queue. initDatas asks for the read
 * permission if needed, and loadImages fills mImages from MediaStore, leaving out paths already in
 * Bimp.drr. Taps toggle isSelected and keep mChosen in step, so Bimp.drr.size() + mChosen never
 * goes past PublicWay.num. 完成 appends the marked paths and finishes, and
 * PublishedActivity.onResume then refreshes its grid.
 */
package com.brilevia.read.testpic;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brilevia.read.R;
import com.brilevia.read.sharephoto.PublicWay;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.uibase.TaxiBaseAdapter;
import com.brilevia.read.uibase.ViewHolder;
import com.brilevia.read.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片: the device's pictures (MediaStore), newest first; a tap marks one, 完成 adds the marked
 * ones to Bimp.drr (together at most PublicWay.num) and goes back.
 */
public class TestPicActivity extends BaseActivity {
	private GridView gv_pictures;
	private PictureAdapter adapter;
	private List<ImageItem> mImages = new ArrayList<ImageItem>();
	/**
	 * Number of items now marked, counted up and down on each tap.
	 */
	private int mChosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpScreen(R.layout.activity_pick_photo);
	}

	@Override
	public void initViews() {
		gv_pictures = (GridView) findViewById(R.id.gv_pictures);
		// The adapter exists before initDatas runs, so loadImages only has to notify it.
		adapter = new PictureAdapter(mImages);
		gv_pictures.setAdapter(adapter);
	}

	@Override
	public void initDatas() {
		// From Android 13 images are read with READ_MEDIA_IMAGES, and on older versions with
		// READ_EXTERNAL_STORAGE.
		String perm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { perm }, 1);
		} else {
			loadImages();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Loads whatever the answer was; if permission was denied, the query's SecurityException
		// is caught in loadImages.
		loadImages();
	}

	private void loadImages() {
		Cursor c = null;
		try {
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (c != null && c.moveToNext()) {
				// Column 1 is DATA, the file path, as listed in the projection above.
				String path = c.getString(1);
				// Paths already queued are not offered again, so the same photo cannot be queued
				// twice.
				if (path != null && !Bimp.drr.contains(path)) {
					ImageItem item = new ImageItem();
					item.imageId = c.getString(0);
					item.imagePath = path;
					mImages.add(item);
				}
			}
		} catch (SecurityException e) {
			// no read permission: the list stays empty
		} finally {
			if (c != null) {
				c.close();
			}
		}
		adapter.notifyDataSetChanged();
		if (mImages.isEmpty()) {
			ToastUtils.showShortToast(this, "没有找到图片");
		}
	}

	@Override
	public void bindListener() {
		gv_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = mImages.get(position);
				// Only marking is checked against the limit, and unmarking is always allowed. For
				// example, when Bimp.drr.size() + mChosen already equals PublicWay.num, a new mark
				// is refused.
				if (!item.isSelected && Bimp.drr.size() + mChosen >= PublicWay.num) {
					ToastUtils.showShortToast(TestPicActivity.this, "最多只能选择" + PublicWay.num + "张图片");
					return;
				}
				item.isSelected = !item.isSelected;
				mChosen += item.isSelected ? 1 : -1;
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.tvRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marked paths are appended in list order, newest first.
				for (ImageItem item : mImages) {
					if (item.isSelected) {
						Bimp.drr.add(item.imagePath);
					}
				}
				finish();
			}
		});
	}

	class PictureAdapter extends TaxiBaseAdapter<ImageItem> {

		PictureAdapter(List<ImageItem> items) {
			super(items, TestPicActivity.this, R.layout.item_photo);
		}

		@Override
		protected void conVertView(ViewHolder holder, int position) {
			ImageItem item = mList.get(position);
			holder.getImageView(R.id.iv_photo).setImageDrawable(null);
			finalBitmap.display(holder.getImageView(R.id.iv_photo), item.imagePath);
			// INVISIBLE rather than GONE keeps the row's layout the same whether or not the item
			// is marked.
			holder.getImageView(R.id.iv_check).setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
