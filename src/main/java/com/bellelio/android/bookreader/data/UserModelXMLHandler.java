package com.bellelio.android.bookreader.data;

/**
 * Parses a customer answer into a User:
 * <USER><ID/><USERNAME/><NICKNAME/><PHONE/><OFFICEID/><USERREALNAME/><USERAMOUNT/></USER> on
 * success, <USER><STATUS>3</STATUS></USER> on failure. STATUS is set only when present.
 */
public class UserModelXMLHandler extends SimpleXMLHandler {

	private User user;

	public UserModelXMLHandler(User user) {
		this.user = user;
	}

	@Override
	void onEnd(String tag, String text) {
		if (tag.equals("STATUS")) {
			if (text.length() > 0)
				user.setStatus(text);
		} else if (tag.equals("ID")) {
			user.setId(text);
		} else if (tag.equals("USERNAME")) {
			user.setName(text);
		} else if (tag.equals("NICKNAME")) {
			user.setNickName(text);
		} else if (tag.equals("PHONE")) {
			user.setPhone(text);
		} else if (tag.equals("OFFICEID")) {
			user.setOfficeId(text);
		} else if (tag.equals("USERREALNAME")) {
			user.setUserRealname(text);
		} else if (tag.equals("USERAMOUNT")) {
			if (text.length() > 0)
				user.setUserAmount(text);
		}
	}
}
