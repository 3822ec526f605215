package com.brilevia.read.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilevia.read.model.CommentModel;
import com.brilevia.read.utils.StringUtils;

import java.util.List;

/**
 * The comments under a post, one line each: "name: text", or "name 回复 other: text" for a reply;
 * names are highlighted.
 */
public class CommentListViewAdapter extends BaseAdapter {

	private static final int NAME_COLOR = 0xFF576B95;

	private final Context context;
	private final List<CommentModel> mList;

	public CommentListViewAdapter(Context context, List<CommentModel> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			int pad = (int) (3 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextColor(Color.DKGRAY);
		}
		CommentModel c = mList.get(position);
		SpannableStringBuilder sb = new SpannableStringBuilder();
		appendName(sb, name(c.getNickName(), c.getUserName()));
		if (!StringUtils.isEmpty(c.getToNickName()) && !c.getToNickName().equals("null")) {
			sb.append(" 回复 ");
			appendName(sb, c.getToNickName());
		}
		sb.append(": ").append(c.getContent() == null ? "" : c.getContent());
		tv.setText(sb);
		return tv;
	}

	private static String name(String nickName, String userName) {
		if (!StringUtils.isEmpty(nickName) && !nickName.equals("null")) {
			return nickName;
		}
		return StringUtils.isEmpty(userName) ? "未设置昵称" : userName;
	}

	private static void appendName(SpannableStringBuilder sb, String name) {
		int start = sb.length();
		sb.append(name);
		sb.setSpan(new ForegroundColorSpan(NAME_COLOR), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
