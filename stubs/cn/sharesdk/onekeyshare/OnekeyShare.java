/*
 * Stand-in for ShareSDK 2.x's OnekeyShare (not rebuilt): show() shares nothing, it tells the user
 * in a Toast what would have been shared and where.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
	private String text;
	private String imagePath;
	private String platform;

	public void setNotification(int icon, String title) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(Context context) {
		String msg = "分享不可用，未发送到 " + (platform == null ? "社交平台" : platform) + "：" + text
				+ (imagePath == null ? "" : "\n图片：" + imagePath);
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
