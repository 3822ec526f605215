/*
 * Builds the album list rows. Each row's albumImgUrl is a ";"-separated list of image URLs, and
 * its count picks which image block is shown: one large image, or rows of two, three or four
 * thumbnails. Rows without images use a separate layout. Every row also shows the day and month
 * taken from modifyTime, plus the title and content. Images are loaded through the shared
 * FinalBitmap instance passed in by the activity.
 */
package com.brilevia.read.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.model.AlbumListModel;
import com.brilevia.read.utils.StringUtils;
import com.ztt.afinal.FinalBitmap;

import java.text.SimpleDateFormat;
import java.util.List;

public class AlbumAdapter extends BaseAdapter{
	private List<AlbumListModel> lists;
	private Context context;
	private String flag;
	private FinalBitmap finalBitmap;
	
	public AlbumAdapter(Context context, List<AlbumListModel> lists,FinalBitmap finalBitmap,String flag) {
		this.lists = lists;
		this.context = context;
		this.finalBitmap = finalBitmap;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; callers use the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// No convertView is reused, so a fresh layout is inflated for every row, and the choice of
		// layout depends on whether the row has images.
		if (!StringUtils.isEmpty(lists.get(position).getAlbumImgUrl())) {
			view = LayoutInflater.from(context).inflate(R.layout.item_album, null);
			ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
			LinearLayout lv2 = (LinearLayout) view.findViewById(R.id.lv_two);
			LinearLayout lv3 = (LinearLayout) view.findViewById(R.id.lv_three);
			LinearLayout lv4 = (LinearLayout) view.findViewById(R.id.lv_four); 
			//两张
			ImageView img21 = (ImageView) view.findViewById(R.id.img21);
			ImageView img22 = (ImageView) view.findViewById(R.id.img22);
			//三张
			ImageView img31 = (ImageView) view.findViewById(R.id.img31);
			ImageView img32 = (ImageView) view.findViewById(R.id.img32);
			ImageView img33 = (ImageView) view.findViewById(R.id.img33);
			//四(多)张
			ImageView img41 = (ImageView) view.findViewById(R.id.img41);
			ImageView img42 = (ImageView) view.findViewById(R.id.img42);
			ImageView img43 = (ImageView) view.findViewById(R.id.img43);
			ImageView img44 = (ImageView) view.findViewById(R.id.img44);
					
			RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.rl_image);
			// For example, "a.jpg;b.jpg" splits into 2 URLs, so only the two-image row (img21,
			// img22) is filled.
			String[] img_url = lists.get(position).getAlbumImgUrl().split(";");
			// A non-empty string can still split to length 0 when it holds only separators, such
			// as ";"; such a row shows no image block changes.
			if (img_url.length != 0) {
				if (img_url.length == 1) {
					lv2.setVisibility(View.GONE);
					iv_image.setVisibility(View.VISIBLE);
					finalBitmap.display(iv_image, img_url[0]);
					lv3.setVisibility(View.GONE);
					lv4.setVisibility(View.GONE);
				} else if (img_url.length == 2) {
					iv_image.setVisibility(View.GONE);
					finalBitmap.display(img21, img_url[0]);
					finalBitmap.display(img22, img_url[1]);
					lv3.setVisibility(View.GONE);
					lv4.setVisibility(View.GONE);
				} else if (img_url.length == 3) {
					finalBitmap.display(img31, img_url[0]);
					finalBitmap.display(img32, img_url[1]);
					finalBitmap.display(img33, img_url[2]);
					iv_image.setVisibility(View.GONE);
					lv2.setVisibility(View.GONE);
					lv4.setVisibility(View.GONE);
				} else if (img_url.length >= 4) {
					finalBitmap.display(img41, img_url[0]);
					finalBitmap.display(img42, img_url[1]);
					finalBitmap.display(img43, img_url[2]);
					finalBitmap.display(img44, img_url[3]);
					iv_image.setVisibility(View.GONE);
					lv2.setVisibility(View.GONE);
					lv3.setVisibility(View.GONE);
				} 
			}
		} else {
			
			view = LayoutInflater.from(context).inflate(R.layout.item_album2, null);
		}
		ImageView ivTake = (ImageView) view.findViewById(R.id.iv_take);
		TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
		TextView tv_decription = (TextView) view.findViewById(R.id.tv_description);
		TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		
		// modifyTime is in epoch milliseconds. In the "yyyy-MM-dd HH:mm:ss" result, characters 5–6
		// are the month and 8–9 are the day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long time = new Long(lists.get(position).getModifyTime());
		String d = format.format(time);
		tv_day.setText(d.substring(8, 10)+"日");
		tv_month.setText(d.substring(5, 7)+"月");
		tv_title.setText(lists.get(position).getAlbumTitle());
		tv_decription.setText(lists.get(position).getAlbumContent());
		
		return view;
	}
	
}
