/*
 * Logging facade with four levels, each with an Object overload and a Class overload. Each Object
 * overload drops the call when its object is null. Otherwise it passes that object's runtime
 * class, with the message unchanged, to the Class overload of the same level. TAG and the
 * per-level flags are compile-time constants.
 */
package com.brilevia.read.utils;

/**
 * log 日志
 * 
 */
public class LogN {
	private static final String TAG = "CheHui";
	private static final boolean DEBUG = false;
	private static final boolean INFO = false;
	private static final boolean WARNING = false;
	private static final boolean ERROR = false;

	/**
	 * Because getClass() is used, a subclass instance is logged under its own class, not the class
	 * that declares the calling method.
	 */
	public static void i(Object nvsObject, String msg) {
		if (nvsObject != null) {
			i(nvsObject.getClass(), msg);
		}

	}

	public static void w(Object nvsObject, String msg) {
		if (nvsObject != null) {
			w(nvsObject.getClass(), msg);
		}
	}

	public static void d(Object nvsObject, String msg) {
		if (nvsObject != null) {
			d(nvsObject.getClass(), msg);
		}
	}

	public static void e(Object nvsObject, String msg) {
		if (nvsObject != null) {
			e(nvsObject.getClass(), msg);
		}
	}

	public static void i(Class<? extends Object> nvsObject, String msg) {
	}

	public static void w(Class<? extends Object> nvsObject, String msg) {
	}

	public static void d(Class<? extends Object> nvsObject, String msg) {
	}

	public static void e(Class<? extends Object> nvsObject, String msg) {
	}
}
