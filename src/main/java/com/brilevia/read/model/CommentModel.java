package com.brilevia.read.model;

import java.io.Serializable;

/**
 * A comment or like on a post (commentType "0" comment, "1" like); toNickName names the user
 * replied to.
 */
public class CommentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String nickName;
	private String userName;
	private String commentType;
	private String content;
	private String toNickName;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserName() {
		return userName;
	}

	public String getCommentType() {
		return commentType;
	}

	public String getContent() {
		return content;
	}

	public String getToNickName() {
		return toNickName;
	}
}
