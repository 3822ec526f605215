/*
 * Holds process-wide static state: the device udid, the current book model and the current comment
 * model. Each is set and read through its own accessor pair, and clear resets all three to null.
 */
package com.bellelio.android.bookreader.data;

public class Global {
	private static String udid;
	public static void setUdid(String udid) {
		Global.udid = udid;
	}
	public static String getUdid() {
		return udid;
	}
	
	
	private static CityBookModel model;
	public static void setModel(CityBookModel model) {
		Global.model = model;	
	}
	public static CityBookModel getModel() {
		return model;
	}
	

	private static CommentModel commentModel;
	public static void setCommentModel(CommentModel model) {
		commentModel = model;
	}	
	public static CommentModel getCommentModel() {
		return commentModel;
	}
	
	
	public static void clear() {
		udid = null;
		model = null;
		commentModel = null;
	}

}
