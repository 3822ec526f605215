/*
 * Shows up to five comments for one book inside BookDetailActivity, plus a link to the full list
 * when the book has more. myOnCreateView reads the book ID from the arguments and calls the
 * inherited load. getData builds the request for the first five comments, and setContent renders
 * the returned CommentListInfo and posts the average grade and total to the host activity's
 * handler. A receiver, registered from onStart to onStop, reloads the preview when a
 * comment-success broadcast names this book. The write-comment button either opens CommentActivity
 * at once or, when logged out, sets a flag that onResume acts on once the user is logged in.
 */
package com.bellelio.android.bookreader.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellelio.android.bookreader.R;
import com.bellelio.android.bookreader.activity.AllCommentsActivity;
import com.bellelio.android.bookreader.activity.BookDetailActivity;
import com.bellelio.android.bookreader.activity.CommentActivity;
import com.bellelio.android.bookreader.activity.CommentDetailActivity;
import com.bellelio.android.bookreader.data.CommentListInfo;
import com.bellelio.android.bookreader.data.CommentModel;
import com.bellelio.android.bookreader.data.Constants;
import com.bellelio.android.bookreader.data.DataManager;
import com.bellelio.android.bookreader.data.Global;
import com.bellelio.android.bookreader.util.DisplayUtil;
import com.bellelio.android.bookreader.util.Utils;

import java.util.ArrayList;

/**
 * 书籍评论预览部分
 * */
public class CommentPreviewFragment extends MayBeEmptyFragment {
	/**
	 * The page size of the preview request. The "all comments" link appears only when the total is
	 * larger than the number of rows returned.
	 */
	private static final int PREVIEW_ITEMS_COUNT = 5;
	public static final String INTENT_EXTRA_KEY_BOOK_ID = "bookID";
	private BroadcastReceiver receiver;
	private LinearLayout container;
	private String bookID;
	/**
	 * Set when the write-comment button is tapped while logged out, and cleared by onResume when
	 * it opens the comment screen.
	 */
	private boolean isGoCommentDelayed = false;
	private IntentFilter filter = new IntentFilter(Constants.ACTION_COMMENT_SUCCESS);

