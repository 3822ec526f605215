/*
 * Stand-in for RongCloud IMKit's private conversation screen (not rebuilt): a plain screen naming
 * the peer (extras from RongIM.startPrivateChat, plus what the UserInfoProvider knows of it);
 * no messages can be sent or received.
 */
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.rong.imlib.model.UserInfo;

public class RongChatActivity extends Activity {
	static final String EXTRA_TARGET_ID = "targetId";
	static final String EXTRA_TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		setTitle(title);
		StringBuilder sb = new StringBuilder("与 ").append(title).append(" 的私聊\n\n");
		sb.append("对方 id：").append(targetId).append('\n');
		UserInfo info = RongIM.findUserInfo(targetId);
		if (info != null) {
			sb.append("对方昵称：").append(info.getName()).append('\n');
		}
		sb.append("我的 id：").append(RongIM.connectedUserId()).append("\n\n");
		sb.append("聊天服务（融云 IM）不可用，无法收发消息。");
		TextView text = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(sb);
		setContentView(text);
	}
}
