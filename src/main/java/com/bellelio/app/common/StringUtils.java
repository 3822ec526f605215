package com.bellelio.app.common;

/**
 * String helpers.
 */
public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Joins a folder and a relative path with exactly one separator:
	 * ("/a/b/", "/book/x.pdf") gives "/a/b/book/x.pdf".
	 */
	public static String contactForFile(String dir, String rel) {
		if (isEmpty(dir)) {
			return rel;
		}
		if (isEmpty(rel)) {
			return dir;
		}
		while (dir.endsWith("/")) {
			dir = dir.substring(0, dir.length() - 1);
		}
		while (rel.startsWith("/")) {
			rel = rel.substring(1);
		}
		return dir + "/" + rel;
	}
}
