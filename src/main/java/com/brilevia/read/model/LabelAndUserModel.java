package com.brilevia.read.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A label with its members (tag/getLableAndUserList lableList[]).
 */
public class LabelAndUserModel {

	private String id;
	private String labelName;
	private List<LabelUserInfoModel> userInfoList;

	public String getId() {
		return id;
	}

	public String getLabelName() {
		return labelName;
	}

	/** Never null: an absent or null list reads as empty. */
	public List<LabelUserInfoModel> getUserInfoList() {
		if (userInfoList == null) {
			userInfoList = new ArrayList<LabelUserInfoModel>();
		}
		return userInfoList;
	}
}