	@Override
	public void onStart() {
		super.onStart();
		receiver = new CommentSuccessReceiver();// 评论成功广播发送者的目标接受者
		// Registered here and unregistered in onStop, so reloads after a posted comment happen
		// only while the fragment is started.
		mActivity.registerReceiver(receiver, filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The null check and reset mean only a receiver registered by onStart is unregistered, and
		// only once.
		if (receiver != null) {
			mActivity.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void setEmptyTip(TextView tipTextView) {
		tipTextView.setText(R.string.comments_empty);
	}

	@Override
	Object getData(String bookID) {
		// Fills the URL template with the book ID, an offset of 0 and a count of 5, which asks for
		// the first five comments.
		String url = String.format(Constants.GET_COMMENTS_URL, bookID, 0, PREVIEW_ITEMS_COUNT);// 格式化预览评论地址
		return DataManager.getCommentListInfo(url);
	}

	@Override
	void setContent(View view, Object data) {
		// The same container is refilled when the receiver triggers a reload; without clearing it,
		// old rows would stay above the new ones.
		container.removeAllViews();
		final CommentListInfo listInfo = (CommentListInfo) data;
		final ArrayList<Object> commentList = listInfo.getList();
		// With no comments, no grade message is sent and the inherited empty view is shown
		// instead.
		if (commentList.size() != 0) {
			sendGradeInfo(listInfo.getAvgGrade(), listInfo.getSum());// 评论平均分、评论总数
			for (Object object : commentList) {
				CommentModel commentModel = (CommentModel) object;
				// Each comment row is followed by a one-unit divider, including the last row.
				container.addView(createItemView(commentModel));// 加载一条评论
				int dividerHeight = DisplayUtil.getSuitablePixel(mActivity, 1);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						dividerHeight);
				container.addView(View.inflate(mActivity, R.layout.divider, null), params);// 加载评论的分割线
			}

			TextView allCommentsTextView = (TextView) view.findViewById(R.id.tv_all_comments);
			View divider = view.findViewById(R.id.divider_all_comments);
			// For example, a total of 33 with 5 rows shown makes the link visible with 33 in its
			// text; a total of 5 with 5 rows hides both the link and its divider.
			if (listInfo.getSum() > commentList.size()) {
				divider.setVisibility(View.VISIBLE);
				allCommentsTextView.setVisibility(View.VISIBLE);
				// 所有留言（33）
				String allCommentString = String.format(mActivity.getResources().getString(R.string.all_comments), listInfo.getSum());// 该textview的文本格式化
				allCommentsTextView.setText(allCommentString);
				allCommentsTextView.setOnClickListener(null);
				allCommentsTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,
								AllCommentsActivity.class);
						// The listener captures listInfo from this call, so it passes the grade
						// and total of the most recent load.
						intent.putExtra("avgGrade", listInfo.getAvgGrade());// 评论平均分
						intent.putExtra("commentSum", listInfo.getSum());// 评论总数
						intent.putExtra("bookID", bookID);
						startActivity(intent);// 传输到所有评论页面
					}
				});
			} else {
				divider.setVisibility(View.GONE);
				allCommentsTextView.setVisibility(View.GONE);
			}
		} else {
			showEmptyView();
		}
	}

	// 通过消息机制把评论平均分和评论总数发送给图书详情页面
	private void sendGradeInfo(float avgGrade, int sum) {
		// Casts the host to BookDetailActivity, so this fragment assumes that activity. The
		// message has what 0 and carries the keys commentSum and avgGrade.
		BookDetailActivity activity = (BookDetailActivity) mActivity;
		Message msg = activity.handler.obtainMessage(0);
		Bundle data = new Bundle(2);
		data.putInt("commentSum", sum);
		data.putFloat("avgGrade", avgGrade);
		msg.setData(data);
		msg.sendToTarget();
	}

	private View createItemView(CommentModel model) {
		View itemView = View.inflate(mActivity, R.layout.item_comment, null);
		setCommentItem(model, itemView, mActivity);// 设置评论预览项填充数据（设置评论名、评论时间、评论内容）
		// The tag holds the model so the one listener class can tell which comment was tapped.
		itemView.setTag(model);
		itemView.setOnClickListener(new OnCommentItemClickListener());
		return itemView;
	}

	/**
	 * Static and needing only a Context, so it uses no fragment state. An empty user name is
	 * replaced by the anonymous-user string.
	 */
	public static void setCommentItem(CommentModel commentModel, View itemView,
			Context context) {
		TextView nameTextView = (TextView) itemView
				.findViewById(R.id.tv_user_name);
		nameTextView
				.setText(TextUtils.isEmpty(commentModel.mUserName) ? context.getResources()
						.getString(R.string.anonymous_user)/* 匿名用户 */ : commentModel.mUserName);

		RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
		ratingBar.setRating(commentModel.mGrade);/* 书籍评分星级 */

		TextView dateTextView = (TextView) itemView.findViewById(R.id.tv_date);
		dateTextView.setText(commentModel.mDate);/* 评论日期 */

		TextView contentTextView = (TextView) itemView.findViewById(R.id.tv_content);
		contentTextView.setText(commentModel.mContent);/* 评论内容 */
	}

	@Override
	View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.comment_preview_detail, container, false);
	}

	@Override
	void myOnCreateView(Bundle savedInstanceState) {
		// 我要评论
		View ibtnGoComment = view.findViewById(R.id.ibtn_go_comment);
		ibtnGoComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isLoggedIn(mActivity)) {
					goToCommentActivity();/*直接跳转到我要评论页面*/
				} else {
					isGoCommentDelayed = true;/*登录后回到此页面时跳转*/
				}
			}
		});
		container = (LinearLayout) view.findViewById(R.id.ll_container);
		Bundle args = getArguments();
		if (args != null) {
			bookID = args.getString(INTENT_EXTRA_KEY_BOOK_ID);/*该评论预览数据的bookID*/
		}
		// Nothing is loaded when the arguments carry no book ID.
		if (!TextUtils.isEmpty(bookID)) {
			load(bookID);// 加载这本书的评论更新到评论预览项
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the comment screen on return only when a delayed request is flagged and the user
		// is now logged in (the login screen is not opened again); the flag is cleared first so it
		// fires once.
		if (isGoCommentDelayed && Utils.getUserID(mActivity) != null) {
			isGoCommentDelayed = false;
			goToCommentActivity();/*已经登陆成功了，那么直接跳转到我要评论页面*/
		}
	}

	/**
	 * 直接跳转到我要评论页面
	 * */
	private void goToCommentActivity() {
		Intent intent = new Intent(mActivity, CommentActivity.class);
		BookDetailActivity activity = (BookDetailActivity) mActivity;
		// The book ID and version come from the host activity, not from this fragment's bookID
		// field.
		intent.putExtra(INTENT_EXTRA_KEY_BOOK_ID, activity.getBookID());
		intent.putExtra("bookVersion", activity.getBookVersion());
		startActivity(intent);
	}

	/**
	 * 广播接收者，提交评论成功后，更新评论预览项！
	 * */
	private class CommentSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String bookID = intent.getStringExtra("bookID");
			// Broadcasts for other books are ignored; only a matching ID triggers a reload.
			if (CommentPreviewFragment.this.bookID.equals(bookID)) {
				load(bookID);/*更新书籍预览部分评论！*/
			}
		}
	}

	/**
	 * 点击预览项之后，会直接跳转到评论详情页面
	 * */
	class OnCommentItemClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			CommentModel commentModel = (CommentModel) v.getTag();
			// The comment reaches the detail screen through Global's static field, not through the
			// intent.
			Global.setCommentModel(commentModel);/*将该条评论数据传入全局静态变量中*/
			startActivity(new Intent(mActivity, CommentDetailActivity.class));
		}
	}
}
