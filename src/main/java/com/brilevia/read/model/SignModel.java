package com.brilevia.read.model;

/**
 * A label of mine with its member count (tag/index labelManagerList[]).
 */
public class SignModel {

	private int id;
	private String labelName;
	private String friendNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getFriendNum() {
		return friendNum;
	}

	public void setFriendNum(String friendNum) {
		this.friendNum = friendNum;
	}
}
