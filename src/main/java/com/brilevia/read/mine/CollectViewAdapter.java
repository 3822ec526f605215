/*
 * Renders each saved album as an item_collect row. The row has an image area whose layout depends
 * on how many URLs the album's ';'-separated image string holds, plus content text, a date, a
 * title, a fixed source label, the author's name and an avatar. getView inflates a fresh row and
 * looks up every child view on each call, so visibility changes never carry over from another
 * album. Empty strings and the literal text "null" count as absent for the image list, the title
 * and the avatar.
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
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.model.StoreAlbunModel;
import com.brilevia.read.utils.StringUtils;
import com.ztt.afinal.FinalBitmap;

import java.util.List;

public class CollectViewAdapter extends BaseAdapter {
	private Context context;
	private List<StoreAlbunModel> mList;
	private FinalBitmap finalBitmap;
	private int type;
	public CollectViewAdapter(Context context, List<StoreAlbunModel> mList,
			FinalBitmap finalBitmap) {
		this.context = context;
		this.mList = mList;
		this.finalBitmap = finalBitmap;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup arg2) {
		// A new row is inflated on every call, so the GONE settings below apply only to this album
		// and never need resetting.
		converView = LayoutInflater.from(context).inflate(R.layout.item_collect, null);
		ImageView iv_book = (ImageView) converView.findViewById(R.id.iv_book);
		ImageView iv_head = (ImageView) converView.findViewById(R.id.iv_header);
		TextView tv_description = (TextView) converView.findViewById(R.id.tv_description);
		TextView tv_name = (TextView) converView.findViewById(R.id.tv_name);
		TextView tv_source = (TextView) converView.findViewById(R.id.tv_source);
		TextView tv_time = (TextView) converView.findViewById(R.id.tv_time);
		ImageView iv_image = (ImageView) converView.findViewById(R.id.iv_image);
		RelativeLayout rl_book = (RelativeLayout) converView.findViewById(R.id.rl_book);
		RelativeLayout rl_image = (RelativeLayout) converView.findViewById(R.id.rl_image);
		TextView tv_title = (TextView) converView.findViewById(R.id.tv_title);
		LinearLayout lv_two = (LinearLayout) converView.findViewById(R.id.lv_two);
		LinearLayout lv_three = (LinearLayout) converView.findViewById(R.id.lv_three);
		LinearLayout lv_four = (LinearLayout) converView.findViewById(R.id.lv_four);
		ImageView img21 = (ImageView) converView.findViewById(R.id.img21);
		ImageView img22 = (ImageView) converView.findViewById(R.id.img22);
		ImageView img31 = (ImageView) converView.findViewById(R.id.img31);
		ImageView img32 = (ImageView) converView.findViewById(R.id.img32);
		ImageView img33 = (ImageView) converView.findViewById(R.id.img33);
		ImageView img41 = (ImageView) converView.findViewById(R.id.img41);
		ImageView img42 = (ImageView) converView.findViewById(R.id.img42);
		ImageView img43 = (ImageView) converView.findViewById(R.id.img43);
		ImageView img44 = (ImageView) converView.findViewById(R.id.img44);
		// A missing image string or the text "null" hides the whole image block.
		if (StringUtils.isEmpty(mList.get(position).getAlbumImgUrl())||mList.get(position).getAlbumImgUrl().equals("null")) {
			rl_image.setVisibility(View.GONE);
		}else {
			// image urls are separated by ';', the layout shows up to four of them
			String[] img_url = mList.get(position).getAlbumImgUrl().split(";");
			// split drops trailing empty pieces, so a string made only of ';' gives length 0. In
			// that case nothing is loaded or hidden.
			if (img_url.length==0) {
			}else if (img_url.length==1) {
				// One URL: only the single large iv_image is shown, and the two-, three- and
				// four-image rows are hidden.
				lv_two.setVisibility(View.GONE);
					iv_image.setVisibility(View.VISIBLE);
					finalBitmap.display(iv_image, img_url[0]);
					lv_three.setVisibility(View.GONE);
					lv_four.setVisibility(View.GONE);
			}else if (img_url.length==2) {
				// Two URLs fill img21 and img22 in lv_two, and the other layouts are hidden.
				iv_image.setVisibility(View.GONE);
				finalBitmap.display(img21, img_url[0]);
				finalBitmap.display(img22, img_url[1]);
				lv_three.setVisibility(View.GONE);
				lv_four.setVisibility(View.GONE);
				
			}else if (img_url.length==3) {
				// For example "a;b;c" splits into three URLs: they go to img31..img33, and
				// iv_image, lv_two and lv_four are hidden.
				finalBitmap.display(img31, img_url[0]);
				finalBitmap.display(img32, img_url[1]);
				finalBitmap.display(img33, img_url[2]);
				iv_image.setVisibility(View.GONE);
				lv_two.setVisibility(View.GONE);
				lv_four.setVisibility(View.GONE);
			}else if (img_url.length>=4) {
				// Four or more URLs fill only img41..img44. With six URLs, entries 0 to 3 are
				// shown and the rest are ignored.
				finalBitmap.display(img41, img_url[0]);
				finalBitmap.display(img42, img_url[1]);
				finalBitmap.display(img43, img_url[2]);
				finalBitmap.display(img44, img_url[3]);
				iv_image.setVisibility(View.GONE);
				lv_two.setVisibility(View.GONE);
				lv_three.setVisibility(View.GONE);
			}
		}
		tv_description.setText(mList.get(position).getAlbumContent());
		String string_time = mList.get(position).getModifyTime();
		// For a value "X Y" only "X" is shown, and a value with no space is shown whole. An empty
		// time leaves tv_time at its layout text.
		if (!StringUtils.isEmpty(string_time)) {
			// keep only the date part before the space
			int spaceIndex = string_time.indexOf(" ");
			String substring = spaceIndex >= 0 ? string_time.substring(0, spaceIndex) : string_time;
			tv_time.setText(substring);
		}
		tv_source.setText("读书会");
		tv_name.setText(mList.get(position).getNickName());
		// The title view is hidden when the title is missing or the literal "null".
		if (StringUtils.isEmpty(mList.get(position).getAlbumTitle())||mList.get(position).getAlbumTitle().equals("null")) {
			tv_title.setVisibility(View.GONE);
		}else {
			tv_title.setText(mList.get(position).getAlbumTitle());
		}
		// Uses the album author's icon when present. Otherwise it uses the URL stored under
		// "noImg", which is an empty string if never saved.
		if (!StringUtils.isEmpty(mList.get(position).getUserIcon())&&!mList.get(position).getUserIcon().equals("null")) {
			finalBitmap.display(iv_head, mList.get(position).getUserIcon());
		}else {
			finalBitmap.display(iv_head, SharedPreManager.getInstance().getString("noImg", ""));
		}
		return converView;
	}
	class ViewHolder{
		
	}

}
