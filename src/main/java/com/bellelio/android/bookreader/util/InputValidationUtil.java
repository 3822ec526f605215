package com.bellelio.android.bookreader.util;

import java.util.regex.Pattern;

/**
 * Checks of what users type into the account forms.
 */
public class InputValidationUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** The account name is usually a phone number. */
	private static final Pattern PHONE = Pattern.compile("^\\+?\\d{5,15}$");

	/** An e-mail address or a phone number (the account name field takes either). */
	public static boolean isEmailValid(String s) {
		return s != null && (EMAIL.matcher(s).matches() || PHONE.matcher(s).matches());
	}

	/** 1 to 20 characters, not only blanks. */
	public static boolean isNicknameValid(String s) {
		return s != null && s.trim().length() > 0 && s.length() <= 20;
	}

	/** 6 to 20 characters without blanks. */
	public static boolean isPasswordValid(String s) {
		return s != null && s.matches("\\S{6,20}");
	}
}
