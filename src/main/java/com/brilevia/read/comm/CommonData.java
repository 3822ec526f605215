/*
 * Holds constants and global mutable state shared across the app. The activities match the HTTP
 * handler codes against msg.what, and the string keys name preference entries and broadcast
 * actions. The static flags and strings are read and written from several screens as process-wide
 * state. The server base URL is taken from the "circle.server" system property with a built-in
 * default host, then has "/readBook/" appended.
 */
package com.brilevia.read.comm;

public class CommonData {

	public final static int PHOTO_REQUEST_GALLERY = 0;
	public final static int PHOTO_REQUEST_CUT = 1;
	/**
	 * SUCCESS (1) and FAILE (0) are the msg.what values that the request handlers switch on.
	 */
	public static final int HTTP_HANDLE_SUCCESS = 1;
	public static final int HTTP_HANDLE_FAILE = 0;
	public static final String REFRESH_PIC = "refresh_pic";
	public static final String USERID = "userid";
	public static final String AREAID = "areaid";
	public static final String USERICON = "userIcon";
	public static final String NICKNAME = "nickName";
	public static final String USERSIGN = "usersign";
	public static final String USERPRO = "userPro";
	public static final String USERINFO = "userInfo";
	public static final String USERCITY = "userCity";
	public static final String USERSEX = "usersex";
	public static final String USERBOOKID = "userBookId";
	public static final String NOIMG = "noImg";
	public static final String MESS_NEW = "mess_new";
	public static final String MESS_VOICE = "mess_voice";
	public static final String SAVE_FLOW = "save_flow";
	public static final String MINE_NICK = "mine_nick";
	public static final String MINE_SIGN = "mine_sign";
	public static final String MESSAGE_RECEIVED_ACTION = "com.brilevia.read.MESSAGE_RECEIVED_ACTION";
	public static final String MESSAGE_RECEIVED_ACTION2 = "com.brilevia.read.MESSAGE_RECEIVED_ACTION2";
	// 声明是否有人输入了
	public static boolean ISINPUT = false;
	public static boolean ISLOADING = false;
	public static boolean ISMAN;
	public static boolean ISUPLOADICON = false;
	public static boolean ISUPLOADNAME = false;
	public static boolean CircleReFresh;
	/**
	 * Evaluated once at class initialization, so setting the "circle.server" property after this
	 * class is loaded has no effect.
	 */
	public static String SERVER_ADDRESS = System.getProperty("circle.server", "http://203.0.113.36:8080") + "/readBook/";

	/**
	 * Concatenated at class initialization, so a later reassignment of SERVER_ADDRESS does not
	 * change this value.
	 */
	public static String UPLOADFILE = SERVER_ADDRESS + "upload/uploadFile";

	public static String PhotoPath = "";
	public static String Content = "";
	/**
	 * TYPE starts as "1" and the other shared strings start empty; any screen may overwrite them.
	 */
	public static String TYPE = "1";
	public static String IdStr = "";
}
