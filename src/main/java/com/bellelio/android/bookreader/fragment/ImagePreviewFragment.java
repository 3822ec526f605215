/*
 * Loads a book's preview image URLs in the background and shows them in a swipeable pager with one
 * dot per page, or shows an empty tip when there are none. myOnCreateView starts the inherited
 * load with the "bookID" argument. getData runs off the main thread, and setContent receives the
 * list on the main thread. Tapping a loaded page opens ImageDetailActivity with every URL and the
 * tapped index.
 */
package com.bellelio.android.bookreader.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.Activity_bookShuji;
import com.bellelio.android.bookreader.activity.ImageDetailActivity;
import com.bellelio.android.bookreader.adapter.ImagePagerAdapter;
import com.bellelio.android.bookreader.customui.PagerContainer;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.util.ImageFetcher;
import com.bellelio.android.bookreader.util.ImageWorker;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewFragment extends MayBeEmptyFragment{
	private static final String tag=ImagePreviewFragment.class.getSimpleName();
	
	private final int WIDTH_OF_IMAGE=250;
	private final int HEIGHT_OF_IMAGE=350;
	
	
	private ImageFetcher imageFetcher;
	
	private ViewGroup containerDots;
	private ViewPager vp;
	
	@Override
	protected void setEmptyTip(TextView emptyView){
		emptyView.setText(R.string.preview_images_empty);
	}
	
	@Override
	Object getData(String bookID){
		// This runs inside the load task's background step, so the telephony lookup does not block
		// the UI. The device ID is sent along with the book ID to fetch the URL list.
		TelephonyManager tm=(TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid=tm.getDeviceId();
		return DataManager.getPreviewImageUrlList(bookID, deviceid);
	}
	@SuppressWarnings("unchecked")
	@Override
	void setContent(View view, Object data){
		PagerContainer container=(PagerContainer) view.findViewById(R.id.pager_container);
		List<Object> urlList=(List<Object>) data;
		// An empty list shows the tip and hides the whole pager container, so no dots or adapter
		// are created.
		if(0==urlList.size()){
			showEmptyView();
			container.setVisibility(View.GONE);
			return;
		}
		containerDots=(ViewGroup) view.findViewById(R.id.ll_container_dots);
		setDotsContainer(urlList.size());
		container.setDotsContainer(containerDots);
		vp=container.getViewPager();
		vp.setAdapter(new PreviewImageAdapter(urlList));
		// Every page is kept alive, so each image is loaded once and is not requested again when
		// the user swipes back.
		vp.setOffscreenPageLimit(urlList.size());
		vp.setPageMargin(15);
		
		// Neighbouring pages may draw outside the pager's bounds, so parts of the adjacent images
		// show beside the page margin.
		vp.setClipChildren(false);

	}
	@Override
	View inflateView(LayoutInflater inflater, ViewGroup container){
		return inflater.inflate(R.layout.image_preview_detail, container, false);
	}
	@Override
	void myOnCreateView(Bundle savedInstanceState){
		String bookID=null;
		Bundle bundle=getArguments();
		if(null!=bundle){
			bookID=bundle.getString("bookID");
		}
		// Without a non-empty "bookID" argument nothing loads, and the layout stays as inflated.
		if(!TextUtils.isEmpty(bookID)){
			load(bookID);
		}
	}
	private void setDotsContainer(int size){
		// Adds one dot per image and marks the first one red. For example, three URLs give three
		// dots with the first highlighted, while a single image gets no dots.
		if(1==size){//只有一张图片则不设置dots
			return;
		}
		for(int i=0;i<size;i++){
			ImageView dotImageView=(ImageView) View.inflate(mActivity, R.layout.dot_imageview, null);
			if(0==i){
				dotImageView.setImageResource(R.drawable.dot_red);
			}
			containerDots.addView(dotImageView);
		}
	}
	
	private class PreviewImageAdapter extends ImagePagerAdapter{
		private ImageFetcher imageFetcher;
		public PreviewImageAdapter(List<Object> list) {
			super(list);
			// The size comes from dimension resources in pixels and is applied to the preview
			// fetcher once per adapter.
			int width=mActivity.getResources().getDimensionPixelSize(R.dimen.preview_image_width);
			int height=mActivity.getResources().getDimensionPixelSize(R.dimen.preview_image_height);
			imageFetcher=Activity_bookShuji.getImageFetcherForPreview();
			imageFetcher.setLoadingImage(R.drawable.preview_image_default);
			imageFetcher.setImageSize(width, height);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView=(ImageView) View.inflate(mActivity, R.layout.preview_image_item, null);
			String urlString=(String) list.get(position);
			imageFetcher.loadImage(urlString, imageView);
			container.addView(imageView);
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView imageView=(ImageView) v;
					Drawable drawable=imageView.getDrawable();
					// A page that is still loading holds an AsyncDrawable, so a tap only shows a
					// toast and does not open the detail screen.
					if(drawable instanceof ImageWorker.AsyncDrawable){
						Toast.makeText(mActivity.getApplicationContext(), R.string.picture_loading, Toast.LENGTH_SHORT).show();
						return;
					}
					
					// The adapter's list holds Objects, so it is copied into the ArrayList<String>
					// that putStringArrayListExtra requires.
					ArrayList<String> urlList=new ArrayList<String>(list.size());
					for(Object object:list){
						urlList.add((String) object);
					}
					Intent intent=new Intent(mActivity, ImageDetailActivity.class);
					intent.putStringArrayListExtra("urlList", urlList);
					intent.putExtra("extra_image", position);
					startActivity(intent);
				}
			});
			return imageView;
		}
		
	}
	
}
