/*
 * Integer result codes shared as interface constants: 0 for success, -1 for failure, the 7200
 * range for download service failures, and 601 for a session lost on the client side.
 */
package com.brilevia.read.errorcode;

public interface CommErrorCode {
	
	/** 成功. */
	public static final int SUCCESS = 0;
	
	/** 失败. */
	public static final int FAILED = -1;
	
	/*
	 --------------------下载服务错误-----------------------
	*/
	/** 7200错误描述. */
	public static final int DOWNLOAD_ERR_NO_SDCARD = 7200;

	/** 7201错误描述. */
	public static final int DOWNLOAD_ERR_FILE_NOT_FOUND = 7201;

	/** 7203错误描述. */
	public static final int DOWNLOAD_ERR_LINK_URL_FAIL = 7203;

	/** 7204错误描述. */
	public static final int DOWNLOAD_ERR_DOWNLOAD_FILE_FAIL = 7204;

	/** 7205错误描述. */
	public static final int DOWNLOAD_ERR_DOWNLOAD_FILE_CACELED = 7205;

	/*
	 --------------------客户端定义错误-----------------------
	*/
	public static final int BPC_SESSION_NULL = 601;/** session丢失. */

}
