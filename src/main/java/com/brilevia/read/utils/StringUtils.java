package com.brilevia.read.utils;

import java.io.UnsupportedEncodingException;

public class StringUtils {

	/** Area-position codes (GB2312) where the pinyin initials a..z start; level-1 hanzi are in pinyin order. */
	private static final int[] GB_STARTS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] GB_LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	/** True for null, "" and blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * The index letter of a name: its first Latin letter upper-cased, the pinyin initial of a
	 * common (GB2312 level-1) hanzi, else '#'.
	 */
	public static char firstLetter(String s) {
		if (isEmpty(s)) {
			return '#';
		}
		char c = s.trim().charAt(0);
		if (c < 128) {
			c = Character.toUpperCase(c);
			return c >= 'A' && c <= 'Z' ? c : '#';
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length == 2) {
				int code = ((b[0] & 0xff) - 0xa0) * 100 + ((b[1] & 0xff) - 0xa0);
				for (int i = 0; i < GB_LETTERS.length; i++) {
					if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
						return GB_LETTERS[i];
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			// no GB2312 on this platform: fall through
		}
		return '#';
	}
}
