package com.brilevia.read.im;

import android.net.Uri;

import com.brilevia.read.model.ContactsModel;
import com.brilevia.read.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Rong IM listeners of the reading circle. After a chat is opened, setOtherListener makes Rong ask
 * this class for names and avatars, answered from the current contact list (App.mList).
 */
public class RongCloudEvent implements RongIM.UserInfoProvider {

	private static RongCloudEvent instance;

	public static synchronized RongCloudEvent getInstance() {
		if (instance == null) {
			instance = new RongCloudEvent();
		}
		return instance;
	}

	public void setOtherListener() {
		RongIM.setUserInfoProvider(this, true);
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		for (ContactsModel c : App.mList) {
			if (c.getId() != null && c.getId().equals(userId)) {
				String icon = c.getUserIcon();
				Uri portrait = StringUtils.isEmpty(icon) || icon.equals("null") ? null : Uri.parse(icon);
				return new UserInfo(c.getId(), c.getDisplayName(), portrait);
			}
		}
		return null;
	}
}
