package com.brilevia.read.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A post of the friend circle (album/getFriendGroupList albumList[]); albumImgUrl joins the image
 * URLs with ';', modifyTime is epoch ms.
 */
public class FriendCircleModel {

	private String id;
	private String userId;
	private String userIcon;
	private String nickName;
	private String userName;
	private String albumContent;
	private String albumImgUrl;
	private long modifyTime;
	private List<CommentModel> commentList;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserName() {
		return userName;
	}

	public String getAlbumContent() {
		return albumContent;
	}

	public String getAlbumImgUrl() {
		return albumImgUrl;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	/** Never null: an absent or null list reads as empty. */
	public List<CommentModel> getCommentList() {
		if (commentList == null) {
			commentList = new ArrayList<CommentModel>();
		}
		return commentList;
	}
}
