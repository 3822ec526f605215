/*
 * Endpoint path constants for network requests, grouped by server module: chat, upload, message,
 * percentCenter, config, userArea, tag, login, album, bookCenter and storeInfo. All but two values
 * are relative paths in module/action form, and the two .asmx entries name web service methods
 * instead. Interface fields are implicitly public static final, so none of these can be
 * reassigned.
 */
package com.brilevia.read.request;

public interface IRequestAction {
	/** 获取鉴权码  */
	public static String GETTOKEN					= "chat/getToken";
	
	/** 上传文件 */
	public static String UPLOADFILE					= "upload/uploadFile";
	
	/**
	 * Same upload module as UPLOADFILE; only the action segment differs.
	 */
	public static String DELETEUNLOAD				= "upload/deleteUnload";
	
	public static String CONTACTS					= "message/index";
	
	public static String GETPSERSONINFO				= "message/getPsersonInfo";
	
	
	/**
	 * Both percentCenter paths share one module; UPDATEPERCENT's action is
	 * updatePercentCenterInfo, so the constant name and the path differ.
	 */
	public static String GETPERCENTCENTERLIST		= "percentCenter/getPercentCenterList";
	
	public static String UPDATEPERCENT				= "percentCenter/updatePercentCenterInfo";
	
	/** 有头像 */     
	public static String USER_ICON					= "config/haveImg";
	
	/** 没有头像  */
	public static String USER_ICON_DEFAULT			= "config/noImg";
	
	/** 获取省 */
	public static String GETPROVINCE				= "userArea/index";
	
	/** 获取市 */
	public static String GETCITY					= "userArea/getChildCity";
	
	/** 增加地址 */
	public static String ADDADRESS					= "userArea/addAddress";
	
	/** 获取用户二维码地址 */
	public static String GETQRCODE					= "userArea/getQrcode";
	
	/** 获取属性 */
	public static String GETTAG						= "tag/index";
	
	/** 增加属性 */
	public static String ADDTAG						= "tag/addTag";
	
	public static String LOGIN						= "login/login";
	
	/** 修改属性 */
	public static String UPDATETAG					= "tag/updateTag";
	
	/** 删除属性 */
	public static String DELETETAG					= "tag/deleteTag";
	
	/** 获取标签中的好友列表和用户信息,标签属性,用户执行标签针对的对象userId */
	public static String GETFRIENDS					= "tag/getFriends";
		
	/**
	 * These album paths and the later ones (findAlbumByUserId, addComment, deleteComment,
	 * delUserAlbum) all sit under the album module.
	 */
	public static String GETFRIENDGROUPLIST			= "album/getFriendGroupList";
	
	public static String PUBLISHALBUM				= "album/publishAlbum";
	
	public static String GETLEADREADERS				= "bookCenter/getLeadReaders";
	
	public static String GETREADBOOK				= "bookCenter/getReadBook";
	
	public static String GETRECOMMENDBOOK			= "bookCenter/getRecommendBook";
	
	/** 获取好友列表 */
	public static String GETLABLEANDUSERLIST		= "tag/getLableAndUserList";
	
	/** 获取好友册子列表  */
	public static String FINDALBUMBYUSERID			= "album/findAlbumByUserId";
	
	/** 添加评论  */
	public static String ADDCOMMENT					= "album/addComment";
	
	/** 删除评论 */
	public static String DELETECOMMENT				= "album/deleteComment";
	
	public static String DELUSERALBUM				= "album/delUserAlbum";
	
	
	/**
	 * Only these two paths point at .asmx service methods, and their constant names match the
	 * method names exactly.
	 */
	public static String GetAllCity					= "BaseInfoService.asmx/GetAllCity";
	
	public static String UserLoginByTel				= "UserOperationService.asmx/UserLoginByTel";
	
	/** 获取所有信息 */
	public static String GETSTOREINFO 				= "storeInfo/getStoreInfo";
	
	/**
	 * With GETSTOREINFO, these form the storeInfo module's get, delete and update actions.
	 */
	public static String DELETESTOREINFO			= "storeInfo/deleteStoreInfo";
	
	public static String UPDATESTOREINFO			= "storeInfo/updateStoreInfo";
}
