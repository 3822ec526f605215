package com.brilevia.read.model;

import com.brilevia.read.utils.StringUtils;

import java.io.Serializable;

/**
 * A contact (message/index userBeanList[], tag/getFriends tableUserList[]). Contacts sort by the
 * index letter of their shown name, then by that name, as the letter list groups them.
 */
public class ContactsModel implements Serializable, Comparable<ContactsModel> {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userName;
	private String nickName;
	private String userIcon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	/** The nickname, or the user name when there is none. */
	public String getDisplayName() {
		return StringUtils.isEmpty(nickName) || nickName.equals("null") ? userName : nickName;
	}

	@Override
	public int compareTo(ContactsModel other) {
		String a = getDisplayName() == null ? "" : getDisplayName();
		String b = other.getDisplayName() == null ? "" : other.getDisplayName();
		char la = StringUtils.firstLetter(a), lb = StringUtils.firstLetter(b);
		if (la != lb) {
			// '#' (no letter) goes last
			return la == '#' ? 1 : lb == '#' ? -1 : la - lb;
		}
		return a.compareTo(b);
	}
}
