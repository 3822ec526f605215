package com.brilevia.read.model;

/**
 * A member of a label (LabelAndUserModel.userInfoList[]).
 */
public class LabelUserInfoModel {

	private String nickName;

	public String getNickName() {
		return nickName;
	}
}
